// Stand-in for the game API (org.bukkit): a section of keys in file order; dotted paths; lookups fall back to the root's defaults.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final String path;

    protected ConfigurationSection() {
        this.root = (Configuration) this;
        this.path = "";
    }

    protected ConfigurationSection(ConfigurationSection parent, String name) {
        this.root = parent.getRoot();
        this.path = parent.path.isEmpty() ? name : parent.path + "." + name;
    }

    public Configuration getRoot() { return root; }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        ConfigurationSection defs = defaultSection();
        if (defs != null && root.options().copyDefaults()) {
            keys.addAll(defs.getKeys(deep));
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection s) {
                for (String k : s.getKeys(true)) {
                    keys.add(e.getKey() + "." + k);
                }
            }
        }
        return keys;
    }


    private ConfigurationSection defaultSection() {
        Configuration defs = root.getDefaults();
        if (defs == null || defs == this) {
            return null;
        }
        return path.isEmpty() ? defs : defs.getConfigurationSection(path);
    }

    protected Object getDefault(String p) {
        Configuration defs = root.getDefaults();
        return defs == null ? null : defs.get(path.isEmpty() ? p : path + "." + p);
    }

    public Object get(String p) { return get(p, getDefault(p)); }

    public Object get(String p, Object def) {
        if (p.isEmpty()) {
            return this;
        }
        // Paths split at a fixed '.', where Bukkit splits at the root's options().pathSeparator(),
        // which is '.' unless changed.
        int dot = p.indexOf('.');
        if (dot < 0) {
            Object v = map.get(p);
            return v == null ? def : v;
        }
        Object child = map.get(p.substring(0, dot));
        return child instanceof ConfigurationSection s ? s.get(p.substring(dot + 1), def) : def;
    }

    public void set(String p, Object value) {
        int dot = p.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                map.remove(p);
            } else {
                map.put(p, value);
            }
            return;
        }
        String head = p.substring(0, dot);
        Object child = map.get(head);
        if (!(child instanceof ConfigurationSection)) {
            if (value == null) {
                return;
            }
            child = createSection(head);
        }
        ((ConfigurationSection) child).set(p.substring(dot + 1), value);
    }

    public ConfigurationSection createSection(String p) {
        int dot = p.lastIndexOf('.');
        ConfigurationSection owner = this;
        if (dot >= 0) {
            ConfigurationSection s = getConfigurationSection(p.substring(0, dot));
            owner = s != null ? s : createSection(p.substring(0, dot));
        }
        String key = p.substring(dot + 1);
        ConfigurationSection section = new ConfigurationSection(owner, key);
        owner.map.put(key, section);
        return section;
    }

    public boolean contains(String p) { return get(p) != null; }

    public boolean isSet(String p) { return root.options().copyDefaults() ? contains(p) : get(p, null) != null; }

    public ConfigurationSection getConfigurationSection(String p) {
        Object v = get(p, null);
        if (v != null) {
            return v instanceof ConfigurationSection s ? s : null;
        }
        return get(p) instanceof ConfigurationSection ? createSection(p) : null;
    }

    public String getString(String p) {
        Object def = getDefault(p);
        return getString(p, def != null ? def.toString() : null);
    }

    public String getString(String p, String def) {
        Object v = get(p, def);
        return v != null ? v.toString() : def;
    }

    public int getInt(String p) { return getInt(p, getDefault(p) instanceof Number n ? n.intValue() : 0); }

    public int getInt(String p, int def) { return get(p, def) instanceof Number n ? n.intValue() : def; }

    public double getDouble(String p) { return getDouble(p, getDefault(p) instanceof Number n ? n.doubleValue() : 0.0); }

    public double getDouble(String p, double def) { return get(p, def) instanceof Number n ? n.doubleValue() : def; }

    public boolean getBoolean(String p) { return getBoolean(p, getDefault(p) instanceof Boolean b && b); }

    public boolean getBoolean(String p, boolean def) { return get(p, def) instanceof Boolean b ? b : def; }

    public List<?> getList(String p) { return getList(p, getDefault(p) instanceof List<?> l ? l : null); }

    public List<?> getList(String p, List<?> def) { return get(p, def) instanceof List<?> l ? l : def; }

    public List<String> getStringList(String p) {
        List<?> list = getList(p);
        List<String> out = new ArrayList<>();
        if (list != null) {
            for (Object o : list) {
                // BigInteger, BigDecimal and other Number types are kept too, where Bukkit keeps
                // only strings and primitive wrappers.
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    out.add(String.valueOf(o));
                }
            }
        }
        return out;
    }


    @Override
    public String toString() { return "ConfigurationSection[path='" + path + "']"; }
}
