// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import standin.StandInMeta;

/**
 * Unlike Bukkit's ItemStack, this stub is Java-serialisable and keeps Object's equals, so two
 * equal stacks compare only by identity.
 */
public class ItemStack implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    private Material type;
    private int amount;
    private short durability;
    private final LinkedHashMap<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private StandInMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount);
        durability = stack.durability;
        enchantments.putAll(stack.enchantments);
        meta = stack.meta == null ? null : stack.meta.clone();
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }
    public void setDurability(short durability) { this.durability = durability; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }
    public Map<Enchantment, Integer> getEnchantments() { return new LinkedHashMap<>(enchantments); }
    public void addUnsafeEnchantment(Enchantment ench, int level) { enchantments.put(ench, level); }

    // the meta goes out and comes in as a copy
    public ItemMeta getItemMeta() { return type == Material.AIR ? null : meta != null ? meta.clone() : StandInMeta.of(type); }

    /**
     * Always true here; Bukkit returns false for meta that does not suit the material.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : (StandInMeta) itemMeta.clone();
        return true;
    }

    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }

    public boolean isSimilar(ItemStack o) {
        return o != null && type == o.type && durability == o.durability && enchantments.equals(o.enchantments)
                && hasItemMeta() == o.hasItemMeta() && (!hasItemMeta() || meta.equals(o.meta));
    }

    @Override
    public ItemStack clone() { return new ItemStack(this); }
}
