// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    int getSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    int firstEmpty();
    ItemStack[] getContents();
    void clear();
    InventoryHolder getHolder();
}
