// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.configuration.file;

import java.util.*;

public abstract class FileConfiguration {
    protected Map<String, Object> map = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public abstract void loadFromString(String contents);

    public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

    // a dotted path walks down nested sections; what is missing comes from the defaults
    public Object get(String path) {
        Object node = map;
        for (String part : path.split("\\.")) node = node instanceof Map<?, ?> m ? m.get(part) : null;
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v.toString();
    }

    /**
     * A value that is present but of the wrong type gives false here, and 0 in getInt; Bukkit
     * falls back to the default's value instead.
     */
    public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }

    public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) for (Object o : list) out.add(String.valueOf(o));
        return out;
    }
}
