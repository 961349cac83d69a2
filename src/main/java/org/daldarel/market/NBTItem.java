/*
 * Wraps one item's meta so string values can be stored and read in its persistent data container.
 * Keys are namespaced to the plugin and lower-cased, so "Price" and "PRICE" name the same entry.
 * The meta is fetched once, in the constructor. setString changes only that held meta, and an item
 * sees the change after applyNBT writes the meta back.
 */
package org.daldarel.market;

import java.util.Locale;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class NBTItem {

    private final ItemMeta meta;

    public NBTItem(ItemStack itemStack) {
        this.meta = itemStack.getItemMeta();
    }

    public void setString(String key, String value) {
        this.meta.getPersistentDataContainer().set(key(key), PersistentDataType.STRING, value);
    }

    public String getString(String key) {
        return this.meta.getPersistentDataContainer().get(key(key), PersistentDataType.STRING);
    }

    public boolean hasKey(String key) {
        return this.meta.getPersistentDataContainer().has(key(key), PersistentDataType.STRING);
    }

    public void applyNBT(ItemStack itemStack) {
        itemStack.setItemMeta(this.meta);
    }

    // keys of a NamespacedKey are lower case
    private static NamespacedKey key(String key) {
        return new NamespacedKey(Main.getInstance(), key.toLowerCase(Locale.ROOT));
    }
}
