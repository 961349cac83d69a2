// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.enchantments;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Java-serialisable here, resolving back to the same constant; Bukkit's Enchantment is not
 * Serializable.
 */
public class Enchantment implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Map<String, Enchantment> BY_NAME = new HashMap<>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL");
    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL");
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED");
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    public String getName() { return name; }

    // one instance per enchantment, also after deserialisation
    private Object readResolve() { return BY_NAME.get(name); }
}
