// Stand-in for the game API (org.bukkit): one block position of a world.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Orientable;
import org.bukkit.Axis;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public Location getLocation() { return new Location(world, x, y, z); }

    public Material getType() { return world.getType(x, y, z); }

    public void setType(Material type) { world.setType(x, y, z, type); }

    public Block getRelative(int dx, int dy, int dz) { return new Block(world, x + dx, y + dy, z + dz); }

    /**
     * Always an Orientable with axis X unless one was set, even for STONE, whose Bukkit block data
     * has no axis.
     */
    public BlockData getBlockData() { return new Data(getType(), world.getAxis(x, y, z)); }

    public void setBlockData(BlockData data) {
        setType(data.getMaterial());
        if (data instanceof Orientable o) {
            world.setAxis(x, y, z, o.getAxis());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() { return Objects.hash(world, x, y, z); }

    @Override
    public String toString() { return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + "}"; }

    private static final class Data implements Orientable {
        private final Material material;
        private Axis axis;

        Data(Material material, Axis axis) {
            this.material = material;
            this.axis = axis;
        }

        public Material getMaterial() { return material; }

        public Axis getAxis() { return axis; }

        public void setAxis(Axis axis) { this.axis = axis; }
    }
}
