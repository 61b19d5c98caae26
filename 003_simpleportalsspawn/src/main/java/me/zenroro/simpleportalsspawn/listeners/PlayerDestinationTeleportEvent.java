/*
 * Runs admin-configured console commands around a destination teleport, once for the pre-teleport
 * event and once for the post-teleport event. Each handler reads its own section of the player
 * events configuration, stops unless that section's "active" flag is true, builds one placeholder
 * map from the player, portal type and destination, and dispatches every listed command as the
 * console. The two handlers are identical apart from the section name, so a change to the
 * placeholder set must be made in both.
 */
package me.zenroro.simpleportalsspawn.listeners;

import java.util.List;
import java.util.Map;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.destinations.SimpleDestination;
import me.zenroro.simpleportalsspawn.api.events.PostPlayerDestinationTeleportEvent;
import me.zenroro.simpleportalsspawn.api.events.PrePlayerDestinationTeleportEvent;
import me.zenroro.simpleportalsspawn.api.portals.PortalType;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;
import me.zenroro.simpleportalsspawn.utils.Placeholders;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PlayerDestinationTeleportEvent implements Listener
{
    public PlayerDestinationTeleportEvent()
    {
        SimplePortalsMain.getInstance()
                         .getLogger()
                         .info("PlayerDestinationTeleportEvent: Registered!");
    }

    @EventHandler
    public void onPreTeleport(PrePlayerDestinationTeleportEvent e)
    {
        // The section key must match the player events configuration exactly, because every
        // setting below is read from this one section.
        ConfigurationSection onPrePlayerDestinationTeleport = SimplePortalsMain.getInstance()
                                                                               .getPlayerEventsManager()
                                                                               .getConfiguration()
                                                                               .getConfigurationSection("onPrePlayerDestinationTeleportEvent");
        // Bukkit's getBoolean gives false for a missing key, so a section without "active" does
        // nothing.
        if (!onPrePlayerDestinationTeleport.getBoolean("active"))
        {
            return;
        }

        Player player = e.getPlayer();
        PortalType portalType = e.getPortalType();
        SimpleDestination simpleDestination = e.getSimpleDestination();

        // Keys and values alternate in pairs. Numbers and booleans become text through string
        // concatenation, so a destination with needPermission false yields "false" for
        // %destination-need-permission% and "None" for %destination-permission%, and getPermission
        // is never called in that case.
        Map<String, String> placeholders = Placeholders.createPlaceholdersMap("%player-name%", player.getName(),
                                                                             "%player-uuid%",  player.getUniqueId().toString(),
                                                                             "%portal-type%", portalType.toString(),
                                                                             "%destination-world-name%", simpleDestination.getWorldName(),
                                                                             "%destination-environment%", simpleDestination.getEnvironment().toString(),
                                                                             "%destination-need-permission%", "" + simpleDestination.needPermission(),
                                                                             "%destination-permission%", simpleDestination.needPermission() ? simpleDestination.getPermission() : "None",
                                                                             "%destination-id%", simpleDestination.getId(),
                                                                             "%destination-x%", "" + simpleDestination.getX(),
                                                                             "%destination-y%", "" + simpleDestination.getY(),
                                                                             "%destination-z%", "" + simpleDestination.getZ(),
                                                                             "%destination-yaw%", "" + simpleDestination.getYaw(),
                                                                             "%destination-pitch%", "" + simpleDestination.getPitch());

        // A missing or empty "commands" list gives an empty list, and the loop below then
        // dispatches nothing.
        List<String> commandsToExecute = onPrePlayerDestinationTeleport.getStringList("commands");
        ConsoleCommandSender console = Bukkit.getServer()
                                             .getConsoleSender();

        // Commands run in list order, one dispatch each, with the console's permissions and not
        // the player's. A line such as "say %player-name% went to %destination-id%" goes out with
        // the map applied to it.
        for (String command : commandsToExecute)
        {
            // The raw line and the placeholder map both go through MessagesSender.translateColors
            // before dispatch, so color codes and placeholders are resolved in a single step.
            Bukkit.dispatchCommand(console, MessagesSender.translateColors(command, placeholders));
        }
    }

    @EventHandler
    public void onPostTeleport(PostPlayerDestinationTeleportEvent e)
    {
        // This mirrors onPreTeleport but reads the post-teleport section, so each phase can be
        // switched on and given commands separately.
        ConfigurationSection onPostPlayerDestinationTeleport = SimplePortalsMain.getInstance()
                                                                               .getPlayerEventsManager()
                                                                               .getConfiguration()
                                                                               .getConfigurationSection("onPostPlayerDestinationTeleportEvent");
        // The handler exits early when this phase is off, which skips the placeholder building as
        // well.
        if (!onPostPlayerDestinationTeleport.getBoolean("active"))
        {
            return;
        }

        Player player = e.getPlayer();
        PortalType portalType = e.getPortalType();
        SimpleDestination simpleDestination = e.getSimpleDestination();

        // The values are read from the post event's player and destination, so this set of
        // placeholders must stay the same as the one in onPreTeleport for shared command templates
        // to work.
        Map<String, String> placeholders = Placeholders.createPlaceholdersMap("%player-name%", player.getName(),
                                                                             "%player-uuid%",  player.getUniqueId().toString(),
                                                                             "%portal-type%", portalType.toString(),
                                                                             "%destination-world-name%", simpleDestination.getWorldName(),
                                                                             "%destination-environment%", simpleDestination.getEnvironment().toString(),
                                                                             "%destination-need-permission%", "" + simpleDestination.needPermission(),
                                                                             "%destination-permission%", simpleDestination.needPermission() ? simpleDestination.getPermission() : "None",
                                                                             "%destination-id%", simpleDestination.getId(),
                                                                             "%destination-x%", "" + simpleDestination.getX(),
                                                                             "%destination-y%", "" + simpleDestination.getY(),
                                                                             "%destination-z%", "" + simpleDestination.getZ(),
                                                                             "%destination-yaw%", "" + simpleDestination.getYaw(),
                                                                             "%destination-pitch%", "" + simpleDestination.getPitch());

        // As in the pre handler, every string in the list is one console command.
        List<String> commandsToExecute = onPostPlayerDestinationTeleport.getStringList("commands");
        ConsoleCommandSender console = Bukkit.getServer()
                                             .getConsoleSender();

        for (String command : commandsToExecute)
        {
            // Each command is dispatched as soon as its text is built, so one command's output
            // can't change the placeholders of later ones.
            Bukkit.dispatchCommand(console, MessagesSender.translateColors(command, placeholders));
        }
    }
}
