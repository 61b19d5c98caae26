// Stand-in for the game API (org.bukkit): YAML files through snakeyaml; header written as "# " lines; an empty section as {}.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
    /**
     * The indent is fixed at 2 here, whereas Bukkit takes it from options().indent(), which this
     * stub's options class does not have.
     */
    private static Yaml yaml() {
        DumperOptions d = new DumperOptions();
        d.setIndent(2);
        d.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        d.setWidth(Integer.MAX_VALUE);
        LoaderOptions l = new LoaderOptions();
        l.setCodePointLimit(Integer.MAX_VALUE);
        // SafeConstructor alone means maps tagged with "==" load as plain sections; Bukkit's own
        // constructor turns them back into ConfigurationSerializable objects.
        return new Yaml(new SafeConstructor(l), new Representer(d), d, l);
    }

    @Override
    public String saveToString() {
        Map<String, Object> values = toMap(this);
        if (options().copyDefaults() && getDefaults() != null) {
            values = merge(toMap(getDefaults()), values);
        }
        String dump = values.isEmpty() ? "" : yaml().dump(values);
        StringBuilder sb = new StringBuilder();
        String header = options().header();
        if (header != null && !header.isEmpty()) {
            for (String line : header.split("\n")) {
                sb.append(line.isEmpty() ? "#" : "# " + line).append('\n');
            }
            sb.append('\n');
        }
        return sb.append(dump).toString();
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            input = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage(), e);
        }
        if (input != null && !(input instanceof Map)) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        map.clear();
        if (input != null) {
            fill(this, (Map<?, ?>) input);
        }
        String header = parseHeader(contents);
        if (!header.isEmpty()) {
            options().header(header);
        }
    }

    private static String parseHeader(String contents) {
        List<String> lines = new ArrayList<>();
        for (String line : contents.split("\r?\n", -1)) {
            if (line.startsWith("#")) {
                lines.add(line.startsWith("# ") ? line.substring(2) : line.substring(1));
            } else {
                return line.trim().isEmpty() && !lines.isEmpty() ? String.join("\n", lines) + "\n" : "";
            }
        }
        return "";
    }

    private static void fill(ConfigurationSection section, Map<?, ?> input) {
        for (Map.Entry<?, ?> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            if (e.getValue() instanceof Map<?, ?> m) {
                fill(section.createSection(key), m);
            } else {
                section.set(key, e.getValue());
            }
        }
    }

    private static Map<String, Object> toMap(ConfigurationSection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object v = section.get(key, null);
            if (v != null) {
                out.put(key, plain(v));
            }
        }
        return out;
    }

    private static Object plain(Object v) {
        if (v instanceof ConfigurationSection s) {
            return toMap(s);
        }
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            l.forEach(o -> out.add(plain(o)));
            return out;
        }
        if (v instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, o) -> out.put(String.valueOf(k), plain(o)));
            return out;
        }
        return v instanceof Enum<?> ? v.toString() : v;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> defaults, Map<String, Object> values) {
        Map<String, Object> out = new LinkedHashMap<>(defaults);
        values.forEach((k, v) -> out.put(k, v instanceof Map && out.get(k) instanceof Map
                ? merge((Map<String, Object>) out.get(k), (Map<String, Object>) v) : v));
        return out;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException | java.nio.file.NoSuchFileException ignored) {
            // a missing file gives an empty configuration
        } catch (IOException | InvalidConfigurationException ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", ex);
        }
        return config;
    }

}
