/*
 * Handles a plugin command by sending the first argument to one of ten subcommands. The
 * constructor registers each subcommand with its usage text, argument limits and a permission node
 * in the form "<command>.cmd.<name>". onCommand prints plugin info when no argument is given,
 * otherwise runs the first subcommand whose name matches args[0], ignoring case, and sends an
 * unknown-command message when none matches.
 */
package me.zenroro.simpleportalsspawn.commands;

import java.util.ArrayList;
import java.util.List;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.subcommand.SubCommand;
import me.zenroro.simpleportalsspawn.commands.subcommands.AddLinkedWorldCommand;
import me.zenroro.simpleportalsspawn.commands.subcommands.AddSpawnCommand;
import me.zenroro.simpleportalsspawn.commands.subcommands.DestinationsCommand;
import me.zenroro.simpleportalsspawn.commands.subcommands.HelpCommand;
import me.zenroro.simpleportalsspawn.commands.subcommands.LinkedWorldsCommand;
import me.zenroro.simpleportalsspawn.commands.subcommands.ReloadCommand;
import me.zenroro.simpleportalsspawn.commands.subcommands.RemoveLinkedWorldCommand;
import me.zenroro.simpleportalsspawn.commands.subcommands.RemoveSpawnCommand;
import me.zenroro.simpleportalsspawn.commands.subcommands.SetLinkedWorldCommand;
import me.zenroro.simpleportalsspawn.commands.subcommands.SetSpawnCommand;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class SimplePortalsSpawn implements CommandExecutor {

    /**
     * The list is static, so every constructed executor appends its ten entries to the same list,
     * and getSubcommands returns that list itself.
     */
    private static final List<SubCommand> subCommands = new ArrayList<>();
    private final String command;

    public SimplePortalsSpawn(String command) {
        // The min and max counts include the subcommand name: addlinkedworld needs exactly 4
        // tokens, for example "addlinkedworld world1 world2 nether".
        subCommands.add(new AddLinkedWorldCommand(command, "addlinkedworld", String.format("%s addlinkedworld <world> <world to link> <overworld/nether/the_end>", command),
                4, 4, true, String.format("%s.cmd.addlinkedworld", command)));
        subCommands.add(new AddSpawnCommand(command, "addspawn", String.format("%s addspawn <ID> [permission]", command),
                2, 3, true, String.format("%s.cmd.addspawn", command)));
        subCommands.add(new DestinationsCommand(command, "destinations", String.format("%s destinations <overworld/nether/the_end> [page]", command),
                2, 3, true, String.format("%s.cmd.destinations", command)));
        // help needs no permission and gets the list still being filled; it holds the same object,
        // so it also sees the entries added after it.
        subCommands.add(new HelpCommand(command, "help", String.format("%s help [page]", command),
                1, 2, false, null, subCommands));
        subCommands.add(new LinkedWorldsCommand(command, "linkedworlds", String.format("%s linkedworlds <world> <overworld/nether/the_end> [page]", command),
                3, 4, true, String.format("%s.cmd.linkedworlds", command)));
        subCommands.add(new ReloadCommand(command, "reload", String.format("%s reload", command),
                1, 1, true, String.format("%s.cmd.reload", command)));
        subCommands.add(new RemoveLinkedWorldCommand(command, "removelinkedworld", String.format("%s removelinkedworld <world> <world to unlink> <overworld/nether/the_end>", command),
                4, 4, true, String.format("%s.cmd.removelinkedworld", command)));
        subCommands.add(new RemoveSpawnCommand(command, "removespawn", String.format("%s removespawn <ID>", command),
                2, 2, true, String.format("%s.cmd.removespawn", command)));
        subCommands.add(new SetLinkedWorldCommand(command, "setlinkedworld", String.format("%s setlinkedworld <world> <world to link> <overworld/nether/the_end>", command),
                4, 4, true, String.format("%s.cmd.setlinkedworld", command)));
        subCommands.add(new SetSpawnCommand(command, "setspawn", String.format("%s setspawn <ID> [permission]", command),
                2, 3, true, String.format("%s.cmd.setspawn", command)));

        this.command = command;
        SimplePortalsMain plugin = SimplePortalsMain.getInstance();
        plugin.getLogger().info(String.format("%s: Registered!", command));
        plugin.getLogger().info(String.format("%s: Loaded %s subcommands!", command, subCommands.size()));
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, @NotNull String[] args) {

        if (args.length == 0) {
            String prefix = SimplePortalsMain.getInstance().getLanguageManager().getConfiguration().getString("prefix");
            // The author list's toString gives "[a, b]", and the regex strips the outer brackets
            // to leave "a, b" before colour codes are translated.
            sender.sendMessage(MessagesSender.translateColors(String.format("%s &7Created by &f" + SimplePortalsMain.getInstance().getDescription().getAuthors().toString().replaceAll("\\[(.*?)\\]", "$1") +
                    " &7- Version: &f%s", prefix, SimplePortalsMain.getInstance().getDescription().getVersion())));
            return true;
        }

        // Search for a subcommand
        for (SubCommand subCommand : subCommands) {
            // Matching follows insertion order, and the full args array is passed on, so each
            // subcommand sees its own name at index 0.
            if (subCommand.getSubcommand().equalsIgnoreCase(args[0])) {
                subCommand.execute(sender, args);
                return true;
            }
        }
        MessagesSender.sendJSONMessage(sender, "unknown_command", null, true);
        // Always returns true, so Bukkit never shows the usage text from plugin.yml.
        return true;
    }

    public static List<SubCommand> getSubcommands() {
        return subCommands;
    }
}
