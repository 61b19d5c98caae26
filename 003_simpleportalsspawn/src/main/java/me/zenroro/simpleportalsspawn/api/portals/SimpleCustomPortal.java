/*
 * Portal whose behaviour comes from a named section in the plugin configuration. Each instance
 * keeps its type name, and a static map shared by all instances links that name to an ordered list
 * of actions. On entry handlePortal builds a placeholder map from the player and portal, then runs
 * every listed action in turn: a teleport to a configured spawn or a random spot, console
 * commands, chat text or a BungeeCord server switch. Each action's settings are read from the
 * configuration at the moment it runs, under custom_portals.<type>.
 */
package me.zenroro.simpleportalsspawn.api.portals;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.SimplePortalsAPI;
import me.zenroro.simpleportalsspawn.api.destinations.SimpleDestination;
import me.zenroro.simpleportalsspawn.utils.EnvironmentUtils;
import me.zenroro.simpleportalsspawn.utils.ErrorConsole;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;
import me.zenroro.simpleportalsspawn.utils.Placeholders;
import me.zenroro.simpleportalsspawn.utils.WorldUtils;

import org.bukkit.Axis;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.Configuration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerPortalEvent;

public class SimpleCustomPortal extends SimplePortal {

    /**
     * Keyed by config portal type name; the same list is used by every portal of that type.
     */
    private static Map<String, List<CustomPortalActionType>> customPortalActionTypes = new HashMap<>();

    private final String portalType;

    public SimpleCustomPortal(String id, String portalType, Location location, Axis axis, Set<Block> airBlocks, Material material) {
        super(id, location, axis, airBlocks, material);
        this.portalType = portalType;
    }

    public static Map<String, List<CustomPortalActionType>> getCustomPortalActionTypes() {
        return customPortalActionTypes;
    }

    /**
     * Replaces the whole map rather than merging into it.
     */
    public static void setCustomPortalActionTypes(HashMap<String, List<CustomPortalActionType>> customPortalActionTypes) {
        SimpleCustomPortal.customPortalActionTypes = customPortalActionTypes;
    }

    /**
     * Returns null for a type with no entry.
     */
    public static List<CustomPortalActionType> getCustomPortalActionTypes(String portalType) {
        return customPortalActionTypes.get(portalType);
    }

    public String getPortalType() {
        return portalType;
    }

    @Override
    public PortalType getEnumPortalType() {
        return PortalType.CUSTOM_PORTAL;
    }

    @Override
    public void handlePortal(PlayerPortalEvent e) {
        List<CustomPortalActionType> actions = customPortalActionTypes.get(portalType);
        Player player = e.getPlayer();
        int timeInPortal = SimplePortalsAPI.getInstance().getNetherDestinationsContainer().getTimeInPortal();
        // Placeholders are built once per entry and shared by the command and text actions;
        // coordinates are written as doubles, such as "12.0".
        Map<String, String> placeholders = Placeholders.createPlaceholdersMap("%player-name%", player.getName(),
                "%player-uuid%", player.getUniqueId().toString(),
                "%portal-type%", portalType,
                "%portal-id%", getId(),
                "%portal-location-world%", getLocation().getWorld().getName(),
                "%portal-location-environment%", getLocation().getWorld().getEnvironment().toString(),
                "%portal-location-x%", "" + getLocation().getX(),
                "%portal-location-y%", "" + getLocation().getY(),
                "%portal-location-z%", "" + getLocation().getZ(),
                "%portal-axis%", getAxis().toString(),
                "%portal-material%", getPortalFrameMaterial().toString()
        );

        // A type with no actions, or no map entry, makes entering do nothing.
        if (actions == null || actions.isEmpty())
            return;
        else
            for(int i = 0; i < actions.size(); i++)
                switch (actions.get(i)) {
                    case SPAWN:
                        handlePortalSpawnTP(player, timeInPortal);
                        break;
                    case RANDOM:
                        handlePortalRandomTP(player, timeInPortal);
                        break;
                    case COMMAND:
                        handlePortalCommands(player, placeholders);
                        break;
                    case TEXT:
                        handlePortalText(player, placeholders);
                        break;
                    case BUNGEE_TP:
                        handlePortalBungeeTP(player);
                        break;
                    default:
                        // The position is reported counting from 1, so the first action is called
                        // the 1° value.
                        ErrorConsole.sendError(true, "There is an error in your config.yml!",
                                "customPortalActionType's " + (i + 1) + "° value is " + actions.get(i) + ".",
                                "This variable MUST have at least one of these values: " + Arrays.asList(CustomPortalActionType.values()).toString().replaceAll("\\[(.*?)\\]", "$1"));
                        break;
                }
    }

    /**
     * Uses the BungeeCord plugin-message protocol: the "Connect" subchannel followed by the target
     * server name, sent through the player, which Bukkit only delivers if this plugin registered
     * the outgoing "BungeeCord" channel.
     */
    private void handlePortalBungeeTP(Player player) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF("Connect");
        out.writeUTF(getPortalBungeeTP());
        player.sendPluginMessage(SimplePortalsMain.getInstance(), "BungeeCord", out.toByteArray());
    }

    private void handlePortalCommands(Player player, Map<String, String> placeholders) {
        // Bukkit's getStringList gives an empty list for a missing path, so an unconfigured type
        // runs no commands.
        List<String> commands = getPortalCommands();
        ConsoleCommandSender console = Bukkit.getServer().getConsoleSender();

        // Each command runs as the console, after placeholders are filled in and color codes
        // translated, so a command containing %player-name% targets the entering player.
        for(String command : commands)
            Bukkit.dispatchCommand(console, MessagesSender.translateColors(command, placeholders));
    }

    private void handlePortalText(Player player, Map<String, String> placeholders) {
        List<String> text = getPortalText();

        // Lines go only to the entering player, with the same placeholder and color handling as
        // commands.
        for(String string : text)
            player.sendMessage(MessagesSender.translateColors(string, placeholders));
    }

    /**
     * Unlike the bed portal, one spot is drawn and used without checking that the ground is solid.
     */
    private void handlePortalRandomTP(Player player, int timeInPortal) {
        //Loading world/player variables
        Random random = new Random();
        // A missing range reads as 0, which nextInt rejects, so the range must be configured and
        // positive.
        int randomTeleportRange = getPortalRandomTpRange();
        String randomTeleportWorldName = getPortalRandomTpWorld();
        World.Environment randomTeleportWorldEnvironment = getPortalRandomTpEnvironment();
        double x = random.nextInt(randomTeleportRange) + 0.5D;
        double z = random.nextInt(randomTeleportRange) + 0.5D;
        World world = WorldUtils.loadWorldIfIsntLoaded(randomTeleportWorldName, randomTeleportWorldEnvironment);
        // Lands two blocks above the highest block at the drawn column.
        int y = world.getHighestBlockYAt((int) x, (int) z) + 2;

        SimpleDestination simpleDestination = new SimpleDestination("no_bed_random_teleport",
                randomTeleportWorldName, x, y, z, 90F, 0F, randomTeleportWorldEnvironment, null);
        simpleDestination.teleport(player, timeInPortal, true);
    }

    private void handlePortalSpawnTP(Player player, int timeInPortal) {
        // The spawn is rebuilt from the configuration on each entry, so config changes take effect
        // on the next use.
        getPortalSpawn().teleport(player, timeInPortal, true);
    }

    public String getPortalBungeeTP() {
        // For type "lobby" the key is custom_portals.lobby.bungee_server; the getters below follow
        // the same custom_portals.<type>.<setting> pattern.
        return SimplePortalsMain.getInstance().getConfigManager().getConfiguration().getString(String.format("custom_portals.%s.bungee_server", portalType));
    }

    public List<String> getPortalCommands() {
        return SimplePortalsMain.getInstance().getConfigManager().getConfiguration().getStringList(String.format("custom_portals.%s.commands", portalType));
    }

    public List<String> getPortalText() {
        return SimplePortalsMain.getInstance().getConfigManager().getConfiguration().getStringList(String.format("custom_portals.%s.text", portalType));
    }

    public int getPortalRandomTpRange() {
        return SimplePortalsMain.getInstance().getConfigManager().getConfiguration().getInt(String.format("custom_portals.%s.random.range_from_0", portalType));
    }

    public String getPortalRandomTpWorld() {
        return SimplePortalsMain.getInstance().getConfigManager().getConfiguration().getString(String.format("custom_portals.%s.random.world", portalType));
    }

    public World.Environment getPortalRandomTpEnvironment() {
        // The environment name is read as text and turned into an enum by EnvironmentUtils.
        return EnvironmentUtils.getEnvironmentFromString(SimplePortalsMain.getInstance().getConfigManager().getConfiguration().getString(String.format("custom_portals.%s.random.environment", portalType)));
    }

    public SimpleDestination getPortalSpawn() {
        Configuration configuration = SimplePortalsMain.getInstance().getConfigManager().getConfiguration();
        // Named "<type>_unique_spawn"; missing numeric keys read as 0.0 through Bukkit's getDouble
        // default.
        return new SimpleDestination(String.format("%s_unique_spawn", portalType),
                configuration.getString(String.format("custom_portals.%s.spawn.world", portalType)),
                configuration.getDouble(String.format("custom_portals.%s.spawn.x", portalType)),
                configuration.getDouble(String.format("custom_portals.%s.spawn.y", portalType)),
                configuration.getDouble(String.format("custom_portals.%s.spawn.z", portalType)),
                (float) configuration.getDouble(String.format("custom_portals.%s.spawn.yaw", portalType)),
                (float) configuration.getDouble(String.format("custom_portals.%s.spawn.pitch", portalType)),
                EnvironmentUtils.getEnvironmentFromString(configuration.getString(String.format("custom_portals.%s.spawn.environment", portalType))),
                null);
    }

    @Override
    public String getConfigPortalType() {
        // The type name doubles as the config section key for this portal.
        return portalType;
    }
}
