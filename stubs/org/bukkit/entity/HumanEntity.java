// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.entity;

import org.bukkit.inventory.*;

public interface HumanEntity extends Entity, InventoryHolder {
    @Override
    PlayerInventory getInventory();
    InventoryView openInventory(Inventory inventory);
    void closeInventory();
    InventoryView getOpenInventory();
    ItemStack getItemInHand();
    void setItemInHand(ItemStack item);
}
