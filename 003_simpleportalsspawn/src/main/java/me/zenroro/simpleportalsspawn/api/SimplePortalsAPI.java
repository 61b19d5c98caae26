/*
 * Singleton holding the plugin's runtime portal data: one destinations container per world
 * environment, the linked worlds, a cache of per-player wrappers, the name-to-material map for
 * custom portal types and the list of placed custom portals. The constructor allows exactly one
 * instance, reached afterwards through getInstance. initialize reads portal settings from
 * destinations.yml and loads each container. It then runs the reload methods, which fill the
 * custom-portal state from config.yml and saves/portals.yml; three of them clear their collections
 * first, so they can be rerun. The remaining methods add or remove destinations in a container and
 * look up portals, players and linked worlds in the in-memory collections.
 */
package me.zenroro.simpleportalsspawn.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.destinations.SimpleDestination;
import me.zenroro.simpleportalsspawn.api.destinations.SimpleDestinationsContainer;
import me.zenroro.simpleportalsspawn.api.files.FileManager;
import me.zenroro.simpleportalsspawn.api.linkedworlds.SimpleLinkedWorld;
import me.zenroro.simpleportalsspawn.api.player.SimplePlayer;
import me.zenroro.simpleportalsspawn.api.portals.BedPortalActionType;
import me.zenroro.simpleportalsspawn.api.portals.CustomPortalActionType;
import me.zenroro.simpleportalsspawn.api.portals.SimpleBedPortal;
import me.zenroro.simpleportalsspawn.api.portals.SimpleCustomPortal;
import me.zenroro.simpleportalsspawn.api.portals.SimplePortal;
import me.zenroro.simpleportalsspawn.utils.EnvironmentUtils;
import me.zenroro.simpleportalsspawn.utils.WorldUtils;

import org.bukkit.Axis;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class SimplePortalsAPI {

    /**
     * Holds the one instance made by the constructor; null until the constructor first runs.
     */
    private static SimplePortalsAPI instance;

    private final SimpleDestinationsContainer overworldDestinationsContainer;
    private final SimpleDestinationsContainer netherDestinationsContainer;
    private final SimpleDestinationsContainer endDestinationsContainer;
    private final List<SimpleLinkedWorld> linkedWorlds;
    /**
     * Keyed by player UUID; entries are created on demand by getSimplePlayer.
     */
    private final Map<UUID, SimplePlayer> simplePlayersList;
    /**
     * Maps each custom portal type name, a key under custom_portals, to its material.
     * reloadCustomPortalsMaterial keeps the materials unique across entries.
     */
    private final Map<String, Material> customPortalsMaterial;
    /**
     * Portals placed in the world, rebuilt from saves/portals.yml by reloadCustomPortals.
     */
    private final List<SimplePortal> customPortals;

    /**
     * A second call throws instead of replacing instance, so the existing collections and
     * everything loaded into them survive. The final fields only need assigning in the first
     * branch because the other branch exits by throwing.
     */
    public SimplePortalsAPI() throws IllegalAccessException {
        final SimplePortalsMain plugin = SimplePortalsMain.getInstance();
        if (instance == null) {
            instance = this;
            plugin.getLogger().info(String.format("%s: Initialized!", "SimplePortalsAPI"));
            this.overworldDestinationsContainer = new SimpleDestinationsContainer(World.Environment.NORMAL);
            this.netherDestinationsContainer = new SimpleDestinationsContainer(World.Environment.NETHER);
            this.endDestinationsContainer = new SimpleDestinationsContainer(World.Environment.THE_END);
            this.linkedWorlds = new ArrayList<>();
            this.simplePlayersList = new HashMap<>();
            this.customPortalsMaterial = new HashMap<>();
            this.customPortals = new ArrayList<>();
        } else {
            throw new IllegalAccessException("You can't create another instance of the class SimplePortalsAPI. Please, use the method 'SimplePortalsAPI.getInstance()'.");
        }
    }

    public static SimplePortalsAPI getInstance() {
        return instance;
    }

    public SimpleDestinationsContainer getOverworldDestinationsContainer() {
        return overworldDestinationsContainer;
    }

    public SimpleDestinationsContainer getNetherDestinationsContainer() {
        return netherDestinationsContainer;
    }

    public SimpleDestinationsContainer getEndDestinationsContainer() {
        return endDestinationsContainer;
    }

    /**
     * Matches the lowercased name against three fixed keys, so NETHER and nether both give the
     * nether container; any other name returns null.
     */
    public SimpleDestinationsContainer getContainer(final String environment) {
        switch (environment.toLowerCase()) {
            case "overworld":
                return getOverworldDestinationsContainer();
            case "nether":
                return getNetherDestinationsContainer();
            case "the_end":
                return getEndDestinationsContainer();
            default:
                return null;
        }
    }

    /**
     * Load the portal settings, the destinations and the custom portals.
     */
    public void initialize() {
        final SimplePortalsMain plugin = SimplePortalsMain.getInstance();
        final Configuration config = plugin.getDestinationsManager().getConfiguration();
        //Settings
        boolean netherPortalEnabled = config.getBoolean("nether_spawn.portal_enabled");
        int netherTimeInPortal = config.getInt("nether_spawn.time_in_portal");
        boolean endPortalEnabled = config.getBoolean("the_end_spawn.portal_enabled");

        //Overworld Spawns
        getOverworldDestinationsContainer().loadDestinations();

        //Nether Spawns
        getNetherDestinationsContainer().loadDestinations();
        getNetherDestinationsContainer().setPortalEnabled(netherPortalEnabled);
        getNetherDestinationsContainer().setTimeInPortal(netherTimeInPortal);

        //The End Spawns
        getEndDestinationsContainer().loadDestinations();
        getEndDestinationsContainer().setPortalEnabled(endPortalEnabled);

        SimplePortalsMain.getInstance().getLogger().info("-----> CUSTOM PORTALS <-----");

        //CustomBedPortal
        reloadCustomBedPortal();

        //CustomPortal
        reloadCustomPortal();

        //CustomPortalsMaterial
        reloadCustomPortalsMaterial();

        //CustomPortals (from saves/portals.yml)
        reloadCustomPortals();
    }

    /**
     * Load the actions of every custom portal in config.yml, skipping the bed portal.
     */
    public void reloadCustomPortal() {
        final SimplePortalsMain plugin = SimplePortalsMain.getInstance();
        final Configuration config = plugin.getConfigManager().getConfiguration();
        // The static action map is cleared before the section check, so removing custom_portals
        // from config.yml leaves no actions behind after a reload.
        SimpleCustomPortal.getCustomPortalActionTypes().clear();
        if (!config.contains("custom_portals"))
            return;

        ConfigurationSection section = config.getConfigurationSection("custom_portals");
        for (String portalType : section.getKeys(false)) {
            // The bed portal's entry has a different layout (spawn, no_bed_action, random) and is
            // read by reloadCustomBedPortal instead.
            if (portalType.equalsIgnoreCase("bed_portal"))
                continue;
            List<CustomPortalActionType> actions = new ArrayList<>();
            // Action names are uppercased before valueOf, so their case in config.yml does not
            // matter. A name matching no CustomPortalActionType constant throws
            // IllegalArgumentException and ends the whole reload; a missing actions list gives an
            // empty list.
            for (String action : section.getStringList(String.format("%s.actions", portalType)))
                actions.add(CustomPortalActionType.valueOf(action.toUpperCase()));
            SimpleCustomPortal.getCustomPortalActionTypes().put(portalType, actions);
        }

        // The count is of portal types, not of individual actions.
        plugin.getLogger().info(String.format("Custom Portals Actions: Loaded %s portal actions from config.yml!", SimpleCustomPortal.getCustomPortalActionTypes().size()));
    }

    /**
     * Load the bed spawn destination, the no-bed action and the random teleport settings.
     */
    public void reloadCustomBedPortal() {
        final SimplePortalsMain plugin = SimplePortalsMain.getInstance();
        final Configuration config = plugin.getConfigManager().getConfiguration();
        // If the section is absent nothing is reset, so the static bed portal values from any
        // earlier load stay in effect.
        if (config.contains("custom_portals.bed_portal")) {
            // Missing coordinate keys read as 0 through getDouble, and the destination carries a
            // null permission.
            final SimpleDestination spawn = new SimpleDestination("custom_portals.bed_portal_spawn", config.getString("custom_portals.bed_portal.spawn.world"),
                    config.getDouble("custom_portals.bed_portal.spawn.x"), config.getDouble("custom_portals.bed_portal.spawn.y"),
                    config.getDouble("custom_portals.bed_portal.spawn.z"), (float) config.getDouble("custom_portals.bed_portal.spawn.yaw"),
                    (float) config.getDouble("custom_portals.bed_portal.spawn.pitch"), EnvironmentUtils.getEnvironmentFromString(config.getString("custom_portals.bed_portal.spawn.environment")), null);
            SimpleBedPortal.setSpawnDestination(spawn);
            // Unlike the custom portal actions, this name is not uppercased, so it must match a
            // BedPortalActionType constant exactly. A missing key passes null to valueOf, which
            // throws.
            SimpleBedPortal.setBedPortalActionType(BedPortalActionType.valueOf(config.getString("custom_portals.bed_portal.no_bed_action")));
            SimpleBedPortal.setRandomTeleportRange(config.getInt("custom_portals.bed_portal.random.range_from_0"));
            SimpleBedPortal.setRandomTeleportWorldName(config.getString("custom_portals.bed_portal.random.world"));
            SimpleBedPortal.setRandomTeleportWorldEnvironment(EnvironmentUtils.getEnvironmentFromString(config.getString("custom_portals.bed_portal.random.environment")));
        } else {
            plugin.getLogger().info("Bed Portals: There isn't any bed portal in the config!");
        }
    }

    /**
     * Load all available non-vanilla portals and assign a material for each one.
     */
    public void reloadCustomPortalsMaterial() {
        customPortalsMaterial.clear();
        final SimplePortalsMain plugin = SimplePortalsMain.getInstance();
        final ConfigurationSection config = plugin.getConfigManager().getConfiguration().getConfigurationSection("custom_portals");
        if (config == null)
            return;
        // Every key is checked here, including bed_portal, which reloadCustomPortal skips. A key
        // without a usable material is skipped with a warning.
        for (String portal : config.getKeys(false)) {
            final String materialName = config.getString(String.format("%s.material", portal));
            // The name is uppercased, and getMaterial returns null for unknown names, so both a
            // missing key and a misspelled name reach the warning below.
            Material material = materialName == null ? null : Material.getMaterial(materialName.toUpperCase());
            if (material == null) {
                plugin.getLogger().warning(String.format("%s: Cannot be loaded! %s is not a material.", portal, materialName));
                continue;
            }
            // Keeps each material tied to at most one portal so getCustomPortalNameFromMaterial
            // can map back without ambiguity. If portals a then b both use the same material, a is
            // kept and b is skipped, following the section's key order.
            if(customPortalsMaterial.containsValue(material)) {
                plugin.getLogger().warning(String.format("%s: Cannot be loaded! Another portal has the material %s.", portal, material.toString()));
                continue;
            }
            customPortalsMaterial.put(portal, material);
        }

        plugin.getLogger().info(String.format("Custom Portals Materials: Loaded %s materials from config.yml!", customPortalsMaterial.size()));
    }

    public void reloadCustomPortals() {
        customPortals.clear();
        final SimplePortalsMain plugin = SimplePortalsMain.getInstance();
        final Configuration saves = plugin.getSavesPortals().getConfiguration();
        // Each top-level key of saves/portals.yml is one placed portal. Its type picks the class
        // through exact, case-sensitive matches on CUSTOM_BED_PORTAL and CUSTOM_PORTAL; any other
        // type is skipped without a message.
        for (String portalId : saves.getKeys(false)) {
            SimplePortal portal = null;
            if (saves.getString(String.format("%s.type", portalId)).equals("CUSTOM_BED_PORTAL")) {
                final World world = WorldUtils.loadWorldIfIsntLoaded(saves.getString(String.format("%s.location.world", portalId)), EnvironmentUtils.getEnvironmentFromString(saves.getString(String.format("%s.location.environment", portalId))));
                final Location location = new Location(world, saves.getDouble(String.format("%s.location.x", portalId)),
                        saves.getDouble(String.format("%s.location.y", portalId)), saves.getDouble(String.format("%s.location.z", portalId)),
                        (float) saves.getDouble(String.format("%s.location.yaw", portalId)), (float) saves.getDouble(String.format("%s.location.pitch", portalId)));
                // Axis.valueOf and Material.getMaterial take the saved strings as they are, so
                // they must be exact constant names such as X for an axis. An unknown material
                // becomes null rather than failing.
                portal = new SimpleBedPortal(portalId, location, Axis.valueOf(saves.getString(String.format("%s.axis", portalId))),
                        null, Material.getMaterial(saves.getString(String.format("%s.material", portalId))));
                customPortals.add(portal);
            } else if(saves.getString(String.format("%s.type", portalId)).equals("CUSTOM_PORTAL")) {
                final World world = WorldUtils.loadWorldIfIsntLoaded(saves.getString(String.format("%s.location.world", portalId)),
                        EnvironmentUtils.getEnvironmentFromString(saves.getString(String.format("%s.location.environment", portalId))));
                final Location location = new Location(world, saves.getDouble(String.format("%s.location.x", portalId)),
                        saves.getDouble(String.format("%s.location.y", portalId)), saves.getDouble(String.format("%s.location.z", portalId)),
                        (float) saves.getDouble(String.format("%s.location.yaw", portalId)), (float) saves.getDouble(String.format("%s.location.pitch", portalId)));
                // Custom portals also carry the saved configType string, alongside the same
                // location, axis and material fields as the bed branch.
                portal = new SimpleCustomPortal(portalId, saves.getString(String.format("%s.configType", portalId)), location, Axis.valueOf(saves.getString(String.format("%s.axis", portalId))),
                        null, Material.getMaterial(saves.getString(String.format("%s.material", portalId))));
                customPortals.add(portal);
            }
        }

        plugin.getLogger().info(String.format("Custom Portals: Loaded %s custom portals!", customPortals.size()));
    }

    /**
     * Add a new destination to the destinations <b>portals</b>.
     *
     * @param location The location, you can use the one of the player.
     * @param id Your id.
     * @param permission Your permission, can be null.
     * @param override If you want to override every time ignoring that there is already one with the same ID.
     * @return the {@link SimpleDestination}, or null if there is already one with the same ID.
     */
    public SimpleDestination addNewDestination(Location location, String id, String permission, boolean override) {
        final FileManager destinationsManager = SimplePortalsMain.getInstance().getDestinationsManager();
        // The same environment string builds the YAML key prefix and selects the container through
        // getContainer, so both depend on that one name.
        final String environment = EnvironmentUtils.toString(location.getWorld().getEnvironment(), true);
        // Without override, an id already present under the environment's spawnpoints section
        // makes the method return null and change nothing. This check reads the file, not the
        // container.
        if (!override && destinationsManager.getConfiguration().contains(String.format("%s_spawn.spawnpoints.%s", environment, id))) {
            return null;
        }

        SimpleDestinationsContainer container = getContainer(environment);
        // Override wipes the whole spawnpoints section and the container's list, not just the
        // matching id: an environment holding destinations a and b ends up with only the new one.
        if (override) {
            destinationsManager.getConfiguration().set(String.format("%s_spawn.spawnpoints", environment), null); //Delete the section.
            container.getDestinations().clear();
        }

        final SimpleDestination newDestination = new SimpleDestination(id, location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch(), location.getWorld().getEnvironment(), permission);
        container.getDestinations().add(newDestination);
        // The destination is stored in the container first, then saveDestination records it.
        newDestination.saveDestination();
        return newDestination;
    }

    /**
     * Remove a destination from the destinations <b>portals</b>.
     *
     * @param id          the id of the {@link SimpleDestination}.
     * @param environment the environment of the destination.
     * @return the {@link SimpleDestination} removed, <b>null</b> if there isn't any destination with the same id in the destinations <b>portal</b>.
     */
    public SimpleDestination deleteDestination(String id, String environment) {
        final FileManager destinationsManager = SimplePortalsMain.getInstance().getDestinationsManager();
        // The file check is case-sensitive, while the loop below compares ids ignoring case. If
        // the file has the id but the container does not, null is returned and the file is left
        // untouched.
        if (!destinationsManager.getConfiguration().contains(String.format("%s_spawn.spawnpoints.%s", environment, id))) {
            return null;
        }

        SimpleDestinationsContainer container = getContainer(environment);
        for (SimpleDestination destination : container.getDestinations()) {
            if (destination.getId().equalsIgnoreCase(id)) {
                destination.deleteFromFile();
                // Removing inside the for-each only works because the method returns right after;
                // continuing the loop after remove could throw ConcurrentModificationException.
                container.getDestinations().remove(destination);
                return destination;
            }
        }
        return null;
    }


    /**
     * Load all the linked worlds.
     */
    public void loadLinkedWorlds() {
        final SimplePortalsMain plugin = SimplePortalsMain.getInstance();
        final Configuration linkedWorlds = plugin.getLinkedWorldsManager().getConfiguration();
        // Only used to log a message when linkedWorlds.yml has no top-level keys.
        boolean anyLinkedWorld = false;
        // Each top-level key of linkedWorlds.yml becomes one linked world. The list is cleared
        // first, so a reload replaces the entries instead of adding them again.
        getLinkedWorlds().clear();
        for (String world : linkedWorlds.getKeys(false)) {
            anyLinkedWorld = true;
            // Each entry is read by its own SimpleLinkedWorld before being added to the list.
            final SimpleLinkedWorld linkedWorld = new SimpleLinkedWorld(world);
            linkedWorld.loadLinkedWorlds();
            getLinkedWorlds().add(linkedWorld);
        }

        if (!anyLinkedWorld)
            plugin.getLogger().info("LinkedWorlds: There isn't any linked world!");
    }

    /**
     * Get the linked world by the world name (ignoring the case).
     *
     * @param world name of the linked world.
     * @return the SimpleLinkedWorld, null if there isn't any.
     */
    public SimpleLinkedWorld getLinkedWorld(String world) {
        // Linear search returning the first case-insensitive match; if two entries differ only in
        // case, the earlier one in list order wins.
        for (SimpleLinkedWorld linkedWorld : getLinkedWorlds())
            if (linkedWorld.getWorldName().equalsIgnoreCase(world))
                return linkedWorld;
        return null;
    }

    /**
     * Get the list of all linked worlds.
     * @return the list of all linked worlds.
     */
    public List<SimpleLinkedWorld> getLinkedWorlds() {
        return linkedWorlds;
    }

    /**
     * Get the SimplePlayer of the player, creating it if it isn't loaded yet.
     *
     * @param player Bukkit Player.
     * @return the SimplePlayer.
     */
    public SimplePlayer getSimplePlayer(Player player) {
        final UUID uuid = player.getUniqueId();
        // Creates the wrapper on first request and reuses it afterwards, so callers share one
        // SimplePlayer per UUID for as long as the map holds it.
        if (!simplePlayersList.containsKey(uuid)) {
            simplePlayersList.put(uuid, new SimplePlayer(player));
        }
        return simplePlayersList.get(uuid);
    }

    /**
     * Get a map with all SimplePlayer loaded before with {@link SimplePortalsAPI#getSimplePlayer(Player)}.
     * @return the map of SimplePlayer by UUID.
     */
    public Map<UUID, SimplePlayer> getSimplePlayersList() {
        return simplePlayersList;
    }

    public Material getMaterialOfCustomPortal(String portalID) {
        // Returns null for a portal name that had no valid or unique material when
        // reloadCustomPortalsMaterial last ran.
        return customPortalsMaterial.get(portalID);
    }

    public String getCustomPortalNameFromMaterial(Material material) {
        // At most one entry can match because reloadCustomPortalsMaterial keeps materials unique.
        // When none matches, Optional.get throws NoSuchElementException, so callers must pass a
        // material that belongs to a custom portal.
        return customPortalsMaterial.entrySet().stream().filter(e -> e.getValue() == material).findFirst().get().getKey();
    }

    public Map<String, Material> getCustomPortalsMaterial() {
        return customPortalsMaterial;
    }

    public List<SimplePortal> getCustomPortals() {
        return customPortals;
    }

    public SimplePortal getCustomPortalFromLocation(Location location) {
        for (SimplePortal portal : getCustomPortals()) {
            for (Block block : portal.getAirBlocks()) {
                // Checks each portal's air blocks against a box of 1.5 blocks on X and Z and 1 on
                // Y. For example, an air block at x=10 matches a location at x=11.4 (difference
                // 1.4) but not one at x=11.6. Worlds are compared by name ignoring case, and the
                // first portal in list order with a close enough block is returned.
                if (block.getLocation().getWorld().getName().equalsIgnoreCase(location.getWorld().getName()) &&
                        Math.abs(block.getLocation().getBlockX() - location.getX()) <= 1.5 && Math.abs(block.getLocation().getBlockY() - location.getY()) <= 1 && Math.abs(block.getLocation().getBlockZ() - location.getZ()) <= 1.5) {
                    return portal;
                }
            }
        }
        return null;
    }

    public SimplePortal getCustomPortalFromFrameLocation(Location location) {
        for (SimplePortal portal : getCustomPortals()) {
            for (Block block : portal.getFrameBlocks()) {
                // Frame matching allows 0.5 on every axis. A location taken from a block has
                // whole-number coordinates, so it matches only a frame block at exactly that
                // position, since any other block differs by at least 1.
                if (block.getLocation().getWorld().getName().equalsIgnoreCase(location.getWorld().getName()) &&
                        Math.abs(block.getLocation().getBlockX() - location.getX()) <= 0.5 && Math.abs(block.getLocation().getBlockY() - location.getY()) <= 0.5 && Math.abs(block.getLocation().getBlockZ() - location.getZ()) <= 0.5) {
                    return portal;
                }
            }
        }
        return null;
    }
}
