/*
 * Builds an item stack fluently. Each setter changes the one stack created in the constructor and
 * returns the builder, so calls can be chained. toItemStack hands out that same stack, not a copy,
 * so later setter calls still change a stack already handed out.
 */
package org.daldarel.market.util;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemBuilder {

    private final ItemStack itemStack;

    public ItemBuilder(Material material) {
        this.itemStack = new ItemStack(material);
    }

    public ItemBuilder setName(String name) {
        // Each setter reads the meta, changes it and writes it back, because changes to a fetched
        // meta reach the stack only through setItemMeta.
        ItemMeta meta = this.itemStack.getItemMeta();
        meta.setDisplayName(name);
        this.itemStack.setItemMeta(meta);
        return this;
    }

    public ItemBuilder setLore(String... lore) {
        ItemMeta meta = this.itemStack.getItemMeta();
        meta.setLore(Arrays.asList(lore));
        this.itemStack.setItemMeta(meta);
        return this;
    }

    public ItemBuilder setDurability(int durability) {
        // The int is cast to short, so values outside -32768 to 32767 wrap; for example, 40000
        // becomes -25536.
        this.itemStack.setDurability((short) durability);
        return this;
    }

    public ItemBuilder setSkullOwner(String owner) {
        ItemMeta meta = this.itemStack.getItemMeta();
        if (meta instanceof SkullMeta) {
            ((SkullMeta) meta).setOwner(owner);
            this.itemStack.setItemMeta(meta);
        }
        return this;
    }

    public ItemStack toItemStack() {
        return this.itemStack;
    }
}
