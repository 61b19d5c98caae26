/*
 * Bukkit plugin entry point that, when enabled, prepares the data folder and language.yml, saves
 * the default config, and registers the event listener and the command executor. It then reads the
 * portal time, rewrites old single-location spawn entries into spawnpoint lists, and forces the
 * portal time to at least 1. The language configuration and time_in_portal are kept on this
 * instance and handed to the listener and the executor through the reference they are constructed
 * with.
 */
package me.zenroro.simpleportalsspawn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.zenroro.simpleportalsspawn.commands.Commands;
import me.zenroro.simpleportalsspawn.configmanager.ConfigManager;
import me.zenroro.simpleportalsspawn.events.Events;
import me.zenroro.simpleportalsspawn.utils.Utils;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    
    /**
     * Read from nether_spawn.time_in_portal during onEnable and held at 1 or more once onEnable
     * finishes.
     */
    public int time_in_portal;
    private File languageFile; // Language File handler
    private FileConfiguration languageConfiguration; // Configuration for Language File

    public FileConfiguration getLanguageConfig() {
        return this.languageConfiguration;
    }
    
    /**
     * Replaces the in-memory language configuration with a fresh read of language.yml, so edits
     * made on disk take effect, then tells p using the reloaded prefix and language_reloaded texts
     * joined by a colour reset; p must not be null.
     */
    public void reloadLanguageFile(Player p) {
        this.languageConfiguration = YamlConfiguration.loadConfiguration(this.languageFile);
        p.sendMessage(Utils.chat(this.getLanguageConfig().getString("prefix") + "&r " + this.getLanguageConfig().getString("language_reloaded")));
    }

    public File getLanguageFile() {
        return this.languageFile;
    }
    
    @Override
    public void onEnable() {
        // Only the path is built here; the file may not exist until the copy below.
        this.languageFile = new File(this.getDataFolder(), "language.yml");
        
        if (!this.getDataFolder().exists()) {
            this.getDataFolder().mkdirs();
        }
        // Copies the bundled language.yml only when none exists, so a server's edited translations
        // are never overwritten.
        if (!this.languageFile.exists()) {
            this.saveResource("language.yml", false);
        }

        this.languageConfiguration = YamlConfiguration.loadConfiguration(this.languageFile);
        
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(new Events(this), this);
        getCommand("simpleportalsspawn").setExecutor(new Commands(this, new ConfigManager(this)));

        // A missing key reads as 0, which the check below raises to 1.
        time_in_portal = this.getConfig().getInt("nether_spawn.time_in_portal");
        
        // Migration runs before the clamp, so the clamp's save also writes the migrated layout.
        checkOldConfig();
        
        // Values below 1 (for example 0 or -5) are stored back as 1 and saved at once, so the file
        // on disk matches the field.
        if (time_in_portal < 1) {
            time_in_portal = 1;
            this.getConfig().set("nether_spawn.time_in_portal", 1);
            this.saveConfig();
            new ConfigManager(this).configSave();
        }
        
    }
    
    /**
     * For each of the nether, end and overworld sections, the presence of a legacy world key
     * starts a migration: the six separate keys are read, removed, and folded into a one-entry
     * spawnpoints list, which replaces any existing list. For example, world_nether, 0.5, 64, 0.5,
     * 90, 0 becomes "world_nether,0.5,64,0.5,90,0". Each migrated section is saved and logged on
     * its own.
     */
    public void checkOldConfig() {
        
        if (this.getConfig().contains("nether_spawn.world")) {
            // Values are read as strings and joined unchanged; a missing key is joined as the text
            // null.
            String w = this.getConfig().getString("nether_spawn.world");
            String x = this.getConfig().getString("nether_spawn.loc_x");
            String y = this.getConfig().getString("nether_spawn.loc_y");
            String z = this.getConfig().getString("nether_spawn.loc_z");
            String yaw = this.getConfig().getString("nether_spawn.yaw");
            String pitch = this.getConfig().getString("nether_spawn.pitch");
            
            this.getConfig().set("nether_spawn.world", null);
            this.getConfig().set("nether_spawn.loc_x", null);
            this.getConfig().set("nether_spawn.loc_y", null);
            this.getConfig().set("nether_spawn.loc_z", null);
            this.getConfig().set("nether_spawn.yaw", null);
            this.getConfig().set("nether_spawn.pitch", null);
            
            List<String> newCoordinates = new ArrayList<>();
            newCoordinates.add(w + "," + x + "," + y + "," + z + "," + yaw + "," + pitch);
            this.getConfig().set("nether_spawn.spawnpoints", newCoordinates);
            this.saveConfig();
            this.getLogger().info("[CONFIG] ---------");
            this.getLogger().info("[CONFIG] Updated Nether section!");
            this.getLogger().info("[CONFIG] ---------");
        }
        
        if (this.getConfig().contains("end_spawn.world")) {
            String w = this.getConfig().getString("end_spawn.world");
            String x = this.getConfig().getString("end_spawn.loc_x");
            String y = this.getConfig().getString("end_spawn.loc_y");
            String z = this.getConfig().getString("end_spawn.loc_z");
            String yaw = this.getConfig().getString("end_spawn.yaw");
            String pitch = this.getConfig().getString("end_spawn.pitch");
            
            this.getConfig().set("end_spawn.world", null);
            this.getConfig().set("end_spawn.loc_x", null);
            this.getConfig().set("end_spawn.loc_y", null);
            this.getConfig().set("end_spawn.loc_z", null);
            this.getConfig().set("end_spawn.yaw", null);
            this.getConfig().set("end_spawn.pitch", null);
            
            List<String> newCoordinates = new ArrayList<>();
            newCoordinates.add(w + "," + x + "," + y + "," + z + "," + yaw + "," + pitch);
            this.getConfig().set("end_spawn.spawnpoints", newCoordinates);
            this.saveConfig();
            this.getLogger().info("[CONFIG] ---------");
            this.getLogger().info("[CONFIG] Updated End section!");
            this.getLogger().info("[CONFIG] ---------");
        }
        
        if (this.getConfig().contains("overworld_spawn.world")) {
            String w = this.getConfig().getString("overworld_spawn.world");
            String x = this.getConfig().getString("overworld_spawn.loc_x");
            String y = this.getConfig().getString("overworld_spawn.loc_y");
            String z = this.getConfig().getString("overworld_spawn.loc_z");
            String yaw = this.getConfig().getString("overworld_spawn.yaw");
            String pitch = this.getConfig().getString("overworld_spawn.pitch");
            
            this.getConfig().set("overworld_spawn.world", null);
            this.getConfig().set("overworld_spawn.loc_x", null);
            this.getConfig().set("overworld_spawn.loc_y", null);
            this.getConfig().set("overworld_spawn.loc_z", null);
            this.getConfig().set("overworld_spawn.yaw", null);
            this.getConfig().set("overworld_spawn.pitch", null);
            
            List<String> newCoordinates = new ArrayList<>();
            newCoordinates.add(w + "," + x + "," + y + "," + z + "," + yaw + "," + pitch);
            this.getConfig().set("overworld_spawn.spawnpoints", newCoordinates);
            this.saveConfig();
            this.getLogger().info("[CONFIG] ---------");
            this.getLogger().info("[CONFIG] Updated Overworld section!");
            this.getLogger().info("[CONFIG] ---------");
        }
        
        // Runs on every call, whether or not any section was migrated.
        new ConfigManager(this).configSave();
    }
    
}
