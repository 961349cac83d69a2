// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
