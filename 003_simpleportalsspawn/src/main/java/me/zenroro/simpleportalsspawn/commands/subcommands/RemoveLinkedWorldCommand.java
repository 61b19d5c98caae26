/*
 * Removes a link from one world to another for a chosen environment. execute requires a player,
 * checks syntax, normalises the environment and applies the per-environment permission. It then
 * validates both world names and looks up the source world's entry. A missing entry and a target
 * that is not in that environment's list each end with their own message, and only when both are
 * present is the link removed. The completer offers linked source worlds first, then their linked
 * targets, then the environments.
 */
package me.zenroro.simpleportalsspawn.commands.subcommands;

import java.util.ArrayList;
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

import org.bukkit.command.CommandSender;

public class RemoveLinkedWorldCommand extends SubCommand {
	public RemoveLinkedWorldCommand(String command, String subcommand, String syntax, int minArgs, int maxArgs,
									boolean needPermission, String permission) {
		super(command, subcommand, syntax, minArgs, maxArgs, needPermission, permission);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!isAPlayer(sender)) {
			return;
		}
		if (!correctSyntax(sender, args)) {
			return;
		}
		// The lower-cased environment is written back so the permission node and the %environment%
		// placeholder agree.
		args[3] = args[3].toLowerCase();
		if (!args[3].equals("overworld") && !args[3].equals("nether") && !args[3].equals("the_end")) {
			sendSyntaxError(sender);
			return;
		}
		if (needPermission() && !Permissions.hasPermissions(sender, String.format("%s.%s", getPermission(), args[3]))) {
			return;
		}
		Map<String, String> placeholders = Placeholders.createPlaceholdersMap
				("%command%", getCommand(), "%world%", args[1], "%world-to-unlink%", args[2], "%command-permission%", getPermission(),
						"%minArgs%", "" + getMinArgs(), "%maxArgs%", "" + getMaxArgs(), "%environment%", args[3]);

		// Both names must pass WorldUtils.isValid before any lookup; if either fails,
		// world_name_invalid is sent and no entry is touched.
		if (WorldUtils.isValid(args[1]) && WorldUtils.isValid(args[2])) {
			SimpleLinkedWorld linkedWorld = SimplePortalsAPI.getInstance().getLinkedWorld(args[1]);
			// Unlike the add path, a missing entry is not created here; the command stops instead.
			if (linkedWorld == null) {
				MessagesSender.sendJSONMessage(sender, "world_not_linked", placeholders, true);
				return;
			}
			List<String> linkedWorldsList = linkedWorld.getLinkedWorldsFromEnvironment(EnvironmentUtils.getEnvironmentFromString(args[3]));

			// Membership is tested ignoring case, so a typed "World_Nether" matches a stored
			// "world_nether". removeLinkedWorld receives the name exactly as typed.
			if (!linkedWorldsList.stream().anyMatch(args[2]::equalsIgnoreCase)) {
				MessagesSender.sendJSONMessage(sender, "world_already_unlinked", placeholders, true);
				return;
			}
			linkedWorld.removeLinkedWorld(args[2], EnvironmentUtils.getEnvironmentFromString(args[3]));

			MessagesSender.sendJSONMessage(sender, "removed_linkedworld", placeholders, true);
		} else {
			MessagesSender.sendJSONMessage(sender, "world_name_invalid", placeholders, true);
		}
	}

	@Override
	public List<String> getArgsCompleter(int index, String[] args) {
		switch (index) {
			case 0 -> {
				return SimplePortalsAPI.getInstance().getLinkedWorlds().stream().map(SimpleLinkedWorld::getWorldName)
						.filter(world -> args[args.length - 1] != null && !args[args.length - 1].isBlank() ? world.toLowerCase().startsWith(args[args.length - 1].toLowerCase()) : true)
						.toList();
			}
			case 1 -> {
				// args[args.length - 2] is the source world typed in the previous argument; an
				// unknown name gives a single hint line instead of suggestions.
				SimpleLinkedWorld linkedWorld = SimplePortalsAPI.getInstance().getLinkedWorld(args[args.length - 2]);
				if (linkedWorld == null) {
					return Arrays.asList(args[args.length - 2] + " isn't a LinkedWorld!");
				}
				// Targets from all three environment lists are combined, because the environment
				// argument comes after this one. A world linked under two environments therefore
				// appears twice.
				List<String> linkedWorlds = new ArrayList<>(linkedWorld.getOverworldLinkedWorlds());
				linkedWorlds.addAll(linkedWorld.getNetherLinkedWorlds());
				linkedWorlds.addAll(linkedWorld.getTheEndLinkedWorlds());

				return linkedWorlds.stream()
						.filter(world -> args[args.length - 1] != null && !args[args.length - 1].isBlank() ? world.toLowerCase().startsWith(args[args.length - 1].toLowerCase()) : true)
						.toList();
			}
			case 2 -> {
				// The last position offers the three environment names, narrowed by the typed
				// prefix.
				return Arrays.asList("Overworld", "Nether", "The_End").stream()
						.filter(world -> args[args.length - 1] != null && !args[args.length - 1].isBlank() ? world.toLowerCase().startsWith(args[args.length - 1].toLowerCase()) : true)
						.toList();
			}
			default -> {
				return null;
			}
		}
	}
}
