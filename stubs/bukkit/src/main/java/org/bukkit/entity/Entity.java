// Stand-in for the game API (org.bukkit): something in a world.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
}
