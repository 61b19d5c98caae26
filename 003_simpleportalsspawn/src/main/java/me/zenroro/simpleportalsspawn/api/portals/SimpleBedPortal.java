/*
 * Portal that sends a player to their bed spawn, or, when they have none, either to one shared
 * spawn destination or to a random surface spot. Its settings are static, so one configuration
 * serves every bed portal and must be set through the static setters before a player enters.
 * handlePortal picks the path, and the random path retries itself a limited number of times before
 * giving up.
 */
package me.zenroro.simpleportalsspawn.api.portals;

import java.util.Arrays;
import java.util.Random;
import java.util.Set;

import me.zenroro.simpleportalsspawn.api.SimplePortalsAPI;
import me.zenroro.simpleportalsspawn.api.destinations.SimpleDestination;
import me.zenroro.simpleportalsspawn.utils.ErrorConsole;
import me.zenroro.simpleportalsspawn.utils.WorldUtils;

import org.bukkit.Axis;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerPortalEvent;

public class SimpleBedPortal extends SimplePortal {

    /**
     * Shared by all bed portals; handlePortalSpawnTP teleports with it directly, so it must be set
     * before a player without a bed enters in SPAWN mode.
     */
    private static SimpleDestination spawnDestination;
    private static BedPortalActionType bedPortalActionType;
    private static String randomTeleportWorldName;
    private static World.Environment randomTeleportWorldEnvironment;
    /**
     * Upper bound, exclusive, for both random x and z, so it must be positive for nextInt to
     * accept it.
     */
    private static int randomTeleportRange;
    // How many random places are tried before the teleport is given up.
    private static final int RANDOM_TELEPORT_ATTEMPTS = 10;

    public SimpleBedPortal(String id, Location location, Axis axis, Set<Block> airBlocks, Material material) {
        super(id, location, axis, airBlocks, material);
    }

    public static SimpleDestination getSpawnDestination() {
        return spawnDestination;
    }

    public static void setSpawnDestination(SimpleDestination spawnDestination) {
        SimpleBedPortal.spawnDestination = spawnDestination;
    }

    public static BedPortalActionType getBedPortalActionType() {
        return bedPortalActionType;
    }

    public static void setBedPortalActionType(BedPortalActionType bedPortalActionType) {
        SimpleBedPortal.bedPortalActionType = bedPortalActionType;
    }

    public static int getRandomTeleportRange() {
        return randomTeleportRange;
    }

    public static void setRandomTeleportRange(int randomTeleportRange) {
        SimpleBedPortal.randomTeleportRange = randomTeleportRange;
    }

    public static String getRandomTeleportWorldName() {
        return randomTeleportWorldName;
    }

    public static void setRandomTeleportWorldName(String randomTeleportWorldName) {
        SimpleBedPortal.randomTeleportWorldName = randomTeleportWorldName;
    }

    public static World.Environment getRandomTeleportWorldEnvironment() {
        return randomTeleportWorldEnvironment;
    }

    public static void setRandomTeleportWorldEnvironment(World.Environment randomTeleportWorldEnvironment) {
        SimpleBedPortal.randomTeleportWorldEnvironment = randomTeleportWorldEnvironment;
    }

    @Override
    public void handlePortal(PlayerPortalEvent e) {
        Player player = e.getPlayer();
        Location bedLocation = player.getBedSpawnLocation();
        // The delay passed to every teleport is read from the nether destinations container, so
        // bed portals share that timing.
        int timeInPortal = SimplePortalsAPI.getInstance().getNetherDestinationsContainer().getTimeInPortal();

        // The action type only matters when the player has no bed spawn; Bukkit returns null
        // there, including when the bed is gone.
        if (bedLocation == null)
            switch (bedPortalActionType) {
                case SPAWN:
                    handlePortalSpawnTP(player, timeInPortal);
                    break;
                case RANDOM:
                    handlePortalRandomTP(player, timeInPortal, RANDOM_TELEPORT_ATTEMPTS);
                    break;
                default:
                    // The regex strips the list brackets, so "[RANDOM, SPAWN]" is shown as
                    // "RANDOM, SPAWN".
                    ErrorConsole.sendError(true, "There is an error in your config.yml!",
                            "bedPortalActionType value is " + bedPortalActionType + ".",
                            "This variable MUST have only one of these values: " + Arrays.asList(BedPortalActionType.values()).toString().replaceAll("\\[(.*?)\\]", "$1"));
                    break;
            }
        else {
            // The bed location is used as is, under the destination name "bed".
            SimpleDestination simpleDestination = new SimpleDestination("bed", bedLocation, null);
            simpleDestination.teleport(player, timeInPortal, true);
        }
    }

    private void handlePortalRandomTP(Player player, int timeInPortal, int attemptsLeft) {
        //Loading world/player variables
        Random random = new Random();
        // Draws a block coordinate from 0 to range - 1 and adds 0.5 to stand in the block's
        // centre; with range 1000 and a draw of 37, x is 37.5.
        double x = random.nextInt(randomTeleportRange) + 0.5D;
        double z = random.nextInt(randomTeleportRange) + 0.5D;
        World world = WorldUtils.loadWorldIfIsntLoaded(randomTeleportWorldName, randomTeleportWorldEnvironment);
        // Two above the highest block: if that block is at 64, y is 66, and the solidity check
        // below looks at y - 2, the highest block itself.
        int y = world.getHighestBlockYAt((int) x, (int) z) + 2;

        // New coordinates are drawn, by a recursive call, until the highest block is solid.
        // Liquids such as water or lava are not solid. When the attempts run out, the player
        // stays where they are.
        if (!world.getBlockAt((int) x, y - 2,(int) z).getType().isSolid()) {
            // Starting from RANDOM_TELEPORT_ATTEMPTS, a call with attemptsLeft 1 that finds no
            // solid ground just returns, so at most 10 spots are tried.
            if (attemptsLeft > 1)
                handlePortalRandomTP(player, timeInPortal, attemptsLeft - 1);
        } else {
            // Faces yaw 90 and pitch 0 in the configured world and environment.
            SimpleDestination simpleDestination = new SimpleDestination("no_bed_random_teleport",
                    randomTeleportWorldName, x, y, z, 90F, 0F, randomTeleportWorldEnvironment, null);
            simpleDestination.teleport(player, timeInPortal, true);
        }
    }

    private void handlePortalSpawnTP(Player player, int timeInPortal) {
        spawnDestination.teleport(player, timeInPortal, true);
    }

    @Override
    public PortalType getEnumPortalType() {
        return PortalType.CUSTOM_BED_PORTAL;
    }

    @Override
    public String getConfigPortalType() {
        // Bed portals have no per-type config section, so no config type name is given.
        return null;
    }
}
