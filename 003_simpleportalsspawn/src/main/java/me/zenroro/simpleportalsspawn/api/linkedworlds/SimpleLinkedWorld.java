/*
 * Holds, for one world name, three lists of linked world names: one for the overworld, one for the
 * nether and one for the end. They are mirrored under <world>.overworld, <world>.nether and
 * <world>.the_end in the linked-worlds YAML file. loadLinkedWorlds fills the lists from that file.
 * Each add, set or remove changes one list in memory, and save then writes all three lists back.
 * The getters return the live lists, so edits made through them reach disk only at the next save.
 */
package me.zenroro.simpleportalsspawn.api.linkedworlds;

import java.util.ArrayList;
import java.util.List;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.files.FileManager;

import org.bukkit.World;
import org.bukkit.configuration.Configuration;

public class SimpleLinkedWorld {

	
	private final String worldName;

	/**
	 * Duplicates are kept. addLinkedWorld appends without checking, and the load methods append to
	 * whatever is already held, so calling loadLinkedWorlds twice doubles every entry.
	 */
	private final List<String> overworldLinkedWorlds = new ArrayList<>();
	private final List<String> netherLinkedWorlds = new ArrayList<>();
	private final List<String> theEndLinkedWorlds = new ArrayList<>();
	
	
	public SimpleLinkedWorld(String worldName) {
		this.worldName = worldName;
	}

	
	public String getWorldName() {
		return this.worldName;
	}
	
	public List<String> getOverworldLinkedWorlds() {
		return this.overworldLinkedWorlds;
	}
	
	public List<String> getNetherLinkedWorlds() {
		return this.netherLinkedWorlds;
	}
	
	public List<String> getTheEndLinkedWorlds() {
		return this.theEndLinkedWorlds;
	}
	

	public void addLinkedWorld(String world, World.Environment environment) {
		this.getLinkedWorldsFromEnvironment(environment).add(world);
		this.save();
	}

	public void setLinkedWorld(String world, World.Environment environment) {
		this.getLinkedWorldsFromEnvironment(environment).clear();
		this.addLinkedWorld(world, environment);
	}
	
	/**
	 * Matching ignores case, so removing 'World' also drops 'world' and 'WORLD'. save runs even
	 * when nothing matched.
	 */
	public void removeLinkedWorld(String world, World.Environment environment) {
		List<String> linkedWorlds = this.getLinkedWorldsFromEnvironment(environment);
		for (int i = 0; i < linkedWorlds.size(); i++) {
			if (linkedWorlds.get(i).equalsIgnoreCase(world)) {
				linkedWorlds.remove(i);
				// stay on this index, the next entry has shifted into it
				i--;
			}
		}
		this.save();
	}
	
	
	public void loadLinkedWorlds() {
		Configuration linkedWorlds = SimplePortalsMain.getInstance().getLinkedWorldsManager().getConfiguration();
		
		// A world with no section in the file keeps its lists unchanged and logs nothing.
		if (!linkedWorlds.contains(this.getWorldName())) return;
		
		this.loadOverworldLinkedWorlds();
		this.loadNetherLinkedWorlds();
		this.loadTheEndLinkedWorlds();
	}

	public void loadOverworldLinkedWorlds() {
		
		SimplePortalsMain plugin = SimplePortalsMain.getInstance();
		Configuration linkedWorlds = plugin.getLinkedWorldsManager().getConfiguration();
		
		// getStringList gives an empty list for a missing key, so a section with only some
		// environments still loads and logs 0 for the others.
		this.getOverworldLinkedWorlds().addAll(linkedWorlds.getStringList(this.getWorldName() + ".overworld"));
		plugin.getLogger().info(String.format("[OVERWORLD] %s: Loaded %s linked world(s).", this.getWorldName(), this.getOverworldLinkedWorlds().size()));
	}

	public void loadNetherLinkedWorlds() {
		
		SimplePortalsMain plugin = SimplePortalsMain.getInstance();
		Configuration linkedWorlds = plugin.getLinkedWorldsManager().getConfiguration();
		
		this.getNetherLinkedWorlds().addAll(linkedWorlds.getStringList(this.getWorldName() + ".nether"));
		plugin.getLogger().info(String.format("[NETHER] %s: Loaded %s linked world(s).", this.getWorldName(), this.getNetherLinkedWorlds().size()));
	}
	
	public void loadTheEndLinkedWorlds() {
		
		SimplePortalsMain plugin = SimplePortalsMain.getInstance();
		Configuration linkedWorlds = plugin.getLinkedWorldsManager().getConfiguration();
		
		this.getTheEndLinkedWorlds().addAll(linkedWorlds.getStringList(this.getWorldName() + ".the_end"));
		plugin.getLogger().info(String.format("[THE_END] %s: Loaded %s linked world(s).", this.getWorldName(), this.getTheEndLinkedWorlds().size()));
	}

	/**
	 * Each set call saves the whole file, so this makes three writes. If the file failed to load,
	 * nothing is written and the lists exist only in memory.
	 */
	public void save() {
		FileManager linkedWorldManager = SimplePortalsMain.getInstance().getLinkedWorldsManager();
		linkedWorldManager.set(this.getWorldName() + ".overworld", this.getOverworldLinkedWorlds());
		linkedWorldManager.set(this.getWorldName() + ".nether", this.getNetherLinkedWorlds());
		linkedWorldManager.set(this.getWorldName() + ".the_end", this.getTheEndLinkedWorlds());
	}
	
	/**
	 * Any environment other than these three returns null, and the add, set and remove methods
	 * then throw a NullPointerException.
	 */
	public List<String> getLinkedWorldsFromEnvironment(World.Environment environment) {
		
		switch (environment) {
		
		case NORMAL:
			return this.getOverworldLinkedWorlds();
		case NETHER:
			return this.getNetherLinkedWorlds();
		case THE_END:
			return this.getTheEndLinkedWorlds();
		}
		
		return null;
	}
}
