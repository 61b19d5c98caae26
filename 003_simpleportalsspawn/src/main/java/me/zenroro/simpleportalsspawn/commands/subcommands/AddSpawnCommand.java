/*
 * Creates a named spawn destination at the sending player's current location and reports the
 * stored values back to them. The environment is not an argument: it comes from the world the
 * player is standing in and is used both for the permission node and for the placeholders. The
 * API's addNewDestination builds and stores the destination, and a null result is reported as an
 * ID that already exists.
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

public class AddSpawnCommand extends SubCommand {
	public AddSpawnCommand(String command, String subcommand, String syntax, int minArgs, int maxArgs,
						   boolean needPermission, String permission) {
		super(command, subcommand, syntax, minArgs, maxArgs, needPermission, permission);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!isAPlayer(sender)) {
			return;
		}
		Player player = (Player) sender;
		// The permission check runs before the syntax check, so a sender lacking the node for
		// their current environment gets no syntax message.
		String environment = EnvironmentUtils.toString(player.getWorld().getEnvironment(), true);
		if (needPermission() && !Permissions.hasPermissions(player, String.format("%s.%s", getPermission(), environment))) {
			return;
		}
		if (!correctSyntax(sender, args)) {
			return;
		}
		// %command-permission% shows the full environment node, or "None" when no permission is
		// required.
		Map<String, String> placeholders = Placeholders.createPlaceholdersMap("%command%", getCommand(), "%id%", args[1], "%command-permission%",
				needPermission() ? getPermission() + "." + environment : "None", "%minArgs%", "" + getMinArgs(), "%maxArgs%", "" + getMaxArgs());

		// args[2] is read only when args.length equals getMaxArgs(); with fewer arguments null is
		// passed instead.
		SimpleDestination newDestination = SimplePortalsAPI.getInstance().addNewDestination(player.getLocation(), args[1],
				args.length == getMaxArgs() ? args[2] : null, false);

		if (newDestination == null) {
			MessagesSender.sendJSONMessage(player, "id_already_existing", placeholders, true);
			return;
		}
		// putAll replaces %id% with the ID the destination actually holds. It also adds the world,
		// coordinates, yaw and pitch, and the destination's permission, or "None" when it has
		// none.
		placeholders.putAll(Placeholders.createPlaceholdersMap
				("%id%", newDestination.getId(), "%world%", newDestination.getWorldName(), "%environment%", environment,
						"%x%", "" + newDestination.getX(), "%y%", "" + newDestination.getY(), "%z%", "" + newDestination.getZ(),
						"%yaw%", "" + newDestination.getYaw(), "%pitch%", "" + newDestination.getPitch(), "%permission%",
						newDestination.getPermission() == null ? "None" : newDestination.getPermission()));

		MessagesSender.sendJSONMessage(player, "added_new_destination", placeholders, true);
	}

	@Override
	public List<String> getArgsCompleter(int index, String[] args) {
		switch (index) {
			case 0 -> {
				// Index 0 is the ID: a null or empty argument gives a single hint line, and
				// anything typed gives null.
				return args[args.length - 1] == null || args[args.length - 1].isEmpty() ? Arrays.asList("I need an ID for this SpawnPoint!") : null;
			}
			case 1 -> {
				// Index 1 builds node suggestions from the ID typed just before it. For ID "hub"
				// they are simpleportalsspawn.overworld.hub, simpleportalsspawn.nether.hub and
				// simpleportalsspawn.the_end.hub.
				String permission = "simpleportalsspawn.%s." + args[args.length - 2];
				return Arrays.asList(String.format(permission, "overworld"), String.format(permission, "nether"), String.format(permission, "the_end"));
			}
			default -> {
				return null;
			}
		}
	}
}
