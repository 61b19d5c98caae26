/*
 * Reloads the plugin through SimplePortalsMain.reloadPlugin and reports how long it took, both in
 * the server log and to the sender. The sender gets the reload message with a %time% placeholder,
 * after a syntax check and a single permission check.
 */
package me.zenroro.simpleportalsspawn.commands.subcommands;

import java.util.List;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.subcommand.SubCommand;
import me.zenroro.simpleportalsspawn.utils.MessagesSender;
import me.zenroro.simpleportalsspawn.utils.Permissions;
import me.zenroro.simpleportalsspawn.utils.Placeholders;

import org.bukkit.command.CommandSender;

public class ReloadCommand extends SubCommand {
	public ReloadCommand(String command, String subcommand, String syntax, int minArgs, int maxArgs,
						 boolean needPermission, String permission) {
		super(command, subcommand, syntax, minArgs, maxArgs, needPermission, permission);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!correctSyntax(sender, args)) {
			return;
		}
		if (needPermission() && !Permissions.hasPermissions(sender, getPermission())) {
			return;
		}
		// System.nanoTime measures elapsed time, and dividing by 1,000,000 truncates to whole
		// milliseconds; for example, 2,750,000 ns becomes 2 ms.
		long startTime = System.nanoTime();
		SimplePortalsMain plugin = SimplePortalsMain.getInstance();
		plugin.getLogger().info("---------> RELOAD <---------");
		plugin.reloadPlugin();
		long endTime = System.nanoTime();
		long duration = (endTime - startTime) / 1000000;
		plugin.getLogger().info(String.format("---> RELOADED - Took %sms <---", duration));
		MessagesSender.sendJSONMessage(sender, "reload", Placeholders.createPlaceholdersMap("%time%", "" + duration), true);
	}

	@Override
	public List<String> getArgsCompleter(int index, String[] args) {
		// No position gets completions.
		return null;
	}
}
