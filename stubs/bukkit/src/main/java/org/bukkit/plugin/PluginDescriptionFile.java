// Stand-in for the game API (org.bukkit): the contents of a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final Map<?, ?> map;

    public PluginDescriptionFile(Reader reader) {
        Object o = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
        this.map = o instanceof Map<?, ?> m ? m : Collections.emptyMap();
        // Needs only name and main and throws IllegalArgumentException; the real class throws the
        // checked InvalidDescriptionException, also requires a version and checks the name's
        // characters.
        if (getName() == null || getMain() == null) {
            throw new IllegalArgumentException("plugin.yml needs name and main");
        }
    }

    private String str(String key) {
        Object v = map.get(key);
        return v == null ? null : v.toString();
    }

    public String getName() { return str("name"); }

    public String getVersion() { return str("version"); }

    public String getMain() { return str("main"); }

    public String getFullName() { return getName() + " v" + getVersion(); }

    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (map.get("author") != null) {
            authors.add(str("author"));
        }
        if (map.get("authors") instanceof List<?> l) {
            l.forEach(a -> authors.add(String.valueOf(a)));
        } else if (map.get("authors") != null) {
            authors.add(str("authors"));
        }
        return authors;
    }

    // commands: name -> its settings (description, usage, aliases, permission, permission-message).
    public Map<String, Map<String, Object>> getCommands() { return section("commands"); }

    // permissions: node -> its settings (default, description, children).
    public Map<String, Map<String, Object>> getPermissions() { return section("permissions"); }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        if (map.get(key) instanceof Map<?, ?> m) {
            m.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>()));
        }
        return out;
    }
}
