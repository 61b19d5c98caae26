package me.zenroro.simpleportalsspawn.filesupdater;

import java.util.Arrays;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.files.FileManager;

import org.bukkit.Material;
import org.bukkit.configuration.Configuration;

public class ConfigUpdater {

    final static int LAST_VERSION = 1;
    final FileManager fileToUpdate;

    /**
     * Create a new ConfigUpdater.
     * @param fileToUpdate the file to update.
     */
    public ConfigUpdater(FileManager fileToUpdate) {
        this.fileToUpdate = fileToUpdate;
    }

    /**
     * Get the last version of the file that we are updating.
     * @return the last version.
     */
    public static int getLastVersion() { return LAST_VERSION; }

    /**
     * Get the file that we are updating.
     * @return the file we are updating.
     */
    public FileManager getFileToUpdate() {
        return fileToUpdate;
    }

    /**
     * Get the version of the file that we are updating.
     * @return the version of the file that we are updating.
     */
    public int getVersion() { return fileToUpdate.getConfiguration().getInt("version"); }

    /**
     * Check if the file that we are updating is out of date and update it if necessary.
     */
    public void checkUpdates() {
        SimplePortalsMain plugin = SimplePortalsMain.getInstance();
        int version = getVersion(),
            newSettings = 0;

        Configuration config = fileToUpdate.getConfiguration();
        boolean updatedAnything = false;

        switch (version) {
            case 0:
                config.set("nether_portals_manager.active", true);
                config.set("end_portals_manager.active", true);

                config.set("custom_portals.bed_portal.material", Material.RED_WOOL.toString());
                config.set("custom_portals.bed_portal.no_bed_action", "RANDOM");
                config.set("custom_portals.bed_portal.spawn.world", "world");
                config.set("custom_portals.bed_portal.spawn.environment", "OVERWORLD");
                config.set("custom_portals.bed_portal.spawn.x", 100.0);
                config.set("custom_portals.bed_portal.spawn.y", 150.5);
                config.set("custom_portals.bed_portal.spawn.z", 100.5);
                config.set("custom_portals.bed_portal.spawn.yaw", 90.0);
                config.set("custom_portals.bed_portal.spawn.pitch", 0.0);
                config.set("custom_portals.bed_portal.random.world", "world");
                config.set("custom_portals.bed_portal.random.environment", "OVERWORLD");
                config.set("custom_portals.bed_portal.random.range_from_0", 100);

                config.set("custom_portals.example_heal_portal.material", Material.DIAMOND_BLOCK.toString());
                config.set("custom_portals.example_heal_portal.actions", Arrays.asList("TEXT", "COMMAND"));
                config.set("custom_portals.example_heal_portal.text", Arrays.asList(
                        "&7You have been &chealed &7by the &6%portal-type%&7!"));
                config.set("custom_portals.example_heal_portal.commands", Arrays.asList(
                        "heal %player-name%"));

                updatedAnything = true;
                newSettings += 18;
        }

        if (updatedAnything) {
            config.set("version", getLastVersion());
            fileToUpdate.saveAndWriteHeader();

            plugin.getLogger().info(String.format("%s: Updated from v%s to v%s!",
                    fileToUpdate.getFileName(), version, getLastVersion()));
            plugin.getLogger().info(String.format("%s: Added %s new settings!",
                    fileToUpdate.getFileName(), newSettings));
        }
    }

}
