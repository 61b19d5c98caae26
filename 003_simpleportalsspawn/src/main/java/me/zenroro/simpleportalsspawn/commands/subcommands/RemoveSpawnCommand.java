/*
 * Removes a stored spawn destination by ID for the environment the executing player is standing
 * in, and reports the result through a JSON message. execute checks three things in order: the
 * sender is a player, the sender holds the permission suffixed with that environment, and the
 * argument syntax is correct. Because of that order, args[1] is read only after the syntax check
 * has passed. The placeholder map is built before the deletion so the failure message can still
 * show the typed ID, and is then extended with the removed destination's stored values.
 * getArgsCompleter offers destination IDs for the first argument after the subcommand.
 */
package me.zenroro.simpleportalsspawn.commands.subcommands;

import java.util.ArrayList;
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

public class RemoveSpawnCommand extends SubCommand {

    public RemoveSpawnCommand(String command, String subcommand, String syntax, int minArgs, int maxArgs,
                              boolean needPermission, String permission) {
        super(command, subcommand, syntax, minArgs, maxArgs, needPermission, permission);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (!isAPlayer(sender)) return;

        Player player = (Player) sender;
        // This environment string becomes the permission suffix, a placeholder and the container
        // key for the deletion, so all three follow the player's current world rather than any
        // argument.
        String environment = EnvironmentUtils.toString(player.getWorld().getEnvironment(), true);
        if (needPermission() && !Permissions.hasPermissions(player, String.format("%s.%s", getPermission(), environment)))
            return;
        if (!correctSyntax(sender, args)) return;

        Map<String, String> placeholders = Placeholders.createPlaceholdersMap(
                "%command%", getCommand(), "%command-permission%", needPermission() ? getPermission() + "." + environment : "None",
                "%minArgs%", "" + getMinArgs(), "%maxArgs%", "" + getMaxArgs(), "%id%", args[1]);

        // Deletion and lookup happen in one call; a null result means no destination with this ID
        // existed in that environment, and nothing was removed.
        SimpleDestination oldDestination = SimplePortalsAPI.getInstance().deleteDestination(args[1], environment);
        if (oldDestination == null) {
            MessagesSender.sendJSONMessage(player, "unknown_destination", placeholders, true);
            return;
        }

        // putAll overwrites the earlier %id% with the ID stored on the removed destination; a
        // destination without its own permission shows "None".
        placeholders.putAll(Placeholders.createPlaceholdersMap(
                "%id%", oldDestination.getId(), "%world%", oldDestination.getWorldName(), "%environment%", environment,
                "%x%", "" + oldDestination.getX(), "%y%", "" + oldDestination.getY(), "%z%", "" + oldDestination.getZ(),
                "%yaw%", "" + oldDestination.getYaw(), "%pitch%", "" + oldDestination.getPitch(),
                "%permission%", oldDestination.getPermission() == null ? "None" : oldDestination.getPermission()));
        MessagesSender.sendJSONMessage(player, "removed_destination", placeholders, true);
    }

    @Override
    public List<String> getArgsCompleter(int index, String[] args) {
        switch (index) {
            // Index 0 is the first argument after the subcommand name: for args {subcommand, "sp"}
            // the completer passes index 0, and "sp" is the prefix being matched.
            case 0 -> {
                SimplePortalsAPI api = SimplePortalsAPI.getInstance();
                // IDs are gathered into one mutable list from the overworld, nether and end
                // containers, in that order, so an ID used in several environments appears once
                // for each.
                List<String> destinations = new ArrayList<>(api.getOverworldDestinationsContainer().getDestinations()
                        .stream().map(SimpleDestination::getId).toList());
                destinations.addAll(api.getNetherDestinationsContainer().getDestinations().stream()
                        .map(SimpleDestination::getId).toList());
                destinations.addAll(api.getEndDestinationsContainer().getDestinations().stream()
                        .map(SimpleDestination::getId).toList());

                // Matching is a case-insensitive prefix test on the last argument; a null or blank
                // last argument keeps every ID.
                return destinations.stream().filter(world -> args[args.length - 1] != null && !args[args.length - 1].isBlank() ?
                        world.toLowerCase().startsWith(args[args.length - 1].toLowerCase()) : true).toList();
            }
        }

        // Any other position yields null, which SimpleCommandCompleter replaces with an empty
        // list.
        return null;
    }

}
