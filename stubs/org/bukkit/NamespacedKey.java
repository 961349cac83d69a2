// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit;

import java.util.Locale;
import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private final String text;

    public NamespacedKey(Plugin plugin, String key) {
        text = (plugin.getName() + ":" + key).toLowerCase(Locale.ROOT);
        if (!text.matches("[a-z0-9._-]+:[a-z0-9/._-]+")) throw new IllegalArgumentException("Invalid key: " + text);
    }

    @Override
    public boolean equals(Object o) { return o instanceof NamespacedKey k && text.equals(k.text); }

    @Override
    public int hashCode() { return text.hashCode(); }

    @Override
    public String toString() { return text; }
}
