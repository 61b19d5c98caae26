/*
 * Lists, as a paged chat menu, the worlds linked to a given world for one environment. After the
 * syntax check, the environment in args[2] is normalised, validated and used for the permission
 * node. The page number is then parsed and the source world in args[1] is looked up through the
 * API. A world without a linked-world entry gets the world_not_linked message. Otherwise a
 * LinkedWorldsMenu receives the entry, environment and page and renders the list.
 */
package me.zenroro.simpleportalsspawn.commands.subcommands;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.SimplePortalsAPI;
import me.zenroro.simpleportalsspawn.api.chatmenu.ChatMenuType;
import me.zenroro.simpleportalsspawn.api.chatmenu.menu.LinkedWorldsMenu;
import me.zenroro.simpleportalsspawn.api.linkedworlds.SimpleLinkedWorld;
import me.zenroro.simpleportalsspawn.api.subcommand.SubCommand;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;
import me.zenroro.simpleportalsspawn.utils.Permissions;
import me.zenroro.simpleportalsspawn.utils.Placeholders;

import org.bukkit.command.CommandSender;

public class LinkedWorldsCommand extends SubCommand {
	public LinkedWorldsCommand(String command, String subcommand, String syntax, int minArgs, int maxArgs,
							   boolean needPermission, String permission) {
		super(command, subcommand, syntax, minArgs, maxArgs, needPermission, permission);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!correctSyntax(sender, args)) {
			return;
		}
		// The lower-cased environment is written back so the permission node, the placeholder and
		// the menu all use the same spelling.
		args[2] = args[2].toLowerCase();
		if (!args[2].equals("overworld") && !args[2].equals("nether") && !args[2].equals("the_end")) {
			sendSyntaxError(sender);
			return;
		}
		if (needPermission() && !Permissions.hasPermissions(sender, String.format("%s.%s", getPermission(), args[2]))) {
			return;
		}
		int linesPerPage = SimplePortalsMain.getInstance().getConfigManager().getConfiguration().getInt("chat_menu.lines_per_page");
		int page = 0;
		if (args.length == getMaxArgs()) {
			try {
				page = Integer.parseInt(args[getMaxArgs() - 1]);
			} catch (NumberFormatException e) {
				Map<String, String> placeholders = Placeholders.createPlaceholdersMap("%parameter%", args[getMaxArgs() - 1], "%command%", getSyntax());
				MessagesSender.sendJSONMessage(sender, "not_a_number", placeholders, true);
				return;
			}
		}
		// The command has no target world, so %world-to-unlink% is given no world name. The other
		// keys match those sent by the link commands.
		Map<String, String> placeholders = Placeholders.createPlaceholdersMap("%command%",
				getCommand(), "%world%", args[1], "%world-to-unlink%", "", "%command-permission%",
				getPermission(), "%minArgs%", "" + getMinArgs(), "%maxArgs%", "" + getMaxArgs(), "%environment%", args[2]);

		// The lookup uses the typed name only, with no WorldUtils check first. Any name without an
		// entry, loaded or not, ends with world_not_linked.
		SimpleLinkedWorld linkedWorld = SimplePortalsAPI.getInstance().getLinkedWorld(args[1]);
		if (linkedWorld == null) {
			MessagesSender.sendJSONMessage(sender, "world_not_linked", placeholders, true);
			return;
		}
		LinkedWorldsMenu linkedWorldsMenu = new LinkedWorldsMenu(sender, ChatMenuType.LINKEDWORLDS_LIST, linesPerPage, linkedWorld, args[2], page);
		linkedWorldsMenu.handleMenu();
	}

	@Override
	public List<String> getArgsCompleter(int index, String[] args) {
		switch (index) {
			case 0 -> {
				// Index 0 suggests only worlds that already have a linked-world entry in the API,
				// not every loaded world, narrowed by the typed prefix.
				return SimplePortalsAPI.getInstance().getLinkedWorlds().stream().map(SimpleLinkedWorld::getWorldName)
						.filter(world -> args[args.length - 1] != null && !args[args.length - 1].isBlank() ? world.toLowerCase().startsWith(args[args.length - 1].toLowerCase()) : true)
						.toList();
			}
			case 1 -> {
				return Arrays.asList("Overworld", "Nether", "The_End").stream()
						.filter(world -> args[args.length - 1] != null && !args[args.length - 1].isBlank() ? world.toLowerCase().startsWith(args[args.length - 1].toLowerCase()) : true)
						.toList();
			}
			case 2 -> {
				// The page position is offered as 0 to 100, sorted as text.
				return IntStream.rangeClosed(0, 100).mapToObj(Integer::toString).sorted().collect(Collectors.toList());
			}
			default -> {
				return null;
			}
		}
	}
}
