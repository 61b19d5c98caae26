// Stand-in for the game API (org.bukkit): a root configuration with defaults and options.
package org.bukkit.configuration;

import org.bukkit.configuration.file.YamlConfigurationOptions;

public class Configuration extends ConfigurationSection {
    private Configuration defaults;
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public Configuration() {
        super();
    }

    public Configuration getDefaults() { return defaults; }

    /**
     * Null is stored and drops the defaults; Bukkit rejects null with IllegalArgumentException.
     */
    public void setDefaults(Configuration defaults) { this.defaults = defaults; }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new Configuration();
        }
        defaults.set(path, value);
    }

    public YamlConfigurationOptions options() { return options; }
}
