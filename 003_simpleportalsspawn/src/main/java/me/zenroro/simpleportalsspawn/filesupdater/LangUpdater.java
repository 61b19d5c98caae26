/*
 * Brings a language file up to the newest message layout by adding the entries each older version
 * lacks, then saving the file and logging what changed. checkUpdates reads the stored version and
 * enters a switch whose cases fall through. A file at version 0 therefore receives the version 1
 * entries and then the version 2 entries in one pass. Nothing is written or logged when the stored
 * version has no case, as with the current version 2. The FileManager passed in owns the
 * configuration that is edited and saved.
 */
package me.zenroro.simpleportalsspawn.filesupdater;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.files.FileManager;

import org.bukkit.configuration.Configuration;

/**
 * getVersion and checkUpdates read the FileManager's configuration each time they are called, not
 * at construction.
 */
public class LangUpdater {

    /**
     * This must match the version reached by the last case in checkUpdates, because it is the
     * value written to the file and reported in the log after any update.
     */
    final static int LAST_VERSION = 2;
    /**
     * Holds the configuration that checkUpdates edits in memory; changes reach disk only through
     * saveAndWriteHeader.
     */
    final FileManager fileToUpdate;

    /**
     * Create a new LangUpdater.
     * @param fileToUpdate the file to update.
     */
    public LangUpdater(FileManager fileToUpdate) {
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
        // version keeps the value read at the start so the log can report where the update began.
        // A missing version key reads as 0 through Bukkit's getInt, so such a file receives every
        // entry. newSettings counts the keys added across all cases that run.
        int version = getVersion(),
            newSettings = 0;

        Configuration config = fileToUpdate.getConfiguration();
        // Each case that runs sets this flag, and it gates the save, so an up-to-date file is left
        // untouched.
        boolean updatedAnything = false;

        // There are no break statements: execution starts at the case for the stored version and
        // continues through every later case.
        switch (version) {
            case 0:
                // Each message entry gets seven keys: the message text, plus hover, execute and
                // suggest switched off with empty companion strings. The seven entries in this
                // case give the 49 counted below.
                config.set("assign_portal_id.message", "&f\n" +
                        "&f                    &5&lCustom Portals\n" +
                        "&7Type the &eID &7you want to assign to this portal&7. Type '&ecancel&7' to cancel the process." +
                        "\n&f");
                config.set("assign_portal_id.hover", false);
                config.set("assign_portal_id.hover_text", "");
                config.set("assign_portal_id.execute", false);
                config.set("assign_portal_id.command_to_execute", "");
                config.set("assign_portal_id.suggest", false);
                config.set("assign_portal_id.command_to_suggest", "");

                config.set("operation_canceled.message", "&f\n" +
                        "&f                    &5&lCustom Portals\n" +
                        "&7Operation &ecanceled &asuccesfully&7!\n" +
                        "&f");
                config.set("operation_canceled.hover", false);
                config.set("operation_canceled.hover_text", "");
                config.set("operation_canceled.execute", false);
                config.set("operation_canceled.command_to_execute", "");
                config.set("operation_canceled.suggest", false);
                config.set("operation_canceled.command_to_suggest", "");

                config.set("custom_portal_created.message", "&f\n" +
                        "&f                    &5&lCustom Portals\n" +
                        "&7The portal was &asuccesfully &7created!\n" +
                        "&f");
                config.set("custom_portal_created.hover", false);
                config.set("custom_portal_created.hover_text", "");
                config.set("custom_portal_created.execute", false);
                config.set("custom_portal_created.command_to_execute", "");
                config.set("custom_portal_created.suggest", false);
                config.set("custom_portal_created.command_to_suggest", "");

                // Same seven-key layout as the entries above; only the message text differs. The
                // counts below depend on every entry keeping exactly seven keys.
                config.set("custom_portal_cannot_be_lighted.message", "&f\n" +
                        "&f                    &5&lCustom Portals\n" +
                        "&7The portal cannot be lighted! Please check if the portal has any missing block.\n" +
                        "&f");
                config.set("custom_portal_cannot_be_lighted.hover", false);
                config.set("custom_portal_cannot_be_lighted.hover_text", "");
                config.set("custom_portal_cannot_be_lighted.execute", false);
                config.set("custom_portal_cannot_be_lighted.command_to_execute", "");
                config.set("custom_portal_cannot_be_lighted.suggest", false);
                config.set("custom_portal_cannot_be_lighted.command_to_suggest", "");

                config.set("already_creating_custom_portal.message", "&f\n" +
                        "&f                    &5&lCustom Portals\n" +
                        "&7You are already creating a custom portal!\n" +
                        "&f");
                config.set("already_creating_custom_portal.hover", false);
                config.set("already_creating_custom_portal.hover_text", "");
                config.set("already_creating_custom_portal.execute", false);
                config.set("already_creating_custom_portal.command_to_execute", "");
                config.set("already_creating_custom_portal.suggest", false);
                config.set("already_creating_custom_portal.command_to_suggest", "");

                config.set("custom_portal_already_exists.message", "&f\n" +
                        "&f                    &5&lCustom Portals\n" +
                        "&7There is already a &eCustom Portal &7with this &eID&7! Please give me another one.\n" +
                        "&f");
                config.set("custom_portal_already_exists.hover", false);
                config.set("custom_portal_already_exists.hover_text", "");
                config.set("custom_portal_already_exists.execute", false);
                config.set("custom_portal_already_exists.command_to_execute", "");
                config.set("custom_portal_already_exists.suggest", false);
                config.set("custom_portal_already_exists.command_to_suggest", "");

                // The last of the seven version 1 entries; adding or removing an entry here
                // requires changing the count at the end of this case.
                config.set("custom_portal_invalid_id.message", "&f\n" +
                        "&f                    &5&lCustom Portals\n" +
                        "&7The &eID &cMUST contains only &ealphanumeric &7and &e_ &7characters.\n" +
                        "&f");
                config.set("custom_portal_invalid_id.hover", false);
                config.set("custom_portal_invalid_id.hover_text", "");
                config.set("custom_portal_invalid_id.execute", false);
                config.set("custom_portal_invalid_id.command_to_execute", "");
                config.set("custom_portal_invalid_id.suggest", false);
                config.set("custom_portal_invalid_id.command_to_suggest", "");

                // This intermediate version is overwritten by getLastVersion after the switch, so
                // it only marks the end of this step.
                config.set("version", 1);

                updatedAnything = true;
                // Seven entries times seven keys make 49. A version 0 file then falls into case 1
                // and ends with 56 keys added.
                newSettings += 49;
            // Files already at version 1 start here and receive only this one entry.
            case 1:
                config.set("wg_teleport_blocked.message", "&7You &cCAN'T &7use this portal in this &eWorldGuard region&7.");
                config.set("wg_teleport_blocked.hover", false);
                config.set("wg_teleport_blocked.hover_text", "");
                config.set("wg_teleport_blocked.execute", false);
                config.set("wg_teleport_blocked.command_to_execute", "");
                config.set("wg_teleport_blocked.suggest", false);
                config.set("wg_teleport_blocked.command_to_suggest", "");

                config.set("version", 2);

                updatedAnything = true;
                // One entry of seven keys. Worked example: starting from version 0, the log reads
                // "Updated from v0 to v2" and "Added 56 new messages settings".
                newSettings += 7;
        }

        if (updatedAnything) {
            // Writing LAST_VERSION here makes the final version independent of which case ran
            // last.
            config.set("version", getLastVersion());
            // The file is saved once, after all applicable cases have run, rather than once per
            // case.
            fileToUpdate.saveAndWriteHeader();

            // The logged starting version comes from the value read before the switch, so it shows
            // where the update began, not an intermediate step.
            plugin.getLogger().info(String.format("%s: Updated from v%s to v%s!",
                    fileToUpdate.getFileName(), version, getLastVersion()));
            plugin.getLogger().info(String.format("%s: Added %s new messages settings!",
                    fileToUpdate.getFileName(), newSettings));
        }
    }

}
