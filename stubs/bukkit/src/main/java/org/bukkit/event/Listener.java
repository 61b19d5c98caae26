// Stand-in for the game API (org.bukkit): a class with @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
