/*
 * Handles the plugin's player command. With no arguments it shows a credit line. With one or two
 * arguments it sets or appends a spawnpoint for the kind of world the player stands in, reloads
 * configuration, changes the portal time or toggles the nether and end portals. Every action other
 * than the credit line first checks a permission node. Each change is written into
 * plugin.getConfig() before plugin.saveConfig() and then cm.configSave() run, and each reply is
 * the language file's "prefix" plus a keyed message passed through Utils.chat.
 */
package me.zenroro.simpleportalsspawn.commands;

import java.util.ArrayList;
import java.util.List;

import me.zenroro.simpleportalsspawn.Main;
import me.zenroro.simpleportalsspawn.configmanager.ConfigManager;
import me.zenroro.simpleportalsspawn.utils.Utils;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Bukkit executor that routes on the argument count first and then on args[0], compared without
 * regard to case.
 */
public class Commands implements CommandExecutor
{
	/**
	 * Used here only to call configSave after each change.
	 */
	private ConfigManager cm;
	/**
	 * Supplies the main config, the language texts, the language reload and the live
	 * time_in_portal field that changeportalspeed updates.
	 */
	private Main plugin;
	
	public Commands(Main plugin, ConfigManager cm)
	{
		this.cm = cm;
		this.plugin = plugin;
	}
	
	/**
	 * Returns true on every path, so Bukkit never prints the command's usage text; all feedback
	 * comes from the messages sent here.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) 
	{
		// Console and command blocks are turned away before the cast, because every branch below
		// uses a Player.
		if (!(sender instanceof Player))
		{
			sender.sendMessage("Only players can execute this command!");
			return true;
		}
		Player player = (Player)sender;
		// The credit line needs no permission, and its text is fixed apart from the prefix.
		if (args.length == 0)
		{
			sender.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + "&7Created by &fExampleDev &7- Version: &f1.8"));
			return true;
		}
		else if (args.length == 1)
		{
			// setworldspawn picks the config section from the world's environment, so nether, end
			// and overworld each hold their own spawn list. An environment outside these three
			// matches no branch and gets no reply.
			if (args[0].equalsIgnoreCase("setworldspawn"))
			{
				// Each world type has its own permission node, so a player may be allowed to set
				// the nether spawn but not the overworld one.
				if (player.getWorld().getEnvironment().equals(World.Environment.NETHER))
				{
					// Permissions are checked per world type
					if (player.hasPermission("simpleportalsspawn.setworldspawn.nether"))
					{
						// Yaw and pitch are floats widened to double here. A float like 12.3f then
						// prints as 12.300000190734863, not 12.3.
						String w = player.getWorld().getName();
						double x = player.getLocation().getX();
						double y = player.getLocation().getY();
						double z = player.getLocation().getZ();
						double yaw = player.getLocation().getYaw();
						double pitch = player.getLocation().getPitch();
						// A new list holds only this entry, so setting a spawn replaces every
						// earlier nether spawnpoint with this one.
						List<String> newCoordinates = new ArrayList<String>();
						// The entry is stored as "world,x,y,z,yaw,pitch". For example, a player in
						// "world_nether" at 10.5, 64.0, -3.25 facing yaw 90 and pitch 0 gives
						// "world_nether,10.5,64.0,-3.25,90.0,0.0". Anything that reads these lists
						// must split on commas in this order.
						newCoordinates.add(w + "," + x + ","  + y + "," + z + "," + yaw + "," + pitch);
						plugin.getConfig().set("nether_spawn.spawnpoints", newCoordinates);
						// The confirmation is sent before the save calls, so it still reaches the
						// player if a later save step throws.
						player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("changed_spawnpoint").replace("%world%", "Nether")));
						plugin.saveConfig();
						cm.configSave();
					}
					else
					{
						player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("no_permission")));
					}
				}
				else if (player.getWorld().getEnvironment().equals(World.Environment.THE_END))
				{
					// Permissions are checked per world type
					if (player.hasPermission("simpleportalsspawn.setworldspawn.end"))
					{
						// Same as the nether case, but the one-entry list overwrites
						// end_spawn.spawnpoints.
						String w = player.getWorld().getName();
						double x = player.getLocation().getX();
						double y = player.getLocation().getY();
						double z = player.getLocation().getZ();
						double yaw = player.getLocation().getYaw();
						double pitch = player.getLocation().getPitch();
						List<String> newCoordinates = new ArrayList<String>();
						newCoordinates.add(w + "," + x + ","  + y + "," + z + "," + yaw + "," + pitch);
						plugin.getConfig().set("end_spawn.spawnpoints", newCoordinates);
						player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("changed_spawnpoint").replace("%world%", "End")));
						plugin.saveConfig();
						cm.configSave();
					}
					else
					{
						player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("no_permission")));
					}
				}
				else if (player.getWorld().getEnvironment().equals(World.Environment.NORMAL))
				{
					// Permissions are checked per world type
					if (player.hasPermission("simpleportalsspawn.setworldspawn.overworld"))
					{
						// Same again for worlds of the NORMAL environment, written to
						// overworld_spawn.spawnpoints.
						String w = player.getWorld().getName();
						double x = player.getLocation().getX();
						double y = player.getLocation().getY();
						double z = player.getLocation().getZ();
						double yaw = player.getLocation().getYaw();
						double pitch = player.getLocation().getPitch();
						List<String> newCoordinates = new ArrayList<String>();
						newCoordinates.add(w + "," + x + ","  + y + "," + z + "," + yaw + "," + pitch);
						plugin.getConfig().set("overworld_spawn.spawnpoints", newCoordinates);
						player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("changed_spawnpoint").replace("%world%", "OverWorld")));
						plugin.saveConfig();
						cm.configSave();
					}
					else
					{
						player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("no_permission")));
					}
				}
			}
			else if (args[0].equalsIgnoreCase("addworldspawn"))
			{
				// addworldspawn differs from setworldspawn only in keeping the earlier entries. It
				// reads the stored list, appends the current position and writes the whole list
				// back.
				if (player.getWorld().getEnvironment().equals(World.Environment.NETHER))
				{
					// Permissions are checked per world type
					if (player.hasPermission("simpleportalsspawn.addworldspawn.nether"))
					{
						// Bukkit's getStringList returns an empty list when the key is missing, so
						// the first add on a fresh config makes a one-entry list. Adding the same
						// spot twice stores two equal entries.
						String w = player.getWorld().getName();
						double x = player.getLocation().getX();
						double y = player.getLocation().getY();
						double z = player.getLocation().getZ();
						double yaw = player.getLocation().getYaw();
						double pitch = player.getLocation().getPitch();
						
						// Get the current spawnpoints saved
						List<String> newCoordinates = plugin.getConfig().getStringList("nether_spawn.spawnpoints");
						
						// Add new spawnpoint
						newCoordinates.add(w + "," + x + ","  + y + "," + z + "," + yaw + "," + pitch);
						
						// Save spawnpoints to config file
						plugin.getConfig().set("nether_spawn.spawnpoints", newCoordinates);
						player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("added_spawnpoint").replace("%world%", "Nether")));
						plugin.saveConfig();
						cm.configSave();
					}
					else
					{
						player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("no_permission")));
					}
				}
				else if (player.getWorld().getEnvironment().equals(World.Environment.THE_END))
				{
					// Permissions are checked per world type
					if (player.hasPermission("simpleportalsspawn.addworldspawn.end"))
					{
						// End variant: it appends to end_spawn.spawnpoints under the end add
						// permission.
						String w = player.getWorld().getName();
						double x = player.getLocation().getX();
						double y = player.getLocation().getY();
						double z = player.getLocation().getZ();
						double yaw = player.getLocation().getYaw();
						double pitch = player.getLocation().getPitch();
						
						// Get the current spawnpoints saved
						List<String> newCoordinates = plugin.getConfig().getStringList("end_spawn.spawnpoints");
						
						// Add new spawnpoint
						newCoordinates.add(w + "," + x + ","  + y + "," + z + "," + yaw + "," + pitch);
						
						// Save spawnpoints to config file
						plugin.getConfig().set("end_spawn.spawnpoints", newCoordinates);
						player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("added_spawnpoint").replace("%world%", "End")));
						plugin.saveConfig();
						cm.configSave();
					}
					else
					{
						player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("no_permission")));
					}
				}
				else if (player.getWorld().getEnvironment().equals(World.Environment.NORMAL))
				{
					// Permissions are checked per world type
					if (player.hasPermission("simpleportalsspawn.addworldspawn.overworld"))
					{
						// Overworld variant: it appends to overworld_spawn.spawnpoints under the
						// overworld add permission.
						String w = player.getWorld().getName();
						double x = player.getLocation().getX();
						double y = player.getLocation().getY();
						double z = player.getLocation().getZ();
						double yaw = player.getLocation().getYaw();
						double pitch = player.getLocation().getPitch();
						
						// Get the current spawnpoints saved
						List<String> newCoordinates = plugin.getConfig().getStringList("overworld_spawn.spawnpoints");
						
						// Add new spawnpoint
						newCoordinates.add(w + "," + x + ","  + y + "," + z + "," + yaw + "," + pitch);
						
						// Save spawnpoints to config file
						plugin.getConfig().set("overworld_spawn.spawnpoints", newCoordinates);
						player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("added_spawnpoint").replace("%world%", "OverWorld")));
						plugin.saveConfig();
						cm.configSave();
					}
					else
					{
						player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("no_permission")));
					}
				}
			}
			else if (args[0].equalsIgnoreCase("reload"))
			{
				// reloadConfig re-reads the file from disk, so any config changes held only in
				// memory are dropped. The confirmation is built before reloadLanguageFile runs, so
				// it uses the language texts loaded before the reload.
				if (player.hasPermission("simpleportalsspawn.reload"))
				{
					plugin.reloadConfig();
					player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("config_reloaded")));
					plugin.reloadLanguageFile(player);
					cm.configSave();
				}
				else
				{
					player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("no_permission")));
				}
			}
			else if (args[0].equalsIgnoreCase("changeportalspeed"))
			{
				// With no value given, changeportalspeed only prints its syntax help to players
				// who hold the permission. Those without it fall through to no_permission and the
				// final return.
				if (player.hasPermission("simpleportalsspawn.changeportalspeed"))
				{
					player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("portal_speed_syntax_error")));
					return true;
				}
				player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("no_permission")));
			}
			else if (args[0].equalsIgnoreCase("toggleportal"))
			{
				// toggleportal without a world name likewise only shows the syntax help.
				if (player.hasPermission("simpleportalsspawn.toggleportal"))
				{
					player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("toggleportal_syntax_error")));
					return true;
				}
				player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("no_permission")));
			}
			else
			{
				// An unrecognised single argument ends here.
				player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("unknown_command")));
				return true;
			}
		}
		else if (args.length == 2)
		{
			// The two-argument form carries the actual value: a portal time for changeportalspeed,
			// or a world name for toggleportal.
			if (args[0].equalsIgnoreCase("changeportalspeed"))
			{
				if (player.hasPermission("simpleportalsspawn.changeportalspeed"))
				{
					try
					{
						// The catch below covers the NumberFormatException from text like "fast"
						// or "1.5". Numbers out of int range also fail here and get the same
						// syntax message.
						int speed = Integer.parseInt(args[1]);
						// Only whole numbers of 1 or more are accepted. "40" is stored, while "0"
						// or "-5" get the syntax message.
						if (speed >= 1)
						{
							// The value goes into the config and also into plugin.time_in_portal,
							// so the new time takes effect without a reload.
							plugin.getConfig().set("nether_spawn.time_in_portal", speed);
							plugin.time_in_portal = speed;
							player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("changed_portal_speed")));
							cm.configSave();
							return true;
						}
						else
						{
							player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("portal_speed_syntax_error")));
							return true;
						}
					}
					catch (Exception e)
					{
						player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("portal_speed_syntax_error")));
						return true;
					}
				}
				player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("no_permission")));
			}
			else if (args[0].equalsIgnoreCase("toggleportal"))
			{
				if (player.hasPermission("simpleportalsspawn.toggleportal"))
				{
					// Only "nether" and "end" can be toggled, in any case; there is no branch for
					// the overworld.
					if (args[1].equalsIgnoreCase("nether"))
					{
						// A missing key is treated as disabled, so the first toggle always turns
						// the nether portal on.
						if (!plugin.getConfig().contains("nether_spawn.portal-enabled"))
						{
							plugin.getConfig().set("nether_spawn.portal-enabled", true);
							player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("portal_enabled").replace("%world%", "Nether")));
							plugin.saveConfig();
							cm.configSave();
							return true;
						}
						else
						{
							// With the key present the value flips: false becomes true and true
							// becomes false. Each result is saved and reported with portal_enabled
							// or portal_disabled.
							boolean statusPortals = plugin.getConfig().getBoolean("nether_spawn.portal-enabled");
							if (!statusPortals)
							{
								plugin.getConfig().set("nether_spawn.portal-enabled", true);
								player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("portal_enabled").replace("%world%", "Nether")));
								plugin.saveConfig();
								cm.configSave();
								return true;
							}
							plugin.getConfig().set("nether_spawn.portal-enabled", false);
							player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("portal_disabled").replace("%world%", "Nether")));
							plugin.saveConfig();
							cm.configSave();
							return true;
						}
					}
					else if (args[1].equalsIgnoreCase("end"))
					{
						// The end toggle follows the same rules under end_spawn.portal-enabled: a
						// missing key enables it, and otherwise the stored value flips.
						if (!plugin.getConfig().contains("end_spawn.portal-enabled"))
						{
							plugin.getConfig().set("end_spawn.portal-enabled", true);
							player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("portal_enabled").replace("%world%", "End")));
							plugin.saveConfig();
							cm.configSave();
							return true;
						}
						else
						{
							boolean statusPortals = plugin.getConfig().getBoolean("end_spawn.portal-enabled");
							if (!statusPortals)
							{
								plugin.getConfig().set("end_spawn.portal-enabled", true);
								player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("portal_enabled").replace("%world%", "End")));
								plugin.saveConfig();
								cm.configSave();
								return true;
							}
							plugin.getConfig().set("end_spawn.portal-enabled", false);
							player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("portal_disabled").replace("%world%", "End")));
							plugin.saveConfig();
							cm.configSave();
							return true;
						}
					}
					// Reached only when args[1] is neither "nether" nor "end", because both world
					// branches return earlier.
					player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("toggleportal_syntax_error")));
					return true;
				}
				// A player without the toggle permission gets this reply whatever world name they
				// typed.
				player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("no_permission")));
			}
			else
			{
				// A two-argument call whose first word is neither changeportalspeed nor
				// toggleportal ends here.
				player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("unknown_command")));
			}
		}
		else if (args.length > 2)
		{
			// Three or more arguments are always rejected as unknown, even when the first word is
			// a valid subcommand.
			player.sendMessage(Utils.chat(plugin.getLanguageConfig().getString("prefix") + "&r " + plugin.getLanguageConfig().getString("unknown_command")));
			return true;
		}
		// Paths that send no_permission or unknown_command without returning themselves end here.
		return true;
	}
}
