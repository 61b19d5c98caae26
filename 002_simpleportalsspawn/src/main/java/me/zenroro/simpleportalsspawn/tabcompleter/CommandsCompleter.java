/*
 * Completes /sps arguments from fixed lists, the names of loaded worlds, and lists stored in the
 * plugin's config. onTabComplete picks a candidate list by argument position and first argument,
 * then keeps the candidates whose lowercase form starts with the lowercased last word. Positions
 * with no candidates, such as a fourth argument, yield an empty list.
 */
package me.zenroro.simpleportalsspawn.tabcompleter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zenroro.simpleportalsspawn.Main;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Offers the subcommand names, then their fixed arguments: dimensions, world names, the stored
 * spawnpoints and linked worlds. Only the options starting with what was typed are returned.
 */
public class CommandsCompleter implements TabCompleter
{
    private static final List<String> SUBCOMMANDS = Arrays.asList("setworldspawn", "addworldspawn", "reload", "changeportalspeed", "toggleportal",
            "linkworld", "removespawn", "spawnpoints", "removelinkedworld", "linkedworlds");

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args)
    {
        List<String> options = new ArrayList<String>();
        // The plugin is looked up by name on each call; its config supplies the spawnpoint and
        // linked-world candidates.
        Main plugin = (Main)Bukkit.getPluginManager().getPlugin("SimplePortalsSpawn");
        if (args.length == 1)
        {
            // The shared constant list is only read by the filter below, never added to.
            options = SUBCOMMANDS;
        }
        else if (args.length == 2)
        {
            if (args[0].equalsIgnoreCase("toggleportal"))
            {
                options = Arrays.asList("nether", "end");
            }
            else if (args[0].equalsIgnoreCase("spawnpoints"))
            {
                options = Arrays.asList("overworld", "nether");
            }
            else if (args[0].equalsIgnoreCase("linkworld") || args[0].equalsIgnoreCase("removelinkedworld") || args[0].equalsIgnoreCase("linkedworlds"))
            {
                options = getWorldNames();
            }
            else if (args[0].equalsIgnoreCase("removespawn"))
            {
                // The spawnpoints of both dimensions, as "world,x,y,z,yaw,pitch"
                options.addAll(plugin.getConfig().getStringList("overworld_spawn.spawnpoints"));
                options.addAll(plugin.getConfig().getStringList("nether_spawn.spawnpoints"));
            }
        }
        else if (args.length == 3)
        {
            if (args[0].equalsIgnoreCase("linkworld"))
            {
                options = getWorldNames();
            }
            else if (args[0].equalsIgnoreCase("removespawn"))
            {
                options = Arrays.asList("overworld", "nether");
            }
            else if (args[0].equalsIgnoreCase("removelinkedworld"))
            {
                // args[1] is the world whose linked names are offered, and an unknown world gives
                // an empty list.
                options = plugin.getConfig().getStringList("linked_worlds." + args[1]);
            }
        }
        List<String> completions = new ArrayList<String>();
        for (String option : options)
        {
            // An empty last word matches every option, and "re" as the first word gives reload,
            // removespawn and removelinkedworld; each kept option keeps its own case.
            if (option.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
            {
                completions.add(option);
            }
        }
        return completions;
    }

    private List<String> getWorldNames()
    {
        List<String> worldNames = new ArrayList<String>();
        // Names come in the order the server returns its loaded worlds.
        for (World world : Bukkit.getWorlds())
        {
            worldNames.add(world.getName());
        }
        return worldNames;
    }
}
