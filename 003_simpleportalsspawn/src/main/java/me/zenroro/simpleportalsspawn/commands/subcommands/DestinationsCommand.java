/*
 * Shows a paged chat list of destinations for one environment. execute checks syntax, normalises
 * and validates the environment name, and applies the per-environment permission. It then reads
 * the page size from configuration and takes an optional page number. Finally it hands these to a
 * DestinationsMenu, whose handleMenu renders the list.
 */
package me.zenroro.simpleportalsspawn.commands.subcommands;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.chatmenu.ChatMenuType;
import me.zenroro.simpleportalsspawn.api.chatmenu.menu.DestinationsMenu;
import me.zenroro.simpleportalsspawn.api.subcommand.SubCommand;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;
import me.zenroro.simpleportalsspawn.utils.Permissions;
import me.zenroro.simpleportalsspawn.utils.Placeholders;

import org.bukkit.command.CommandSender;

public class DestinationsCommand extends SubCommand {
	public DestinationsCommand(String command, String subcommand, String syntax, int minArgs, int maxArgs,
							   boolean needPermission, String permission) {
		super(command, subcommand, syntax, minArgs, maxArgs, needPermission, permission);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!correctSyntax(sender, args)) {
			return;
		}
		// Lower-casing is written back so the permission suffix and the value given to the menu
		// share one form, e.g. "The_End" becomes "the_end".
		args[1] = args[1].toLowerCase();
		if (!args[1].equals("overworld") && !args[1].equals("nether") && !args[1].equals("the_end")) {
			sendSyntaxError(sender);
			return;
		}
		if (needPermission() && !Permissions.hasPermissions(sender, String.format("%s.%s", getPermission(), args[1]))) {
			return;
		}
		// Lines per page are read from the chat_menu.lines_per_page key on every call rather than
		// kept in this class.
		int linesPerPage = SimplePortalsMain.getInstance().getConfigManager().getConfiguration().getInt("chat_menu.lines_per_page");
		int page = 0;
		// A page is parsed only when every allowed argument is present, and it is read from the
		// last allowed position; otherwise page 0 is used. A non-numeric value such as "two" ends
		// the command with not_a_number.
		if (args.length == getMaxArgs()) {
			try {
				page = Integer.parseInt(args[getMaxArgs() - 1]);
			} catch (NumberFormatException e) {
				Map<String, String> placeholders = Placeholders.createPlaceholdersMap("%parameter%", args[getMaxArgs() - 1], "%command%", getSyntax());
				MessagesSender.sendJSONMessage(sender, "not_a_number", placeholders, true);
				return;
			}
		}
		DestinationsMenu destinationsMenu = new DestinationsMenu(sender, ChatMenuType.DESTINATIONS_LIST, linesPerPage, args[1], page);
		destinationsMenu.handleMenu();
	}

	@Override
	public List<String> getArgsCompleter(int index, String[] args) {
		switch (index) {
			case 0 -> {
				return Arrays.asList("Overworld", "Nether", "The_End").stream()
						.filter(world -> args[args.length - 1] != null && !args[args.length - 1].isBlank() ? world.toLowerCase().startsWith(args[args.length - 1].toLowerCase()) : true)
						.toList();
			}
			case 1 -> {
				// Page suggestions are 0 to 100 sorted as text, so they run 0, 1, 10, 100, 11 and
				// so on rather than in numeric order.
				return IntStream.rangeClosed(0, 100).mapToObj(Integer::toString).sorted().collect(Collectors.toList());
			}
			default -> {
				return null;
			}
		}
	}
}
