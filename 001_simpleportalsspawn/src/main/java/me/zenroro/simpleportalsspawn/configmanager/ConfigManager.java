/*
 * Regenerates config.yml in the plugin's data folder from the values held in the plugin's loaded
 * configuration. It writes the YAML text line by line rather than through the configuration API.
 * The file it writes has nether_spawn, end_spawn and overworld_spawn sections with their
 * spawnpoints lists, and the event listener reads them back by the same dotted keys.
 */
package me.zenroro.simpleportalsspawn.configmanager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import me.zenroro.simpleportalsspawn.Main;

public class ConfigManager {

	Main plugin;

	public ConfigManager(Main plugin) {
		this.plugin = plugin;
	}

	/**
	 * Overwrites the whole file on each call. An IOException is only printed, so the caller gets
	 * no sign that the save failed.
	 */
	public void configSave() {
		try {
			
			List<String> coordinates;
			
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File(plugin.getDataFolder(), "config.yml"))); //Se crea un buffer para crear el fichero config.yml con todas las coordenadas en el config.yml

			writer.write("# Nether spawn location\n"); 
			
			writer.write("nether_spawn:\n");
			
			// A missing key gives an empty list, so the spawnpoints header is written with no
			// items under it.
			coordinates 	= plugin.getConfig().getStringList("nether_spawn.spawnpoints");
			
			writer.write("  spawnpoints:\n");
			
				for(int i = 0; i < coordinates.size(); i++)
				{
					// Each entry is wrapped in double quotes, so a value such as
					// world_nether,0,64,0,90,0 is written as one quoted string.
					writer.write("  - \"" + coordinates.get(i) + "\"\n");
				} 
				
			writer.write("  # In seconds\n");
			
			// A missing value is written as 0, which is what getInt returns by default.
			writer.write("  time_in_portal: " + plugin.getConfig().getInt("nether_spawn.time_in_portal") + "\n");
			
			writer.write("  portal-enabled: " + plugin.getConfig().getBoolean("nether_spawn.portal-enabled") + "\n");
			
			writer.write("\n");
			
			writer.write("# End spawn location\n"); 
			
			writer.write("end_spawn:\n");
			
			coordinates 	= plugin.getConfig().getStringList("end_spawn.spawnpoints");
			
			writer.write("  spawnpoints:\n");
			
				for(int i = 0; i < coordinates.size(); i++)
				{
					writer.write("  - \"" + coordinates.get(i) + "\"\n");
				} 
			
			writer.write("  portal-enabled: " + plugin.getConfig().getBoolean("end_spawn.portal-enabled") + "\n");
			
			writer.write("\n");
			
			writer.write("# OverWorld spawn location\n"); 
			
			writer.write("overworld_spawn:\n");
			
			coordinates 	= plugin.getConfig().getStringList("overworld_spawn.spawnpoints");
			
			writer.write("  spawnpoints:\n");
			
				for(int i = 0; i < coordinates.size(); i++)
				{
					writer.write("  - \"" + coordinates.get(i) + "\"\n");
				} 
				
			writer.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}
