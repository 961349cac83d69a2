// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.*;
import java.util.stream.Collectors;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {

    @Override
    public void loadFromString(String contents) {
        // A top level that is not a map silently gives an empty section here; Bukkit rejects it as
        // invalid, and loading logs the error.
        map = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents) instanceof Map<?, ?> m ? section(m) : new LinkedHashMap<>();
    }

    private static Map<String, Object> section(Map<?, ?> m) {
        Map<String, Object> out = new LinkedHashMap<>();
        m.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map<?, ?> sub ? section(sub) : v));
        return out;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        try {
            return file.exists() ? loadConfiguration(Files.newBufferedReader(file.toPath())) : new YamlConfiguration();
        } catch (IOException e) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, e);
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration c = new YamlConfiguration();
        try (BufferedReader in = new BufferedReader(reader)) {
            c.loadFromString(in.lines().collect(Collectors.joining("\n")));
        } catch (Exception e) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load a configuration", e);
        }
        return c;
    }
}
