/*
 * Declares the clickable chat messages the plugin sends: spawnpoint rows, a page navigation bar,
 * linked-world rows and an add-linked-world button, each built from label/hover/command string
 * arrays.
 */
package me.zenroro.simpleportalsspawn.messages;

import org.bukkit.entity.Player;

public interface JSONInterface {
	
    public void sendJSONMessage(Player p, String points, String[] removeLocation);
    
    public void sendBottomJSONMessage(Player p, String[] prevPageJSONSymbol, String[] nextPageJSONSymbol);
    
    public void sendLinkedWorldsJSONMessage(Player p, String linkedWorld, String[] removeLinkedWorld);
    
    public void sendAddLinkedWorldsJSONMessage(Player p, String[] addLinkedWorld);
	
}
