// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();
    Item dropItemNaturally(Location location, ItemStack item);
}
