/*
 * Stores the player's current location as a new spawn destination under a given ID, with an
 * optional permission, and reports the stored values. As in RemoveSpawnCommand, the permission
 * check uses the base permission suffixed with the environment of the player's world, and it runs
 * before the syntax check. Tab completion prompts for an ID and then suggests per-environment
 * permission nodes built from that ID.
 */
package me.zenroro.simpleportalsspawn.commands.subcommands;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.zenroro.simpleportalsspawn.api.SimplePortalsAPI;
import me.zenroro.simpleportalsspawn.api.destinations.SimpleDestination;
import me.zenroro.simpleportalsspawn.api.subcommand.SubCommand;
import me.zenroro.simpleportalsspawn.utils.EnvironmentUtils;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;
import me.zenroro.simpleportalsspawn.utils.Permissions;
import me.zenroro.simpleportalsspawn.utils.Placeholders;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetSpawnCommand extends SubCommand {

    public SetSpawnCommand(String command, String subcommand, String syntax, int minArgs, int maxArgs, boolean
            needPermission, String permission) {
        super(command, subcommand, syntax, minArgs, maxArgs, needPermission, permission);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (!isAPlayer(sender)) return;

        Player player = (Player) sender;
        String environment = EnvironmentUtils.toString(player.getWorld().getEnvironment(), true);

        if (needPermission() && !Permissions.hasPermissions(player, String.format("%s.%s", getPermission(), environment)))
            return;
        if (!correctSyntax(sender, args)) return;

        // The third argument is passed as the destination's permission only when the argument
        // count equals the maximum; otherwise null is passed. A null result ends the command here
        // without any message from this method.
        SimpleDestination newDestination = SimplePortalsAPI.getInstance().addNewDestination(player.getLocation(),
                args[1], args.length == getMaxArgs() ? args[2] : null, true);
        if (newDestination == null) return;

        // Most values come from the destination as stored by addNewDestination rather than from
        // the raw arguments, and "None" is shown for a missing permission.
        Map<String, String> placeholders = Placeholders.createPlaceholdersMap("%command%", getCommand(),
                "%id%", args[1], "%command-permission%", needPermission() ? getPermission() + "." + environment : "None",
                "%minArgs%", "" + getMinArgs(), "%maxArgs%", "" + getMaxArgs(), "%id%", newDestination.getId(),
                "%world%", newDestination.getWorldName(), "%environment%", environment, "%x%", "" + newDestination.getX(),
                "%y%", "" + newDestination.getY(), "%z%", "" + newDestination.getZ(),
                "%yaw%", "" + newDestination.getYaw(), "%pitch%", "" + newDestination.getPitch(),
                "%permission%", newDestination.getPermission() == null ? "None" : newDestination.getPermission());
        MessagesSender.sendJSONMessage(player, "set_new_destination", placeholders, true);
    }

    @Override
    public List<String> getArgsCompleter(int index, String[] args) {
        switch (index) {
            case 0 -> {
                // This hint is shown only while the ID argument is empty. Once something is typed,
                // the arrow case ends without returning, and null is returned below.
                if (args[args.length - 1] == null || args[args.length - 1].isEmpty()) return Arrays.asList("I need an ID for this SpawnPoint!");
            }
            case 1 -> {
                // The ID typed just before the current argument fills the node: for args
                // {subcommand, "hub", ""} the suggestions are simpleportalsspawn.overworld.hub,
                // simpleportalsspawn.nether.hub and simpleportalsspawn.the_end.hub.
                String permission = "simpleportalsspawn.%s." + args[args.length - 2];
                return Arrays.asList(String.format(permission, "overworld"), String.format(permission, "nether"),
                        String.format(permission ,"the_end"));
            }
        }

        return null;
    }

}
