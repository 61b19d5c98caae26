/*
 * Parses the /sps subcommands a player types and acts on the plugin's config: it sets or adds
 * spawnpoints for the dimension the player stands in, reloads the files, changes the nether portal
 * time, toggles portals, links worlds, and lists or removes stored entries. onCommand picks a
 * branch first by the number of arguments and then by the first argument, and checks a permission
 * node before making any change. A change is made on the plugin's config and then cm.configSave is
 * called. Most replies are the language file's prefix followed by one of its messages. The two
 * list helpers page through string lists five entries at a time and send clickable buttons through
 * the plugin's JSON interface.
 */
package me.zenroro.simpleportalsspawn.commands;

import java.util.List;

import me.zenroro.simpleportalsspawn.Main;
import me.zenroro.simpleportalsspawn.filemanager.ConfigManager;
import me.zenroro.simpleportalsspawn.utils.ColorCodes;
import me.zenroro.simpleportalsspawn.utils.LocationManager;
import me.zenroro.simpleportalsspawn.utils.PortalManager;
import me.zenroro.simpleportalsspawn.utils.SymbolsManager;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles the plugin's subcommands for players only. Every branch returns true, so a bad call is
 * reported with a message from the language file, never with Bukkit's usage line.
 */
public class Commands implements CommandExecutor
{
    // Entries shown on one page of the spawnpoints and linkedworlds lists
    private static final int LINES_PER_PAGE = 5;

    private Main plugin;
    private ConfigManager cm;
    private LocationManager lm;
    private PortalManager pm;
    private SymbolsManager sm;

    /**
     * Keeps the shared plugin and helper references; the executor holds no other state between
     * calls.
     */
    public Commands(Main plugin, ConfigManager cm, LocationManager lm, PortalManager pm, SymbolsManager sm)
    {
        this.plugin = plugin;
        this.cm = cm;
        this.lm = lm;
        this.pm = pm;
        this.sm = sm;
    }

    /**
     * Argument counts of zero to three each have their own branch, and more than three is always
     * unknown; a subcommand given with the wrong count falls to that count's syntax or
     * unknown-command message.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        // The console and command blocks are refused, because every subcommand reads the sender's
        // location or checks their permissions.
        if (!(sender instanceof Player))
        {
            // This reply is fixed text, not taken from the language file, so it carries no prefix.
            sender.sendMessage("Only players can execute this command!");
            return true;
        }
        // Past the check above the sender is a player, so this cast cannot fail.
        Player player = (Player)sender;
        // With no arguments, the command only shows the plugin info line. No permission is needed.
        if (args.length == 0)
        {
            // The "&r" after the prefix resets its colours before the info text, and the version
            // comes from the plugin's description file.
            sender.sendMessage(ColorCodes.translateColors(plugin.getLanguageConfig().getString("prefix") + "&r " + "&7Created by &fExampleDev &7- Version: &f" + plugin.getDescription().getVersion()));
            return true;
        }
        else if (args.length == 1)
        {
            // In this branch, a subcommand that needs more arguments only gets its syntax message.
            if (args[0].equalsIgnoreCase("setworldspawn"))
            {
                // Only NETHER, THE_END and NORMAL are handled. In any other environment the
                // subcommand sends no reply.
                if (player.getWorld().getEnvironment().equals(World.Environment.NETHER))
                {
                    // Permissions are checked per world type
                    if (player.hasPermission("simpleportalsspawn.setworldspawn.nether"))
                    {
                        lm.setWorldSpawn(player, "nether");
                        // configSave follows a permitted change only, so a refused call returns
                        // without it.
                        cm.configSave();
                    }
                    else
                    {
                        sendLanguageMessage(player, "no_permission");
                    }
                }
                else if (player.getWorld().getEnvironment().equals(World.Environment.THE_END))
                {
                    if (player.hasPermission("simpleportalsspawn.setworldspawn.end"))
                    {
                        lm.setWorldSpawn(player, "end");
                        cm.configSave();
                    }
                    else
                    {
                        sendLanguageMessage(player, "no_permission");
                    }
                }
                else if (player.getWorld().getEnvironment().equals(World.Environment.NORMAL))
                {
                    if (player.hasPermission("simpleportalsspawn.setworldspawn.overworld"))
                    {
                        lm.setWorldSpawn(player, "overworld");
                        cm.configSave();
                    }
                    else
                    {
                        sendLanguageMessage(player, "no_permission");
                    }
                }
            }
            else if (args[0].equalsIgnoreCase("addworldspawn"))
            {
                // Follows the same per-dimension structure as setworldspawn, with the
                // addworldspawn nodes, and likewise sends nothing in other environments.
                if (player.getWorld().getEnvironment().equals(World.Environment.NETHER))
                {
                    // Permissions are checked per world type
                    if (player.hasPermission("simpleportalsspawn.addworldspawn.nether"))
                    {
                        lm.addWorldSpawn(player, "nether");
                        cm.configSave();
                    }
                    else
                    {
                        sendLanguageMessage(player, "no_permission");
                    }
                }
                else if (player.getWorld().getEnvironment().equals(World.Environment.THE_END))
                {
                    if (player.hasPermission("simpleportalsspawn.addworldspawn.end"))
                    {
                        lm.addWorldSpawn(player, "end");
                        cm.configSave();
                    }
                    else
                    {
                        sendLanguageMessage(player, "no_permission");
                    }
                }
                else if (player.getWorld().getEnvironment().equals(World.Environment.NORMAL))
                {
                    if (player.hasPermission("simpleportalsspawn.addworldspawn.overworld"))
                    {
                        lm.addWorldSpawn(player, "overworld");
                        cm.configSave();
                    }
                    else
                    {
                        sendLanguageMessage(player, "no_permission");
                    }
                }
            }
            else if (args[0].equalsIgnoreCase("reload"))
            {
                if (player.hasPermission("simpleportalsspawn.reload"))
                {
                    // The main config is reloaded first, so the configSave below works on the
                    // values just read from disk.
                    plugin.reloadConfigFile(player);
                    plugin.reloadLanguageFile(player);
                    cm.configSave();
                }
                else
                {
                    sendLanguageMessage(player, "no_permission");
                }
            }
            else if (args[0].equalsIgnoreCase("changeportalspeed"))
            {
                // With one argument, changeportalspeed only shows its syntax message. The value
                // must come as a second argument.
                sendSyntaxError(player, "simpleportalsspawn.changeportalspeed", "portal_speed_syntax_error");
            }
            else if (args[0].equalsIgnoreCase("toggleportal"))
            {
                sendSyntaxError(player, "simpleportalsspawn.toggleportal", "toggleportal_syntax_error");
            }
            else if (args[0].equalsIgnoreCase("linkworld"))
            {
                sendSyntaxError(player, "simpleportalsspawn.linkworld", "linkworld_syntax_error");
            }
            else if (args[0].equalsIgnoreCase("removespawn"))
            {
                sendSyntaxError(player, "simpleportalsspawn.removespawn", "removespawn_syntax_error");
            }
            else if (args[0].equalsIgnoreCase("spawnpoints"))
            {
                sendSyntaxError(player, "simpleportalsspawn.spawnpoints", "spawnpoints_syntax_error");
            }
            else if (args[0].equalsIgnoreCase("removelinkedworld"))
            {
                sendSyntaxError(player, "simpleportalsspawn.removelinkedworld", "removelinkedworld_syntax_error");
            }
            else if (args[0].equalsIgnoreCase("linkedworlds"))
            {
                sendSyntaxError(player, "simpleportalsspawn.linkedworlds", "linkedworlds_syntax_error");
            }
            else
            {
                sendLanguageMessage(player, "unknown_command");
            }
        }
        else if (args.length == 2)
        {
            // Subcommand names are matched ignoring case, so "ChangePortalSpeed" works the same as
            // "changeportalspeed".
            if (args[0].equalsIgnoreCase("changeportalspeed"))
            {
                if (player.hasPermission("simpleportalsspawn.changeportalspeed"))
                {
                    try
                    {
                        // For example, "abc" throws here and "0" parses but fails the check below;
                        // both reach the syntax message after the try.
                        int speed = Integer.parseInt(args[1]);
                        // Zero and negative values are rejected with the same syntax message as
                        // non-numeric input.
                        if (speed >= 1)
                        {
                            // Both the config value and the cached field are updated, so the new
                            // speed takes effect without a reload.
                            plugin.getConfig().set("nether_spawn.time_in_portal", speed);
                            // time_in_portal is in seconds, so a speed of 5 means 100 ticks in the
                            // portal at 20 ticks a second.
                            plugin.time_in_portal = speed;
                            sendLanguageMessage(player, "changed_portal_speed");
                            cm.configSave();
                            return true;
                        }
                    }
                    catch (NumberFormatException e)
                    {
                    }
                    // Reached after a parse failure or a speed below 1, and only by a player who
                    // has the permission.
                    sendLanguageMessage(player, "portal_speed_syntax_error");
                    return true;
                }
                // Without the node nothing is parsed, and the method returns true at its end.
                sendLanguageMessage(player, "no_permission");
            }
            else if (args[0].equalsIgnoreCase("toggleportal"))
            {
                if (player.hasPermission("simpleportalsspawn.toggleportal"))
                {
                    // Only "nether" and "end" can be toggled. Any other second argument gets the
                    // syntax message.
                    if (args[1].equalsIgnoreCase("nether") || args[1].equalsIgnoreCase("end"))
                    {
                        // Lowercasing lets "NETHER" or "End" reach the toggle as "nether" or
                        // "end".
                        pm.togglePortal(player, args[1].toLowerCase());
                        cm.configSave();
                        return true;
                    }
                    sendLanguageMessage(player, "toggleportal_syntax_error");
                    return true;
                }
                sendLanguageMessage(player, "no_permission");
            }
            else if (args[0].equalsIgnoreCase("spawnpoints"))
            {
                // Without a page, the first page is shown
                sendSpawnpoints(player, args[1], "1");
            }
            else if (args[0].equalsIgnoreCase("linkedworlds"))
            {
                sendLinkedWorlds(player, args[1], "1");
            }
            else if (args[0].equalsIgnoreCase("linkworld"))
            {
                // linkworld needs both world names, so two arguments are not enough.
                sendSyntaxError(player, "simpleportalsspawn.linkworld", "linkworld_syntax_error");
            }
            else if (args[0].equalsIgnoreCase("removespawn"))
            {
                // removespawn needs both the stored entry and the dimension, so two arguments only
                // get the syntax message.
                sendSyntaxError(player, "simpleportalsspawn.removespawn", "removespawn_syntax_error");
            }
            else if (args[0].equalsIgnoreCase("removelinkedworld"))
            {
                sendSyntaxError(player, "simpleportalsspawn.removelinkedworld", "removelinkedworld_syntax_error");
            }
            else
            {
                sendLanguageMessage(player, "unknown_command");
            }
        }
        else if (args.length == 3)
        {
            if (args[0].equalsIgnoreCase("linkworld"))
            {
                if (player.hasPermission("simpleportalsspawn.linkworld"))
                {
                    // The other world is appended to the list under linked_worlds.<world>
                    List<String> linkedWorlds = plugin.getConfig().getStringList("linked_worlds." + args[1]);
                    linkedWorlds.add(args[2]);
                    plugin.getConfig().set("linked_worlds." + args[1], linkedWorlds);
                    // The %world1% and %world2% placeholders in the linked_world text become the
                    // two world names.
                    player.sendMessage(ColorCodes.translateColors(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("linked_world").replace("%world1%", args[1]).replace("%world2%", args[2])));
                    plugin.saveConfig();
                    cm.configSave();
                    return true;
                }
                sendLanguageMessage(player, "no_permission");
            }
            else if (args[0].equalsIgnoreCase("removespawn"))
            {
                if (player.hasPermission("simpleportalsspawn.removespawn"))
                {
                    // Only overworld and nether spawnpoints can be removed
                    if (args[2].equalsIgnoreCase("overworld") || args[2].equalsIgnoreCase("nether"))
                    {
                        // For example, "Nether" becomes the key nether_spawn.spawnpoints.
                        String section = args[2].toLowerCase() + "_spawn.spawnpoints";
                        // args[1] is the whole stored entry, such as "world,0.5,64.0,0.5,0.0,0.0",
                        // which is the same text the list's remove button puts in its command; the
                        // returned text is shown after the prefix.
                        String msg = lm.removeLocation(plugin.getConfig().getStringList(section), args[1], section);
                        player.sendMessage(ColorCodes.translateColors(plugin.getLanguageConfig().getString("prefix") + "&r " + msg));
                        cm.configSave();
                        return true;
                    }
                    sendLanguageMessage(player, "removespawn_syntax_error");
                    return true;
                }
                sendLanguageMessage(player, "no_permission");
            }
            else if (args[0].equalsIgnoreCase("removelinkedworld"))
            {
                if (player.hasPermission("simpleportalsspawn.removelinkedworld"))
                {
                    // Here args[1] names the world whose list is edited, and args[2] is the linked
                    // world taken out of it.
                    String section = "linked_worlds." + args[1];
                    String msg = lm.removeLinkedWorld(plugin.getConfig().getStringList(section), args[2], section);
                    player.sendMessage(ColorCodes.translateColors(plugin.getLanguageConfig().getString("prefix") + "&r " + msg));
                    cm.configSave();
                    return true;
                }
                sendLanguageMessage(player, "no_permission");
            }
            else if (args[0].equalsIgnoreCase("spawnpoints"))
            {
                // The page is passed as typed, and sendSpawnpoints parses it.
                sendSpawnpoints(player, args[1], args[2]);
            }
            else if (args[0].equalsIgnoreCase("linkedworlds"))
            {
                sendLinkedWorlds(player, args[1], args[2]);
            }
            else
            {
                sendLanguageMessage(player, "unknown_command");
            }
        }
        else if (args.length > 3)
        {
            // For example, "toggleportal nether now" has three words after the command and gets
            // the unknown-command message.
            sendLanguageMessage(player, "unknown_command");
        }
        return true;
    }

    // Sends the language file's message under key, after the prefix
    private void sendLanguageMessage(Player player, String key)
    {
        player.sendMessage(ColorCodes.translateColors(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString(key)));
    }

    // Sends the subcommand's syntax message, or no_permission when the player lacks the node
    private void sendSyntaxError(Player player, String permission, String syntaxError)
    {
        // Used where a subcommand is known but given too few arguments, so a player without the
        // node gets no_permission instead of the syntax.
        sendLanguageMessage(player, player.hasPermission(permission) ? syntaxError : "no_permission");
    }

    /**
     * Lists one page of a dimension's spawnpoints, each with a button that removes it, then the
     * page buttons. A page past the end or below 1 shows the first page.
     */
    private void sendSpawnpoints(Player player, String worldType, String pageText)
    {
        if (!player.hasPermission("simpleportalsspawn.spawnpoints"))
        {
            sendLanguageMessage(player, "no_permission");
            return;
        }
        // Only overworld and nether spawnpoints are listed, and the page must be a number
        if (!worldType.equalsIgnoreCase("overworld") && !worldType.equalsIgnoreCase("nether"))
        {
            sendLanguageMessage(player, "spawnpoints_syntax_error");
            return;
        }
        int page;
        try
        {
            page = Integer.parseInt(pageText);
        }
        catch (NumberFormatException e)
        {
            sendLanguageMessage(player, "spawnpoints_syntax_error");
            return;
        }
        worldType = worldType.toLowerCase();
        List<String> spawnpoints = plugin.getConfig().getStringList(worldType + "_spawn.spawnpoints");
        // The last page is (size - 1) / 5 + 1, so 12 entries give 3 pages and a request for page 4
        // shows page 1. An empty list gives (-1) / 5 + 1 = 1, because integer division truncates
        // toward zero, so page 1 stays and only the page buttons are sent.
        if (page < 1 || page > (spawnpoints.size() - 1) / LINES_PER_PAGE + 1)
        {
            page = 1;
        }
        // Page 3 of 12 entries runs i over 10 and 11: the second bound stops at the end of the
        // page, the first at the end of the list.
        for (int i = (page - 1) * LINES_PER_PAGE; i < spawnpoints.size() && i < page * LINES_PER_PAGE; i++)
        {
            // Each remove button carries "/sps removespawn <entry> <dimension>", with the
            // dimension lowercased above, which is the three-argument form onCommand reads.
            plugin.getJsonInterface().sendJSONMessage(player, spawnpoints.get(i), sm.getJSONSymbol("spawnpoints.remove_location", "/sps removespawn " + spawnpoints.get(i) + " " + worldType));
        }
        // The page buttons carry page - 1 and page + 1 without bounds. From page 1 the previous
        // button asks for page 0, and from the last page the next button asks for one past it; the
        // check above turns both into page 1.
        plugin.getJsonInterface().sendBottomJSONMessage(player, sm.getJSONSymbol("spawnpoints.previous_page", "/sps spawnpoints " + worldType + " " + (page - 1)), sm.getJSONSymbol("spawnpoints.next_page", "/sps spawnpoints " + worldType + " " + (page + 1)));
    }

    /**
     * Shows a button that links a new world, then one page of the worlds linked with the given
     * world, each with a button that removes it, then the page buttons. A page past the end or
     * below 1 shows the first page.
     */
    private void sendLinkedWorlds(Player player, String world, String pageText)
    {
        // The world name is used as given, so any name lists its linked_worlds entry, even an
        // empty one.
        if (!player.hasPermission("simpleportalsspawn.linkedworlds"))
        {
            sendLanguageMessage(player, "no_permission");
            return;
        }
        int page;
        try
        {
            page = Integer.parseInt(pageText);
        }
        catch (NumberFormatException e)
        {
            sendLanguageMessage(player, "linkedworlds_syntax_error");
            return;
        }
        List<String> linkedWorlds = plugin.getConfig().getStringList("linked_worlds." + world);
        // Uses the same last-page formula as sendSpawnpoints, so an empty list keeps page 1.
        if (page < 1 || page > (linkedWorlds.size() - 1) / LINES_PER_PAGE + 1)
        {
            page = 1;
        }
        // The add button is sent above the list on every page and carries "/sps linkworld <world>
        // ", which ends in a space before the missing second world name.
        plugin.getJsonInterface().sendAddLinkedWorldsJSONMessage(player, sm.getJSONSymbol("linkedworlds.add_linkedworld", "/sps linkworld " + world + " "));
        for (int i = (page - 1) * LINES_PER_PAGE; i < linkedWorlds.size() && i < page * LINES_PER_PAGE; i++)
        {
            // Each remove button carries "/sps removelinkedworld <world> <linked>", in the
            // argument order onCommand reads.
            plugin.getJsonInterface().sendLinkedWorldsJSONMessage(player, linkedWorlds.get(i), sm.getJSONSymbol("linkedworlds.remove_linkedworld", "/sps removelinkedworld " + world + " " + linkedWorlds.get(i)));
        }
        plugin.getJsonInterface().sendBottomJSONMessage(player, sm.getJSONSymbol("linkedworlds.previous_page", "/sps linkedworlds " + world + " " + (page - 1)), sm.getJSONSymbol("linkedworlds.next_page", "/sps linkedworlds " + world + " " + (page + 1)));
    }
}
