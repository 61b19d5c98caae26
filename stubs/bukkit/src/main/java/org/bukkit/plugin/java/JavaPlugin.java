// Stand-in for the game API (org.bukkit): the base class of a plug-in, set up by standin.PluginLoader.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.PluginLoader;
import standin.StandinServer;

public abstract class JavaPlugin implements Plugin, CommandExecutor, TabCompleter {
    private final StandinServer server;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final PluginLoader loader;
    private final Logger logger;
    private final File configFile;
    private FileConfiguration newConfig;
    private boolean enabled;

    public JavaPlugin() {
        PluginLoader l = PluginLoader.pending();
        this.loader = l;
        this.server = l.server();
        this.description = l.description();
        this.dataFolder = l.dataFolder();
        this.logger = server.loggerFor(description.getName());
        this.configFile = new File(dataFolder, "config.yml");
    }

    @Override
    public final File getDataFolder() { return dataFolder; }

    @Override
    public final PluginDescriptionFile getDescription() { return description; }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public final String getName() { return description.getName(); }

    @Override
    public final Server getServer() { return server; }

    @Override
    public final boolean isEnabled() { return enabled; }

    /**
     * Public here, while in Bukkit setEnabled is protected, so plug-in code built against this
     * class can call it directly where Bukkit would not allow it.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public PluginCommand getCommand(String name) { return server.getPluginCommand(this, name); }

    public FileConfiguration getConfig() {
        if (newConfig == null) {
            reloadConfig();
        }
        return newConfig;
    }

    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            newConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save config to " + configFile, ex);
        }
    }

    public void saveDefaultConfig() {
        if (!configFile.exists()) {
            saveResource("config.yml", false);
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) {
            throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        }
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) {
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + loader.source());
        }
        File outFile = new File(dataFolder, resourcePath);
        outFile.getParentFile().mkdirs();
        try (in) {
            if (!outFile.exists() || replace) {
                Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                logger.log(Level.WARNING, "Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName() + " already exists.");
            }
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, ex);
        }
    }

    public InputStream getResource(String filename) {
        if (filename == null) {
            throw new IllegalArgumentException("Filename cannot be null");
        }
        try {
            // Only this plug-in's own root is searched (findResource), whereas Bukkit's JavaPlugin
            // asks its class loader's getResource, which consults parent loaders first; Bukkit
            // also turns off URL caching before opening the stream, which is not done here.
            URL url = loader.findResource(filename);
            return url == null ? null : url.openStream();
        } catch (IOException ex) {
            return null;
        }
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return null;
    }

    @Override
    public String toString() { return description.getFullName(); }
}
