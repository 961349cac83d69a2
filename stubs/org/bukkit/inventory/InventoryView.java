// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();
    public abstract Inventory getBottomInventory();
    public abstract HumanEntity getPlayer();
    public abstract String getTitle();

    public int countSlots() { return getTopInventory().getSize() + getBottomInventory().getSize(); }

    // raw slots: the top inventory's, then a player's 27 storage slots, then the hotbar
    public ItemStack getItem(int rawSlot) {
        int top = getTopInventory().getSize(), slot = rawSlot - top;
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        if (slot < 0) return getTopInventory().getItem(rawSlot);
        if (getBottomInventory() instanceof PlayerInventory) slot = slot < 27 ? slot + 9 : slot - 27;
        return getBottomInventory().getItem(slot);
    }
}
