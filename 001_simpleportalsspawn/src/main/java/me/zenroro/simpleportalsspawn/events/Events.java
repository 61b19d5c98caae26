/*
 * Sends players who use nether and end portals to spawnpoints picked at random from the
 * configuration, each stored as a "world,x,y,z,yaw,pitch" string. For a nether portal,
 * onPortalJoin cancels the normal trip and teleports the player after a delay, but only if they
 * are still near the portal. For an end portal it teleports at once. Inside the configured End
 * world the end portal is left to the server. In that case onPortal adds the player to the shared
 * players list, and onRespawn uses that entry to place the next respawn at an overworld
 * spawnpoint.
 */
package me.zenroro.simpleportalsspawn.events;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import me.zenroro.simpleportalsspawn.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPortalEnterEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Events implements Listener {
	
	private Main plugin;
	
	public Events(Main plugin) {
		this.plugin = plugin;
	}

	// Players who entered an end portal in the End; their next respawn goes to an overworld spawnpoint
	private LinkedList<Player> players = new LinkedList<>();

    /**
     * Only a player flagged by onPortal gets a new respawn location. The entry is removed first,
     * so only one respawn is redirected.
     */
    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {

        if (players.contains(e.getPlayer())) {
            players.remove(e.getPlayer());

        	List<String> coordinates 	= plugin.getConfig().getStringList("overworld_spawn.spawnpoints");

    		// An empty list makes Random.nextInt(0) throw IllegalArgumentException. An entry with
    		// fewer than six comma-separated fields throws ArrayIndexOutOfBoundsException below,
    		// and a non-numeric field throws NumberFormatException.
    		String[] coordinatesLine	= coordinates.get(new Random().nextInt(coordinates.size())).split(",");

    		String worldName					= coordinatesLine[0];
    		double x 							= Double.parseDouble(coordinatesLine[1]);
    		double y 							= Double.parseDouble(coordinatesLine[2]);
    		double z 							= Double.parseDouble(coordinatesLine[3]);
    		double yaw 							= Double.parseDouble(coordinatesLine[4]);
    		double pitch 						= Double.parseDouble(coordinatesLine[5]); 
    		float yawFloat						= Float.parseFloat(yaw+"");
    		float pitchFloat					= Float.parseFloat(pitch+"");
    		
    		World w								= Bukkit.getWorld(worldName);
    		
    		// A world that is not loaded is created or loaded as a normal world. If that throws,
    		// the trace is printed and the second lookup decides which world the location uses.
    		if (w == null) {
                WorldCreator wc = new WorldCreator(worldName);
                wc.environment(World.Environment.NORMAL);
                try{
                    Bukkit.createWorld(wc);
                }catch (Exception ex){
                	ex.printStackTrace();
                }
                w = Bukkit.getWorld(worldName);
            }
    		
    		Location loc = new Location(w, x, y, z, yawFloat, pitchFloat);
    		
    		e.setRespawnLocation(loc);
        }
    }

    @EventHandler
    public void onPortal(EntityPortalEnterEvent e) {
        // An end portal block inside a THE_END world is the exit portal, so the respawn that
        // follows is flagged. The event repeats while the player stands in the portal, and the
        // player is flagged only once.
        if (e.getEntity() instanceof Player && e.getLocation().getBlock().getType() == Material.END_PORTAL && e.getLocation().getWorld().getEnvironment() == World.Environment.THE_END
                && !players.contains(e.getEntity()))
            players.add((Player) e.getEntity());
    }
	
	/**
	 * LOWEST priority runs this handler before other listeners of this event, so those listeners
	 * see the event already cancelled when a redirect happens.
	 */
	@EventHandler(priority = EventPriority.LOWEST) 
    public void onPortalJoin(PlayerPortalEvent e) 
    {
		Player p = e.getPlayer();
		Location locPortal = p.getLocation();
		List<String> coordinates;
		
		if(e.getCause() == PlayerTeleportEvent.TeleportCause.NETHER_PORTAL)
		{		
			// getBoolean returns false for a missing key, so the contains check keeps portals
			// enabled unless portal-enabled is written as false.
			if (plugin.getConfig().contains("nether_spawn.portal-enabled") && plugin.getConfig().getBoolean("nether_spawn.portal-enabled") == false)
			{		
				return;
			}	
			
			coordinates 	= plugin.getConfig().getStringList("nether_spawn.spawnpoints");

    		String[] coordinatesLine	= coordinates.get(new Random().nextInt(coordinates.size())).split(",");

    		String worldName					= coordinatesLine[0];
    		double x 							= Double.parseDouble(coordinatesLine[1]);
    		double y 							= Double.parseDouble(coordinatesLine[2]);
    		double z 							= Double.parseDouble(coordinatesLine[3]);
    		double yaw 							= Double.parseDouble(coordinatesLine[4]);
    		double pitch 						= Double.parseDouble(coordinatesLine[5]); 
    		float yawFloat						= Float.parseFloat(yaw+"");
    		float pitchFloat					= Float.parseFloat(pitch+"");
    		

			// A player outside the configured nether world is sent to a nether spawnpoint. A
			// player already in that world falls to the else branch and gets an overworld
			// spawnpoint instead.
			if(!e.getPlayer().getWorld().getName().equals(worldName))
			{ //Si lo detecta debera ir al spawn.
	    		World w								= Bukkit.getWorld(worldName);
	    		e.setCancelled(true);
	    		if(w == null)
	    		{
	                WorldCreator wc = new WorldCreator(worldName);
	                wc.environment(World.Environment.NETHER);
	                try{
	                    Bukkit.createWorld(wc);
	                }catch (Exception ex){
	                	ex.printStackTrace();
	                }
	                w = Bukkit.getWorld(worldName);
	            }
	    		Location loc = new Location(w, x, y, z, yawFloat, pitchFloat);	
	    		// The event was cancelled above, so this task is the only move the player gets. It
	    		// runs time_in_portal seconds later on the main thread, at 20 ticks per second, so
	    		// 5 seconds becomes 100 ticks.
	    		plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() 
	    		{ 
					@Override 
					public void run() 
					{
						// Location.distance throws when the two locations are in different worlds,
						// so the worlds are compared first. A player who changed worlds is not
						// teleported.
						if(locPortal.getWorld().equals(p.getLocation().getWorld()))
						{
							// The player is teleported only if they stayed within 2 blocks of
							// where the event fired. A player who stepped 3 blocks away keeps
							// their position.
							if(locPortal.distance(p.getLocation()) <= 2)
								p.teleport(loc);	
						}
					} 
				}, plugin.time_in_portal * 20);

			}
			else
			{
				// Same parsing and world handling as above, but the spawnpoint comes from
				// overworld_spawn and a missing world is created as a normal world.
				coordinates 	= plugin.getConfig().getStringList("overworld_spawn.spawnpoints");

				coordinatesLine	= coordinates.get(new Random().nextInt(coordinates.size())).split(",");

				worldName					= coordinatesLine[0];
				x 							= Double.parseDouble(coordinatesLine[1]);
				y 							= Double.parseDouble(coordinatesLine[2]);
				z 							= Double.parseDouble(coordinatesLine[3]);
				yaw 						= Double.parseDouble(coordinatesLine[4]);
				pitch 						= Double.parseDouble(coordinatesLine[5]); 
				yawFloat					= Float.parseFloat(yaw+"");
				pitchFloat					= Float.parseFloat(pitch+"");

				World w								= Bukkit.getWorld(worldName);
				e.setCancelled(true);
				if(w == null)
				{
					WorldCreator wc = new WorldCreator(worldName);
					wc.environment(World.Environment.NORMAL);
					
					try{
						Bukkit.createWorld(wc);
					}catch (Exception ex){
						ex.printStackTrace();
					}
					w = Bukkit.getWorld(worldName);
				}
				Location loc = new Location(w, x, y, z, yawFloat, pitchFloat);
				
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() 
	    		{ 
					@Override 
					public void run() 
					{
						if(locPortal.getWorld().equals(p.getLocation().getWorld()))
						{
							if(locPortal.distance(p.getLocation()) <= 2)
								p.teleport(loc);	
						}
					} 
				}, plugin.time_in_portal * 20);
			}	
		}
		else if(e.getCause() == PlayerTeleportEvent.TeleportCause.END_PORTAL)
		{
			// As with the nether portal, a missing end_spawn.portal-enabled key keeps the end
			// portal enabled.
			if (plugin.getConfig().contains("end_spawn.portal-enabled") && plugin.getConfig().getBoolean("end_spawn.portal-enabled") == false)
			{		
				return;
			}	
			
			coordinates 	= plugin.getConfig().getStringList("end_spawn.spawnpoints");

    		String[] coordinatesLine	= coordinates.get(new Random().nextInt(coordinates.size())).split(",");

    		String worldName					= coordinatesLine[0];
    		double x 							= Double.parseDouble(coordinatesLine[1]);
    		double y 							= Double.parseDouble(coordinatesLine[2]);
    		double z 							= Double.parseDouble(coordinatesLine[3]);
    		double yaw 							= Double.parseDouble(coordinatesLine[4]);
    		double pitch 						= Double.parseDouble(coordinatesLine[5]); 
    		float yawFloat						= Float.parseFloat(yaw+"");
    		float pitchFloat					= Float.parseFloat(pitch+"");
    		

			// Inside the configured End world nothing changes here, and onPortal and onRespawn
			// handle the exit instead.
			if(!e.getPlayer().getWorld().getName().equals(worldName))
			{ //Si lo detecta debera ir al spawn.
	    		World w								= Bukkit.getWorld(worldName);
	    		e.setCancelled(true);
	    		if(w == null)
	    		{
	                WorldCreator wc = new WorldCreator(worldName);
	                wc.environment(World.Environment.THE_END);
	                try{
	                    Bukkit.createWorld(wc);
	                }catch (Exception ex){
	                	ex.printStackTrace();
	                }
	                w = Bukkit.getWorld(worldName);
	            }
	    		Location loc = new Location(w, x, y, z, yawFloat, pitchFloat);
				// Unlike the nether branch, there is no delay or distance check, so the teleport
				// happens as soon as the event is handled.
				p.teleport(loc);
			}
		}
    } 
}
