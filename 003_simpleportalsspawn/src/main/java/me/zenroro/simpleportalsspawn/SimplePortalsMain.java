/*
 * Bukkit plugin entry point that builds the plugin's shared state and wires it into the server.
 * onLoad picks the WorldGuard adapter before anything is enabled. onEnable stores the static
 * instance, then reloadPlugin loads the YAML files, runs their updaters, creates or reuses the
 * SimplePortalsAPI singleton and fills it from those files. After that, commands, listeners, the
 * update-check timer and the BungeeCord outgoing channel are registered. Other classes reach the
 * file managers and the WorldGuard adapter through getInstance, so the file fields only hold
 * values once loadFiles has run.
 */
package me.zenroro.simpleportalsspawn;

import java.util.logging.Logger;

import me.zenroro.simpleportalsspawn.api.SimplePortalsAPI;
import me.zenroro.simpleportalsspawn.api.files.FileManager;
import me.zenroro.simpleportalsspawn.api.files.HeaderLoader;
import me.zenroro.simpleportalsspawn.api.files.LangLoader;
import me.zenroro.simpleportalsspawn.commands.SimplePortalsSpawn;
import me.zenroro.simpleportalsspawn.commands.tabcompleter.SimpleCommandCompleter;
import me.zenroro.simpleportalsspawn.filesupdater.ConfigUpdater;
import me.zenroro.simpleportalsspawn.filesupdater.LangUpdater;
import me.zenroro.simpleportalsspawn.listeners.MenuHandlerEvent;
import me.zenroro.simpleportalsspawn.listeners.PlayerDestinationTeleportEvent;
import me.zenroro.simpleportalsspawn.listeners.PlayerJoinServerEvent;
import me.zenroro.simpleportalsspawn.listeners.PortalBreakEvent;
import me.zenroro.simpleportalsspawn.listeners.PortalJoinEvent;
import me.zenroro.simpleportalsspawn.listeners.PortalLightManagerEvent;
import me.zenroro.simpleportalsspawn.runnable.CheckUpdates;
import me.zenroro.simpleportalsspawn.worldguard.AbstractWorldGuard;
import me.zenroro.simpleportalsspawn.worldguard.NoWG;
import me.zenroro.simpleportalsspawn.worldguard.WGFlagsManager;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class SimplePortalsMain extends JavaPlugin {

    /**
     * Set at the start of onEnable, so it is still null while onLoad runs and getInstance cannot
     * be used then.
     */
    private static SimplePortalsMain instance;
    private FileManager configManager;
    private FileManager langManager;
    private FileManager destinationsManager;
    private FileManager linkedWorldsManager;
    private FileManager playerEventsManager;
    private FileManager savesPortals;
    private AbstractWorldGuard abstractWorldGuard;

    public static SimplePortalsMain getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Must come before reloadPlugin, because the SimplePortalsAPI constructor and initialize
        // both call getInstance and would otherwise get null.
        instance = this;
        Logger logger = getLogger();

        //RELOAD
        reloadPlugin();

        //COMMANDS
        logger.info("---------> COMMANDS <---------");
        loadCommands();

        //LISTENERS
        logger.info("--------> LISTENERS <--------");
        loadListeners();

        //RUNNABLES
        logger.info("-----> UPDATES CHECKER <-----");
        logger.info("CheckUpdates: Started!");
        logger.info("----------> ----- <----------");
        // Bukkit timers count ticks at 20 per second: 15 * 20 = 300 ticks of delay and 15 * 20 *
        // 60 = 18000 ticks between runs.
        new CheckUpdates().runTaskTimer(this, 15 * 20, 15 * 20 * 60); //Run after 15 sec, check every 15 min.

        //BUNGEECORD
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");
    }

    @Override
    public void onLoad() {
        Logger logger = getLogger();

        //SOFT-DEPENDENCIES
        logger.info("----> SOFT-DEPENDENCIES <----");
        // Runs in onLoad, which Bukkit calls before any plugin's onEnable, so the WorldGuard
        // adapter is in place before onEnable registers commands and listeners.
        loadWorldGuard();
        logger.info("----------> ----- <----------");
    }

    /**
     * Public so it can run again after startup. A repeat call creates fresh FileManager objects
     * and finds the API singleton already present: the constructor throws and the catch only logs.
     * It then refreshes that same instance's linked worlds and destinations from the reloaded
     * files.
     */
    public void reloadPlugin() {
        PluginDescriptionFile description = getDescription();
        Logger logger = getLogger();

        //INFO & VERSION
        logger.info(String.format("----> %s <----", description.getName()));
        // getAuthors().toString() yields a bracketed list such as [A, B], and the regex keeps only
        // the inside, logging A, B.
        logger.info(String.format("Author(s): %s", description.getAuthors().toString().replaceAll("\\[(.*?)\\]", "$1")));
        logger.info(String.format("Version: %s", description.getVersion()));

        //FILES
        logger.info("----------> FILES <----------");
        loadFiles();

        //FILES UPDATER
        logger.info("------> FILES UPDATER <------");
        // Runs after loadFiles because the updaters receive configManager and langManager, which
        // are null until loadFiles assigns them.
        updateFiles();

        //API
        logger.info("-----------> API <-----------");
        try {
            // Only the first construction succeeds and registers itself as the singleton. The
            // object is not kept here because getInstance returns it.
            new SimplePortalsAPI();
        } catch (IllegalAccessException e) {
            logger.info("SimplePortalsAPI: Already initialized!");
        }

        //LINKED-WORLDS
        logger.info("------> LINKED WORLDS <------");
        SimplePortalsAPI api = SimplePortalsAPI.getInstance();
        // Linked worlds are loaded before initialize, which then reads destinations.yml and the
        // portal definitions.
        api.loadLinkedWorlds();

        //DESTINATIONS
        logger.info("-------> DESTINATIONS <-------");
        api.initialize();

        //SETTINGS
        logger.info("-----> PORTALS SETTINGS <-----");
        // These values were set by initialize just above, so the log reflects the freshly loaded
        // destinations.yml.
        logger.info(String.format("Nether portals: %s.", api.getNetherDestinationsContainer().isPortalEnabled() ? "enabled" : "disabled"));
        logger.info(String.format("Nether portals - TP speed: %s second(s).", api.getNetherDestinationsContainer().getTimeInPortal()));
        logger.info(String.format("End portals: %s.", api.getEndDestinationsContainer().isPortalEnabled() ? "enabled" : "disabled"));

        //BSTATS METRICS
        bStatsMetrics();
    }

    private void updateFiles() {
        new ConfigUpdater(configManager).checkUpdates();
        new LangUpdater(langManager).checkUpdates();
    }

    /**
     * Each call replaces every manager field with a new FileManager and loads it. The language
     * manager comes from LangLoader instead of a fixed file name.
     */
    private void loadFiles() {
        configManager = new FileManager("config.yml");
        configManager.loadFile();

        destinationsManager = new FileManager("destinations.yml");
        destinationsManager.loadFile();

        linkedWorldsManager = new FileManager("linkedWorlds.yml");
        linkedWorldsManager.loadFile();

        playerEventsManager = new FileManager("playerEvents.yml");
        playerEventsManager.loadFile();

        getLogger().info("--------> MESSAGES <--------");
        langManager = LangLoader.loadLangs();

        getLogger().info("----------> SAVES <----------");
        savesPortals = new FileManager("saves/portals.yml");
        savesPortals.loadFile();

        HeaderLoader.loadHeaders();
    }

    private void bStatsMetrics() {
        int pluginId = 12328;
        // Metrics start only when the metrics key in config.yml reads as true; Bukkit's getBoolean
        // gives false when neither the key nor a default exists.
        if (configManager.getConfiguration().getBoolean("metrics"))
            new Metrics(this, pluginId);
    }

    private void loadCommands() {
        // getCommand only finds commands declared in plugin.yml. The executor and the tab
        // completer are attached to the same command.
        getCommand("simpleportalsspawn").setExecutor(new SimplePortalsSpawn("simpleportalsspawn"));
        getCommand("simpleportalsspawn").setTabCompleter(new SimpleCommandCompleter());
    }

    private void loadListeners() {
        // The two strings go to the portal listener, the first for nether portals and the second
        // for end portals.
        getServer().getPluginManager().registerEvents(new PortalJoinEvent("simpleportalsspawn.use.portals.nether", "simpleportalsspawn.use.portals.end"), this);
        getServer().getPluginManager().registerEvents(new PlayerDestinationTeleportEvent(), this);
        getServer().getPluginManager().registerEvents(new PlayerJoinServerEvent(), this);
        getServer().getPluginManager().registerEvents(new PortalLightManagerEvent(), this);
        getServer().getPluginManager().registerEvents(new PortalBreakEvent(), this);
        getServer().getPluginManager().registerEvents(new MenuHandlerEvent(), this);
    }

    public void loadWorldGuard() {
        // Either branch leaves abstractWorldGuard non-null, so callers of getAbstractWorldGuard
        // need no null check. NoWG is used when WorldGuard is absent, and only the
        // WorldGuard-backed adapter gets loadFlags.
        if (Bukkit.getPluginManager().getPlugin("WorldGuard") == null) {
            setAbstractWorldGuard(new NoWG());
            getLogger().info("WorldGuard: Not installed!");
        } else {
            setAbstractWorldGuard(new WGFlagsManager());
            getAbstractWorldGuard().loadFlags();
            getLogger().info("WorldGuard: Installed!");
        }
    }

    public FileManager getConfigManager() {
        return configManager;
    }

    public FileManager getLanguageManager() {
        return langManager;
    }

    public FileManager getDestinationsManager() {
        return destinationsManager;
    }

    public FileManager getLinkedWorldsManager() {
        return linkedWorldsManager;
    }

    public FileManager getPlayerEventsManager() {
        return playerEventsManager;
    }

    public FileManager getSavesPortals() {
        return savesPortals;
    }

    public AbstractWorldGuard getAbstractWorldGuard() {
        return abstractWorldGuard;
    }

    public void setAbstractWorldGuard(AbstractWorldGuard abstractWorldGuard) {
        this.abstractWorldGuard = abstractWorldGuard;
    }
}
