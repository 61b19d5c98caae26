/*
 * Runs a one-off update check through UpdateChecker and logs the outcome between a header line and
 * a footer line. The check's callback writes what it finds into two static fields, so any code can
 * later ask whether an update exists, and which version it is, through the static getters without
 * holding this runnable. Those fields keep their defaults until the callback reports an update, so
 * reading them before the check completes gives false and an empty string.
 */
package me.zenroro.simpleportalsspawn.runnable;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.updatechecker.UpdateChecker;

import org.bukkit.scheduler.BukkitRunnable;

public class CheckUpdates extends BukkitRunnable {

    /**
     * Shared by all instances; only the callback sets it to true, when an update is found, and
     * nothing here resets it to false.
     */
    private static boolean newUpdate = false;
    private static String newUpdateVersion = "";

    public static boolean getNewUpdate() {
        return newUpdate;
    }

    public static void setNewUpdate(boolean newUpdate) {
        CheckUpdates.newUpdate = newUpdate;
    }

    public static String getNewUpdateVersion() {
        return newUpdateVersion;
    }

    public static void setNewUpdateVersion(String newUpdateVersion) {
        CheckUpdates.newUpdateVersion = newUpdateVersion;
    }
    
    @Override
    public void run() {
        final SimplePortalsMain plugin = SimplePortalsMain.getInstance();
        plugin.getLogger().info("--------> UPDATES <--------");
        plugin.getLogger().info("Checking for new updates...");
        UpdateChecker.init(plugin, 78775)
                .requestUpdateCheck()
                .whenComplete((result, exception) -> {
                    if (result.requiresUpdate()) {
                        plugin.getLogger().info(String.format("An update is available! SimplePortalsSpawn %s may be downloaded on SpigotMC!", result.getNewestVersion()));
                        setNewUpdate(true);
                        setNewUpdateVersion(result.getNewestVersion());
                        plugin.getLogger().info("--------> ------- <--------");
                        // Returning here skips the shared footer below, which is why this branch
                        // logs its own footer first.
                        return;
                    }

                    UpdateChecker.UpdateReason reason = result.getReason();
                    if (reason == UpdateChecker.UpdateReason.UP_TO_DATE) {
                        plugin.getLogger().info(String.format("Your version of SimplePortalsSpawn (%s) is up to date!", result.getNewestVersion()));
                    } else if (reason == UpdateChecker.UpdateReason.UNRELEASED_VERSION) {
                        plugin.getLogger().info(String.format("Your version of SimplePortalsSpawn (%s) is more recent than the one publicly available. Are you on a development build?", result.getNewestVersion()));
                    } else {
                        plugin.getLogger().warning("Could not check for a new version of SimplePortalsSpawn. Reason: " + reason);
                    }
                    plugin.getLogger().info("--------> ------- <--------");
                });
    }
}
