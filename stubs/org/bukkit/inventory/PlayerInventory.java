// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInMainHand();
    void setItemInMainHand(ItemStack item);
    @Override
    HumanEntity getHolder();
}
