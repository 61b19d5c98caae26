// Stand-in for the region plug-in WorldGuard and its API, written for part 003's WGFlagsManager.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the WorldGuard plug-in. On enable it reads its regions from regions.yml in its
 * data folder, one entry per region id:
 * <pre>
 * spawn_area:
 *   world: world
 *   corner1: [-10, 0, -10]
 *   corner2: [10, 255, 10]
 *   priority: 0
 *   flags:
 *     allow-simpleportals: deny
 * </pre>
 */
public class WorldGuardPlugin extends JavaPlugin {

    private static WorldGuardPlugin instance;

    public WorldGuardPlugin() {
        instance = this;
        // Real WorldGuard keeps one WorldGuard instance for the whole run; this stub replaces it
        // each time the plug-in is constructed, so flags and regions do not carry over from an
        // earlier server.
        WorldGuard.reset();
    }

    public static WorldGuardPlugin inst() {
        return instance;
    }

    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer(player);
    }

    @Override
    public void onEnable() {
        // Real WorldGuard stores regions per world, each with min and max points; this stub reads
        // one file for every world, with two corners per region and flags that can only be allow
        // or deny.
        File file = new File(getDataFolder(), "regions.yml");
        if (!file.exists()) {
            getLogger().info("No regions.yml: no regions.");
            return;
        }
        Map<String, Object> root;
        try (InputStream in = new FileInputStream(file)) {
            root = new Yaml().load(in);
        } catch (IOException e) {
            getLogger().severe("Could not read regions.yml: " + e.getMessage());
            return;
        }
        if (root == null) root = new HashMap<>();
        for (Map.Entry<String, Object> entry : root.entrySet()) {
            Map<?, ?> region = (Map<?, ?>) entry.getValue();
            Map<String, StateFlag.State> flags = new HashMap<>();
            Map<?, ?> flagValues = region.get("flags") instanceof Map ? (Map<?, ?>) region.get("flags") : new HashMap<>();
            for (Map.Entry<?, ?> flag : flagValues.entrySet()) {
                flags.put(flag.getKey().toString().toLowerCase(Locale.ROOT),
                        StateFlag.State.valueOf(flag.getValue().toString().toUpperCase(Locale.ROOT)));
            }
            Object priority = region.get("priority");
            WorldGuard.getInstance().getPlatform().getRegionContainer().addRegion(new ProtectedRegion(entry.getKey(),
                    String.valueOf(region.get("world")), corner(region.get("corner1")), corner(region.get("corner2")),
                    priority == null ? 0 : ((Number) priority).intValue(), flags));
        }
        getLogger().info("Loaded " + root.size() + " region(s) from regions.yml.");
    }

    private static int[] corner(Object value) {
        List<?> list = (List<?>) value;
        return new int[] {((Number) list.get(0)).intValue(), ((Number) list.get(1)).intValue(), ((Number) list.get(2)).intValue()};
    }
}
