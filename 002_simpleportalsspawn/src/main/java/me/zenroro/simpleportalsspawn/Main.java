/*
 * Sets up the plugin on enable. It makes sure the data folder holds language.yml and config.yml,
 * loads the language file into memory, registers the portal listener and the simpleportalsspawn
 * command, converts old single-location spawn sections into spawnpoint lists, and reads the portal
 * wait time. The in-memory language configuration is shared through getLanguageConfig. The two
 * reload methods refresh one file each and report back to the requesting player with the prefix
 * and a localized message. Listeners, executors and managers get this instance and reach the
 * shared state through it.
 */
package me.zenroro.simpleportalsspawn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.zenroro.simpleportalsspawn.commands.Commands;
import me.zenroro.simpleportalsspawn.events.Events;
import me.zenroro.simpleportalsspawn.filemanager.ConfigManager;
import me.zenroro.simpleportalsspawn.filemanager.LanguageManager;
import me.zenroro.simpleportalsspawn.messages.JSONInterface;
import me.zenroro.simpleportalsspawn.messages.JSONMessages;
import me.zenroro.simpleportalsspawn.tabcompleter.CommandsCompleter;
import me.zenroro.simpleportalsspawn.utils.ColorCodes;
import me.zenroro.simpleportalsspawn.utils.LocationManager;
import me.zenroro.simpleportalsspawn.utils.PortalManager;
import me.zenroro.simpleportalsspawn.utils.SymbolsManager;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    /**
     * Seconds to wait in a portal, read from nether_spawn.time_in_portal at enable. It is 1
     * whenever the stored value was below 1, because checkOldConfig rewrites such values before
     * loadPortalTime reads them.
     */
    public int time_in_portal;
    private File languageFile;
    private FileConfiguration languageConfiguration;
    private LanguageManager lm;
    private JSONInterface jsonInterface;

    public FileConfiguration getLanguageConfig() {
        return this.languageConfiguration;
    }
    
    // Reload "language.yml" file of plugin
    public void reloadLanguageFile(Player p) {
        // Re-reads language.yml from disk and replaces the in-memory configuration, so edits made
        // while the server runs are used when the reply below is built.
        this.languageConfiguration = YamlConfiguration.loadConfiguration(this.languageFile);
        lm.languageSave();
        // The reply joins the prefix, a reset code and the message before translateColors converts
        // the color codes. A key missing from the loaded file turns into the text null through
        // string concatenation.
        p.sendMessage(ColorCodes.translateColors(this.getLanguageConfig().getString("prefix") + "&r " + this.getLanguageConfig().getString("language_reloaded")));
    }
    
    // Reload "config.yml" file of plugin
    public void reloadConfigFile(Player p) {
        // reloadConfig replaces the cached config with the contents of config.yml, while the reply
        // still uses the language file already in memory.
        this.reloadConfig();
        p.sendMessage(ColorCodes.translateColors(this.getLanguageConfig().getString("prefix") + "&r " + this.getLanguageConfig().getString("config_reloaded")));
    }
    
    /**
     * The order matters. The files must exist before LanguageManager is built, lm must exist
     * before checkOldConfig calls languageSave, and loadPortalTime runs after checkOldConfig so it
     * reads the value already raised to at least 1.
     */
    public void onEnable() {
        loadFiles();
        lm = new LanguageManager(this);
        loadEvents();
        loadCommands();
        checkOldConfig();
        this.loadPortalTime();
        jsonInterface = new JSONMessages();
    }
    
    // Load configuration and language file
    private void loadFiles() {
        // The File object is built before the folder check so that later code can hold it whether
        // or not the file exists yet.
        this.languageFile = new File(this.getDataFolder(), "language.yml");
        if (!this.getDataFolder().exists()) {
            this.getDataFolder().mkdirs();
        }
        if (!this.languageFile.exists()) {
            // With replace set to false, the bundled language.yml is copied only when no file is
            // present, so an edited file is kept.
            this.saveResource("language.yml", false);
        }
        this.languageConfiguration = YamlConfiguration.loadConfiguration(this.languageFile);
        // saveDefaultConfig likewise writes the bundled config.yml only when none exists yet.
        this.saveDefaultConfig();
    }
    
    // Load Event Listeners
    private void loadEvents() {
        // One PortalManager, built with its own LocationManager, serves the listener for every
        // portal event.
        this.getServer().getPluginManager().registerEvents(new Events(this, new PortalManager(this, new LocationManager(this))), this);
    }
    
    // Load Commands Executors
    private void loadCommands() {
        // The executor gets manager instances of its own, separate from those held by the
        // listener. getCommand returns null for a command not declared in plugin.yml, which would
        // make this line throw.
        this.getCommand("simpleportalsspawn").setExecutor(new Commands(this, new ConfigManager(this), new LocationManager(this), new PortalManager(this, new LocationManager(this)), new SymbolsManager(this)));
        this.getCommand("simpleportalsspawn").setTabCompleter(new CommandsCompleter());
    }

    // Get time to wait in the portal
    private void loadPortalTime() {
        // A stored value below 1 has already been replaced by 1 in checkOldConfig, so this never
        // reads 0 or a negative number.
        this.time_in_portal = this.getConfig().getInt("nether_spawn.time_in_portal");
    }
    
    // Convert the old single-location format of "config.yml" to spawnpoint lists
    private void checkOldConfig() {
        // Each of the three sections is converted on its own and only when its old world key is
        // present. On an already converted config, only the wait-time check and the two saves at
        // the end have an effect.
        if (this.getConfig().contains("nether_spawn.world")) {
            String w = this.getConfig().getString("nether_spawn.world");
            String x = this.getConfig().getString("nether_spawn.loc_x");
            String y = this.getConfig().getString("nether_spawn.loc_y");
            String z = this.getConfig().getString("nether_spawn.loc_z");
            String yaw = this.getConfig().getString("nether_spawn.yaw");
            String pitch = this.getConfig().getString("nether_spawn.pitch");
            // Setting the old keys to null removes them, which stops the conversion from running
            // again on the next start.
            this.getConfig().set("nether_spawn.world", null);
            this.getConfig().set("nether_spawn.loc_x", null);
            this.getConfig().set("nether_spawn.loc_y", null);
            this.getConfig().set("nether_spawn.loc_z", null);
            this.getConfig().set("nether_spawn.yaw", null);
            this.getConfig().set("nether_spawn.pitch", null);

            List<String> newCoordinates = new ArrayList<String>();
            // The six values are joined in world,x,y,z,yaw,pitch order. For example, world
            // "world", x 10, y 64, z -5, yaw 90.0 and pitch 0.0 become the single entry
            // "world,10,64,-5,90.0,0.0", and this list replaces any spawnpoints already in the
            // section.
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

            List<String> newCoordinates = new ArrayList<String>();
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

            List<String> newCoordinates = new ArrayList<String>();
            newCoordinates.add(w + "," + x + "," + y + "," + z + "," + yaw + "," + pitch);
            this.getConfig().set("overworld_spawn.spawnpoints", newCoordinates);
            this.saveConfig();
            this.getLogger().info("[CONFIG] ---------");
            this.getLogger().info("[CONFIG] Updated Overworld section!");
            this.getLogger().info("[CONFIG] ---------");
        }

        // A wait of 0 or a negative number is raised to 1 in both the field and the saved config.
        if (this.getConfig().getInt("nether_spawn.time_in_portal") < 1) {
            this.time_in_portal = 1;
            this.getConfig().set("nether_spawn.time_in_portal", 1);
            this.saveConfig();
        }
        // configSave rewrites config.yml from the in-memory values in its own fixed layout on
        // every start, not only after a conversion.
        new ConfigManager(this).configSave();
        lm.languageSave();
    }
    
    public File getLanguageFile() {
        return this.languageFile;
    }
    
    /**
     * Holds null until onEnable has reached its last step.
     */
    public JSONInterface getJsonInterface() {
        return this.jsonInterface;
    }
}
