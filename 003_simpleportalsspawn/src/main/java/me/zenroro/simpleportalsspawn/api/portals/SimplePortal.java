/*
 * Detects, builds, lights and stores a nether-style portal: a frame of one material, 4 blocks wide
 * and 5 tall, around a 2-by-3 interior. getValidSimplePortal tests layouts around an ignited block
 * with getAirBlocksAtValidPortal and builds a SimpleGenericPortal from the first layout that fits.
 * Each constructor then calls findPortalBlocks, which sorts that same area into interior, edge and
 * corner sets, and canBeToggledOn, light and the material getters read those sets. savePortal
 * writes the portal's config section, keyed by id, to the plugin's portal save file, and
 * deletePortal removes that section and drops the portal from the API's collection.
 */
package me.zenroro.simpleportalsspawn.api.portals;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;
import me.zenroro.simpleportalsspawn.api.SimplePortalsAPI;
import me.zenroro.simpleportalsspawn.api.files.FileManager;

import org.bukkit.Axis;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Orientable;
import org.bukkit.configuration.Configuration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerPortalEvent;

public abstract class SimplePortal {

    /**
     * Offset ranges along the axis, relative to the ignited block. Each pair spans 4 columns with
     * frame at both ends, so the two interior columns are 0..1 or -1..0.
     */
    public static final int[][] VALID_RELATIVES_XZ = {{-1, 2}, {-2, 1}};
    /**
     * Vertical ranges spanning 5 rows with frame at both ends, which puts the ignited block in the
     * top, middle or bottom interior row; with {-1, 3} the bottom frame is directly beneath it.
     */
    public static final int[][] VALID_RELATIVES_Y = {{-3, 1}, {-2, 2}, {-1, 3}};
    public static final boolean[] IS_XS = {true, false};

    private final Location location;
    private final Set<Block> airBlocks;
    private final Set<Block> frameBlocks = new HashSet<>();
    private final Set<Block> cornerFrameBlocks = new HashSet<>();
    private final Axis axis;
    private final Material material;
    private String id;

    public SimplePortal(String id, Location location, Axis axis, Set<Block> airBlocks, Material material) {
        this.id = id;
        this.location = location;
        // A null set becomes an empty one so findPortalBlocks can collect the interior blocks
        // itself.
        if (airBlocks != null) this.airBlocks = airBlocks;
        else this.airBlocks = new HashSet<>();
        this.axis = axis;
        this.material = material;
        // Runs last because it reads axis, location and material; with a material given,
        // getPortalFrameMaterial does not touch frameBlocks, which is still empty at this point.
        findPortalBlocks();
    }

    public SimplePortal(Location location, Axis axis, Set<Block> airBlocks, Material material) {
        this.location = location;
        this.airBlocks = airBlocks;
        this.axis = axis;
        this.material = material;
        findPortalBlocks();
    }

    public static boolean isAValidPortalName(String name) {
        return name.matches("[A-Za-z0-9_]+");
    }

    public static SimplePortal getValidSimplePortal(Block ignitedBlock) {
        boolean found = false;
        SimplePortal simplePortal = null;
        // The block under the ignited one counts as frame, so its type decides the material every
        // other edge block must share.
        Material frameMaterial = ignitedBlock.getLocation().clone().subtract(0, 1, 0).getBlock().getType();
        if (SimplePortalsAPI.getInstance().getCustomPortalsMaterial().containsValue(frameMaterial)) {

            // Tries 3 vertical × 2 horizontal placements × 2 axes, 12 layouts in all; the found
            // flag stops all three loops at the first full frame.
            for (int[] relativesY : VALID_RELATIVES_Y) {
                for (int[] relativeXorZ : VALID_RELATIVES_XZ) {
                    for (boolean isX : IS_XS) {
                        Set<Block> airBlocks = getAirBlocksAtValidPortal(ignitedBlock, frameMaterial,
                                isX, relativeXorZ[0], relativeXorZ[1], relativesY[0], relativesY[1]);
                        if (!airBlocks.isEmpty()) {
                            found = true;
                            simplePortal = new SimpleGenericPortal(ignitedBlock.getLocation(),
                                    isX ? Axis.X : Axis.Z, airBlocks, frameMaterial);
                            break;
                        }
                    }
                    if (found) break;
                }
                if (found) break;
            }
        }
        return simplePortal;
    }


    /**
     * Checks one window of columns relativeMinXorZ..relativeMaxXorZ and rows
     * relativeMinY..relativeMaxY around original, laid along X or Z: border cells must be
     * frameMaterial and inner cells AIR.
     */
    public static Set<Block> getAirBlocksAtValidPortal(Block original, Material frameMaterial, boolean isX,
                                                       int relativeMinXorZ, int relativeMaxXorZ, int relativeMinY, int relativeMaxY) {
        Set<Block> airBlocks = new HashSet<>();
        int portalBlockCount = 0;
        for (int xorz = relativeMinXorZ; xorz <= relativeMaxXorZ; xorz++) {
            for (int y = relativeMinY; y <= relativeMaxY; y++) {
                Block block = original.getRelative(isX ? xorz : 0, y, isX ? 0 : xorz);
                if (xorz == relativeMinXorZ || xorz == relativeMaxXorZ || y == relativeMinY || y == relativeMaxY) {
                    // Corners are skipped, so any material is accepted there.
                    if ((xorz == relativeMinXorZ || xorz == relativeMaxXorZ) && (y == relativeMinY || y == relativeMaxY))
                        continue;
                    if (block.getType() == frameMaterial)
                        portalBlockCount++;
                    continue;
                }
                if (block.getType() == Material.AIR) airBlocks.add(block);
            }
        }
        // In a 4x5 window the side columns give 2×3 edge cells and the top and bottom rows 2×2,
        // which makes 10 frame blocks, and the interior holds 2×3 = 6 air blocks; any shortfall
        // returns an empty immutable set.
        return (airBlocks.size() == 6 && portalBlockCount == 10) ? airBlocks : Collections.emptySet();
    }


    /**
     * Treats location as a cell in the bottom interior row. It steps one back along the axis and
     * one down to a candidate bottom corner; if the cell beside location is not frame material,
     * location lies in the second interior column, so it steps back once more.
     */
    private void findPortalBlocks() {
        boolean isX = axis == Axis.X;
        Location l = location.clone().subtract(isX ? 1 : 0, 1, isX ? 0 : 1);
        Block startingBlock = l.getBlock();
        // add and subtract mutate l, so the fallback is measured from the cell beside location,
        // two back and one down in total.
        if (l.add(0.0,1.0,0.0).getBlock().getType() != getPortalFrameMaterial())
            startingBlock = l.subtract(isX ? 1 : 0, 1, isX ? 0 : 1).getBlock();

        for (int offsetXZ = 0; offsetXZ < 4; offsetXZ++) {
            for (int offsetY = 0; offsetY < 5; offsetY++) {
                Block block = startingBlock.getRelative(isX?offsetXZ:0, offsetY, isX?0:offsetXZ);
                    if ((offsetXZ == 1 || offsetXZ == 2) && offsetY > 0 && offsetY < 4) {
                        // The cap stops a set passed in with 6 blocks already from growing
                        // further.
                        if (airBlocks.size() < 6) {
                            airBlocks.add(block);
                        }
                    } else if ((offsetXZ == 0 || offsetXZ == 3) && (offsetY == 0 || offsetY == 4)) {
                        cornerFrameBlocks.add(block);
                    } else {
                        frameBlocks.add(block);
                    }
                }
            }
        }


    /**
     * Corner blocks are not checked; only interior air and the 10 edge blocks count.
     */
    public boolean canBeToggledOn() {
        Material portalMaterial = getPortalFrameMaterial();
        return airBlocks.stream().allMatch(block -> block.getType() == Material.AIR)
                && frameBlocks.stream().allMatch(block -> block.getType() == portalMaterial);
    }

    public void light() {
        airBlocks.stream().forEach(block -> {
            // After the type changes to NETHER_PORTAL, getBlockData returns that block's
            // Orientable data, so the cast holds and the axis can be set on it.
            block.setType(Material.NETHER_PORTAL);
            Orientable data = (Orientable) block.getBlockData();
            data.setAxis(axis);
            block.setBlockData(data);
            block.getWorld().getPlayers().forEach(player -> player.sendBlockChange(block.getLocation(), data));
        });
    }

    public Material getPortalFrameMaterial() {
        // With no stored material, the type of whichever edge block the HashSet yields first is
        // used; get() throws if frameBlocks is empty.
        return material == null ? frameBlocks.stream().findFirst().get().getType() : material;
    }

    public Material getPortalCornerFrameMaterial() {
        // Corners are never validated, so their types may differ and the one returned is whichever
        // the HashSet yields first.
        return cornerFrameBlocks.stream().findFirst().get().getType();
    }

    public String getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public Set<Block> getAirBlocks() {
        return airBlocks;
    }

    public Set<Block> getFrameBlocks() {
        return frameBlocks;
    }

    public Set<Block> getCornerFrameBlocks() {
        return cornerFrameBlocks;
    }

    public Axis getAxis() {
        return axis;
    }

    @EventHandler
    public abstract void handlePortal(PlayerPortalEvent event);

    public abstract PortalType getEnumPortalType();

    public abstract String getConfigPortalType();

    /**
     * For id "spawn1" the keys are spawn1.type, spawn1.location.x and so on; existing values under
     * the same id are overwritten before the file is saved.
     */
    public void savePortal() {
        SimplePortalsMain plugin = SimplePortalsMain.getInstance();
        FileManager fileManager = plugin.getSavesPortals();
        Configuration saves = fileManager.getConfiguration();
        saves.set(String.format("%s.type", getId()), getEnumPortalType().toString());
        saves.set(String.format("%s.location.world", getId()), getLocation().getWorld().getName());
        saves.set(String.format("%s.location.environment", getId()), getLocation().getWorld().getEnvironment().toString());
        saves.set(String.format("%s.location.x", getId()), getLocation().getX());
        saves.set(String.format("%s.location.y", getId()), getLocation().getY());
        saves.set(String.format("%s.location.z", getId()), getLocation().getZ());
        saves.set(String.format("%s.location.yaw", getId()), getLocation().getYaw());
        saves.set(String.format("%s.location.pitch", getId()), getLocation().getPitch());
        saves.set(String.format("%s.axis", getId()), getAxis().toString());
        saves.set(String.format("%s.material", getId()), getPortalFrameMaterial().toString());
        saves.set(String.format("%s.configType", getId()), getConfigPortalType());
        fileManager.saveFile();
    }

    public void deletePortal() {
        SimplePortalsMain plugin = SimplePortalsMain.getInstance();
        FileManager fileManager = plugin.getSavesPortals();
        Configuration saves = fileManager.getConfiguration();
        // Setting the id path to null removes the whole section, including nested location keys.
        saves.set(getId(), null);
        fileManager.saveFile();
        SimplePortalsAPI.getInstance().getCustomPortals().remove(this);
    }
}
