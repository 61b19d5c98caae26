/*
 * Writes config.yml by hand from the values the plugin currently holds in memory, in a fixed
 * layout with its own comments. It overwrites the whole file, so only the keys it writes survive
 * on disk: the three spawn sections, the time and portal flags, and linked_worlds. Main calls it
 * at every enable, after converting old spawn sections.
 */
package me.zenroro.simpleportalsspawn.filemanager;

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

    // Rewrite "config.yml" with the current configuration values
    public void configSave() {
        try {
            List<String> coordinates;
            // FileWriter without the append flag truncates config.yml before anything is written.
            BufferedWriter writer = new BufferedWriter(new FileWriter(new File(this.plugin.getDataFolder(), "config.yml")));

            // Nether spawn points
            writer.write("# Nether spawn location\n");
            writer.write("nether_spawn:\n");
            coordinates = this.plugin.getConfig().getStringList("nether_spawn.spawnpoints");
            writer.write("  spawnpoints:\n");
            // Each spawnpoint is written as a quoted list item so its commas stay inside one
            // string. For example, world,10,64,-5,90.0,0.0 becomes - "world,10,64,-5,90.0,0.0". An
            // empty list leaves spawnpoints: with no items.
            for (int i = 0; i < coordinates.size(); ++i) {
                writer.write("  - \"" + coordinates.get(i) + "\"\n");
            }
            writer.write("  # In seconds\n");
            // getInt and getBoolean fall back to a default when a key has no value, so neither
            // field is ever written blank.
            writer.write("  time_in_portal: " + this.plugin.getConfig().getInt("nether_spawn.time_in_portal") + "\n");
            writer.write("  portal-enabled: " + this.plugin.getConfig().getBoolean("nether_spawn.portal-enabled") + "\n");
            writer.write("\n");
            // End spawn points
            writer.write("# End spawn location - WORK IN PROGRESS\n");
            writer.write("end_spawn:\n");
            coordinates = this.plugin.getConfig().getStringList("end_spawn.spawnpoints");
            writer.write("  spawnpoints:\n");
            for (int i = 0; i < coordinates.size(); ++i) {
                writer.write("  - \"" + coordinates.get(i) + "\"\n");
            }
            // The End section carries only spawnpoints and a portal flag, with no time_in_portal
            // entry.
            writer.write("  portal-enabled: " + this.plugin.getConfig().getBoolean("end_spawn.portal-enabled") + "\n");
            writer.write("\n");
            // Overworld spawn Points
            writer.write("# OverWorld spawn location\n");
            writer.write("overworld_spawn:\n");
            // Only the Overworld spawnpoints are written, with no time or portal flag for this
            // section.
            coordinates = this.plugin.getConfig().getStringList("overworld_spawn.spawnpoints");
            writer.write("  spawnpoints:\n");
            for (int i = 0; i < coordinates.size(); ++i) {
                writer.write("  - \"" + coordinates.get(i) + "\"\n");
            }
            // Linked Worlds Write
            writer.write("\n# Linked Worlds - DON'T TOUCH THIS SECTION!\n");
            writer.write("linked_worlds:\n");
            int linkedWorldIndex = 0;
            // Without the section, only the bare linked_worlds: heading is written, which YAML
            // reads as an empty value.
            if (this.plugin.getConfig().contains("linked_worlds")) {
                // Only the direct children of linked_worlds are written, each as a list of quoted
                // strings. linkedWorldIndex only numbers the heading comments from 0, so the first
                // key "world" gets "# World n0 - world".
                for (String head : this.plugin.getConfig().getConfigurationSection("linked_worlds").getKeys(false)) {
                    writer.write("  # World n" + linkedWorldIndex + " - " + head + "\n");
                    writer.write("  " + head + ":\n");

                    List<String> linkedWorld = this.plugin.getConfig().getStringList("linked_worlds." + head);
                    // The list items share the two-space indent of their key, which YAML accepts
                    // as that key's block sequence.
                    for(int j=0; j<linkedWorld.size(); j++) {
                        writer.write("  - \"" + linkedWorld.get(j) + "\"\n");
                    }
                    writer.write("\n");
                    linkedWorldIndex++;
                }
            }
            // close flushes the buffered text, so the file is complete on disk only after this
            // call.
            writer.close();
        }
        catch (IOException e) {
            // An IOException is only printed, so the enable sequence continues and the in-memory
            // config is unchanged.
            e.printStackTrace();
        }
    }
}
