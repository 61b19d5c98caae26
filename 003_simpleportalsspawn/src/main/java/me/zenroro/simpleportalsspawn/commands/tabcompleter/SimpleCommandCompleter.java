/*
 * Supplies tab completion for the plugin's command. The first argument is matched against the
 * registered subcommands the sender has permission for, and later arguments are handed to the
 * matched subcommand.
 */
package me.zenroro.simpleportalsspawn.commands.tabcompleter;

import java.util.ArrayList;
import java.util.List;

import me.zenroro.simpleportalsspawn.api.subcommand.SubCommand;
import me.zenroro.simpleportalsspawn.commands.SimplePortalsSpawn;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class SimpleCommandCompleter implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String alias, String[] args) {
        List<String> completer = new ArrayList<>();

        for (SubCommand subCommand : SimplePortalsSpawn.getSubcommands()) {
            // With one argument, every permitted subcommand whose name starts with the typed text,
            // ignoring case, is suggested.
            if (args.length == 1) {
                if (subCommand.hasPermission(commandSender) && subCommand.getSubcommand().toLowerCase()
                        .startsWith(args[0].toLowerCase()))
                    completer.add(subCommand.getSubcommand());
            } else if (args.length > 1) {
                if (subCommand.hasPermission(commandSender) && subCommand.getSubcommand()
                        .toLowerCase().startsWith(args[0].toLowerCase())) {
                    // The first permitted subcommand whose name starts with args[0] answers.
                    // Passing args.length - 2 makes index 0 the first argument after the
                    // subcommand.
                    completer = subCommand.getArgsCompleter(args.length - 2, args);
                    break;
                }
            }
        }

        // A null from a subcommand becomes an empty list.
        return completer == null ? new ArrayList<>() : completer;
    }

}
