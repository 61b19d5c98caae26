/*
 * Links one world to another for a given environment type, creating the link record for the source
 * world on first use. execute checks the player and the syntax, then normalises and validates the
 * environment argument before testing the permission suffixed with it. The link is stored only
 * when both world names pass WorldUtils.isValid. Tab completion offers loaded world names for the
 * two world arguments and the three environment names for the last.
 */
package me.zenroro.simpleportalsspawn.commands.subcommands;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.zenroro.simpleportalsspawn.api.SimplePortalsAPI;
import me.zenroro.simpleportalsspawn.api.linkedworlds.SimpleLinkedWorld;
import me.zenroro.simpleportalsspawn.api.subcommand.SubCommand;
import me.zenroro.simpleportalsspawn.utils.EnvironmentUtils;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;
import me.zenroro.simpleportalsspawn.utils.Permissions;
import me.zenroro.simpleportalsspawn.utils.Placeholders;
import me.zenroro.simpleportalsspawn.utils.WorldUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.generator.WorldInfo;

public class SetLinkedWorldCommand extends SubCommand {

    public SetLinkedWorldCommand(String command, String subcommand, String syntax, int minArgs, int maxArgs, boolean
            needPermission, String permission) {
        super(command, subcommand, syntax, minArgs, maxArgs, needPermission, permission);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (!isAPlayer(sender)) return;

        if (!correctSyntax(sender, args)) return;
        // Lowercasing writes back into the caller's args array, so the permission check, the
        // placeholder and the environment lookup all see the lowercased form; "The_End" typed from
        // completion becomes "the_end".
        args[3] = args[3].toLowerCase();

        // Only these three literal values are accepted; anything else reports the command syntax
        // instead of a separate message.
        if (!args[3].equals("overworld") && !args[3].equals("nether") && !args[3].equals("the_end")) {
            sendSyntaxError(sender);
            return;
        }

        if (needPermission() && !Permissions.hasPermissions(sender, String.format("%s.%s", getPermission(), args[3])))
            return;

        // Unlike in the spawn commands, %command-permission% here is the base permission without
        // the environment suffix.
        Map<String, String> placeholders = Placeholders.createPlaceholdersMap(
                "%command%", getCommand(), "%world%", args[1], "%world-to-link%", args[2], "%command-permission%",
                getPermission(), "%minArgs%", "" + getMinArgs(), "%maxArgs%", "" + getMaxArgs(), "%environment%",
                args[3]);

        if (WorldUtils.isValid(args[1]) && WorldUtils.isValid(args[2])) {
            // The record is keyed by the source world name. When none exists, a new one is created
            // and appended to the API's list before the link is set, so repeated calls for the
            // same world update one record.
            SimpleLinkedWorld linkedWorld = SimplePortalsAPI.getInstance().getLinkedWorld(args[1]);
            if (linkedWorld == null) {
                linkedWorld = new SimpleLinkedWorld(args[1]);
                SimplePortalsAPI.getInstance().getLinkedWorlds().add(linkedWorld);
            }

            linkedWorld.setLinkedWorld(args[2], EnvironmentUtils.getEnvironmentFromString(args[3]));
            MessagesSender.sendJSONMessage(sender, "set_linkedworld", placeholders, true);
        } else
            MessagesSender.sendJSONMessage(sender, "world_name_invalid", placeholders, true);
    }

    @Override
    public List<String> getArgsCompleter(int index, String[] args) {
        switch (index) {
            // Indexes 0 and 1 are the source world and the world to link, both completed from the
            // worlds the server currently has loaded.
            case 0, 1 -> {
                return Bukkit.getWorlds().stream().map(WorldInfo::getName)
                        .filter(world -> args[args.length - 1] != null && !args[args.length - 1].isBlank() ?
                        world.toLowerCase().startsWith(args[args.length - 1].toLowerCase()) : true).toList();
            }
            // Suggestions are capitalised, but execute lowercases the argument, so any casing is
            // accepted.
            case 2 -> {
                return Arrays.asList("Overworld", "Nether", "The_End").stream()
                        .filter(world -> args[args.length - 1] != null && !args[args.length - 1].isBlank() ?
                                world.toLowerCase().startsWith(args[args.length - 1].toLowerCase()) : true).toList();
            }
        }

        return null;
    }

}
