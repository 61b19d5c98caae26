// Stand-in for the game API (org.bukkit): a world as a sparse block map over flat ground (solid up to y=63).
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;

public class World implements WorldInfo {
    public enum Environment { NORMAL, NETHER, THE_END, CUSTOM }

    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;
    private final String name;
    private final Environment environment;
    private final Map<String, Material> blocks = new HashMap<>();
    private final Map<String, Axis> axes = new HashMap<>();
    private Location spawn;

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
        this.spawn = new Location(this, 0.5, 64, 0.5);
    }

    @Override
    public String getName() { return name; }

    @Override
    public Environment getEnvironment() { return environment; }

    public Location getSpawnLocation() { return spawn.clone(); }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Block getBlockAt(Location loc) { return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()); }

    /**
     * Any non-AIR block counts, FIRE included, whereas Bukkit by default uses the motion-blocking
     * height map, which passes over blocks without collision or fluid.
     */
    public int getHighestBlockYAt(int x, int z) {
        for (int y = MAX_Y; y > MIN_Y; y--) {
            if (getType(x, y, z) != Material.AIR) {
                return y;
            }
        }
        return MIN_Y;
    }

    public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).collect(Collectors.toList());
    }

    public Material getType(int x, int y, int z) {
        Material m = blocks.get(x + "," + y + "," + z);
        if (m != null) {
            return m;
        }
        if (y < MIN_Y || y > 63) {
            return Material.AIR;
        }
        return switch (environment) {
            case NETHER -> Material.NETHERRACK;
            case THE_END -> Material.END_STONE;
            default -> y == MIN_Y ? Material.BEDROCK : y == 63 ? Material.GRASS_BLOCK : Material.STONE;
        };
    }

    public void setType(int x, int y, int z, Material m) {
        blocks.put(x + "," + y + "," + z, m);
        axes.remove(x + "," + y + "," + z);
    }

    public Axis getAxis(int x, int y, int z) { return axes.getOrDefault(x + "," + y + "," + z, Axis.X); }

    public void setAxis(int x, int y, int z, Axis axis) { axes.put(x + "," + y + "," + z, axis); }

    @Override
    public String toString() { return "World{name=" + name + "}"; }
}
