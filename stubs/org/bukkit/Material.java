// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public enum Material {
    AIR, STONE, DIRT, COBBLESTONE, BEDROCK, OAK_LOG, COAL_ORE, IRON_ORE, DIAMOND_ORE, IRON_BLOCK, DIAMOND_BLOCK,
    HOPPER, ANVIL, BARRIER, COAL, DIAMOND, IRON_INGOT, GOLD_INGOT, STICK, APPLE, BREAD, ARROW, PLAYER_HEAD,
    CHEST_MINECART, ENCHANTED_BOOK, POTION,
    WOODEN_SWORD, STONE_SWORD, IRON_SWORD, GOLDEN_SWORD, DIAMOND_SWORD, NETHERITE_SWORD,
    WOODEN_PICKAXE, STONE_PICKAXE, IRON_PICKAXE, GOLDEN_PICKAXE, DIAMOND_PICKAXE, NETHERITE_PICKAXE,
    WOODEN_AXE, STONE_AXE, IRON_AXE, GOLDEN_AXE, DIAMOND_AXE, NETHERITE_AXE,
    LEATHER_HELMET, CHAINMAIL_HELMET, IRON_HELMET, GOLDEN_HELMET, DIAMOND_HELMET, NETHERITE_HELMET,
    LEATHER_CHESTPLATE, CHAINMAIL_CHESTPLATE, IRON_CHESTPLATE, GOLDEN_CHESTPLATE, DIAMOND_CHESTPLATE, NETHERITE_CHESTPLATE,
    LEATHER_LEGGINGS, CHAINMAIL_LEGGINGS, IRON_LEGGINGS, GOLDEN_LEGGINGS, DIAMOND_LEGGINGS, NETHERITE_LEGGINGS,
    LEATHER_BOOTS, CHAINMAIL_BOOTS, IRON_BOOTS, GOLDEN_BOOTS, DIAMOND_BOOTS, NETHERITE_BOOTS;

    private static final Map<String, Material> BY_NAME = new HashMap<>();

    static {
        for (Material m : values()) BY_NAME.put(m.name(), m);
    }

    /**
     * Only the constants listed here resolve, so many names Bukkit knows, such as GRASS_BLOCK,
     * give null in this stub.
     */
    public static Material getMaterial(String name) { return name == null ? null : BY_NAME.get(name); }

    // a tool wears by its tier; an armour piece by its own factor times its tier's
    public short getMaxDurability() {
        String[] n = name().split("_", 2);
        if (n.length < 2) return 0;
        int tool = switch (n[0]) {
            case "WOODEN" -> 59; case "STONE" -> 131; case "IRON" -> 250; case "GOLDEN" -> 32; case "DIAMOND" -> 1561; case "NETHERITE" -> 2031;
            default -> 0;
        };
        int armour = switch (n[0]) {
            case "LEATHER" -> 5; case "CHAINMAIL", "IRON" -> 15; case "GOLDEN" -> 7; case "DIAMOND" -> 33; case "NETHERITE" -> 37;
            default -> 0;
        };
        return (short) switch (n[1]) {
            case "SWORD", "PICKAXE", "AXE" -> tool;
            case "HELMET" -> 11 * armour; case "CHESTPLATE" -> 16 * armour; case "LEGGINGS" -> 15 * armour; case "BOOTS" -> 13 * armour;
            default -> 0;
        };
    }

    public int getMaxStackSize() {
        return getMaxDurability() > 0 || this == POTION || this == ENCHANTED_BOOK || this == CHEST_MINECART ? 1 : 64;
    }
}
