package me.zenroro.simpleportalsspawn.updatechecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import org.bukkit.plugin.Plugin;

/**
 * Asks the update server for the newest published version of a resource, as plain text, and
 * compares it with the plugin's own version.
 */
public final class UpdateChecker {

    /**
     * System property holding the address asked; "%d" in it is replaced with the resource id.
     */
    public static final String UPDATE_URL_PROPERTY = "simpleportalsspawn.updateUrl";
    public static final String DEFAULT_UPDATE_URL = "https://api.spigotmc.org/legacy/update.php?resource=%d";

    private final Plugin plugin;
    private final int resourceId;

    private UpdateChecker(Plugin plugin, int resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    public static UpdateChecker init(Plugin plugin, int resourceId) {
        return new UpdateChecker(plugin, resourceId);
    }

    /**
     * Runs off the calling thread. The future always completes normally: a failed check gives a
     * result with a failure reason.
     */
    public CompletableFuture<UpdateResult> requestUpdateCheck() {
        final String currentVersion = plugin.getDescription().getVersion();
        final String address = System.getProperty(UPDATE_URL_PROPERTY, DEFAULT_UPDATE_URL)
                .replace("%d", String.valueOf(resourceId));
        return CompletableFuture.supplyAsync(() -> {
            String newestVersion;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(address).openStream(), StandardCharsets.UTF_8))) {
                newestVersion = reader.readLine().trim();
            } catch (IOException | RuntimeException e) {
                return new UpdateResult(UpdateReason.COULD_NOT_CONNECT, currentVersion);
            }
            int comparison = compareVersions(newestVersion, currentVersion);
            if (comparison > 0) return new UpdateResult(UpdateReason.NEW_UPDATE, newestVersion);
            if (comparison < 0) return new UpdateResult(UpdateReason.UNRELEASED_VERSION, currentVersion);
            return new UpdateResult(UpdateReason.UP_TO_DATE, currentVersion);
        });
    }

    /**
     * Compares the runs of digits in order, a missing run counting as 0; so "3.0-beta2" counts as
     * 3.0.2.
     */
    private static int compareVersions(String first, String second) {
        String[] a = first.split("[^0-9]+");
        String[] b = second.split("[^0-9]+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (x != y) return Long.compare(x, y);
        }
        return 0;
    }

    public enum UpdateReason {
        NEW_UPDATE,
        UP_TO_DATE,
        UNRELEASED_VERSION,
        COULD_NOT_CONNECT
    }

    public static final class UpdateResult {
        private final UpdateReason reason;
        private final String newestVersion;

        private UpdateResult(UpdateReason reason, String newestVersion) {
            this.reason = reason;
            this.newestVersion = newestVersion;
        }

        public boolean requiresUpdate() {
            return reason == UpdateReason.NEW_UPDATE;
        }

        /**
         * The newest version known: the published one when it is newer, else the plugin's own.
         */
        public String getNewestVersion() {
            return newestVersion;
        }

        public UpdateReason getReason() {
            return reason;
        }
    }
}
