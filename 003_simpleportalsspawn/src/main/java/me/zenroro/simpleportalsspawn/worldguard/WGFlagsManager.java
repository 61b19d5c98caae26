/*
 * Registers three region state flags and decides whether one is allowed at a player's location.
 * loadFlags registers each name and stores the new flag, or a StateFlag already registered under
 * that name, in the matching inherited field. isFlagAllowed finds the highest-priority region at
 * the player for per-region bypass permissions, then falls back to the region state test.
 */
package me.zenroro.simpleportalsspawn.worldguard;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import java.util.Objects;

import org.bukkit.entity.Player;

public class WGFlagsManager extends AbstractWorldGuard {

    public void loadFlags() {
        registerFlag("allow-simpleportals");
        registerFlag("allow-simplenetherportals");
        registerFlag("allow-simpleendportals");
    }

    private void registerFlag(String flagName) {
        FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();
        try {
            StateFlag flag = new StateFlag(flagName, false);
            registry.register(flag);
            saveFlagInField(flagName, flag);
        } catch (FlagConflictException e) {
            // Another plugin already registered a flag with this name; reuse it if compatible
            Flag<?> existing = registry.get(flagName);
            // If the name is held by a non-state flag, the field stays null, and isFlagAllowed
            // then returns true for it.
            if (existing instanceof StateFlag) {
                saveFlagInField(flagName, (StateFlag) existing);
            }
        }
    }

    private void saveFlagInField(String flagName, StateFlag flag) {
       // Names outside the three cases change no field.
       switch (flagName) {
           case "allow-simpleportals":
               allowSimplePortalsFlag = flag;
               break;
           case "allow-simplenetherportals":
               allowSimpleNetherPortalsFlag = flag;
               break;
           case "allow-simpleendportals":
               allowSimpleEndPortalsFlag = flag;
               break;
       }
    }

    @Override
    public boolean isFlagAllowed(Player player, StateFlag flag, boolean defaultValue, boolean canBypassValue) {
        // A null flag counts as allowed; defaultValue is not consulted anywhere in this method.
        if (Objects.isNull(flag)) return true;
        LocalPlayer queryPlayer = WorldGuardPlugin.inst().wrapPlayer(player);
        RegionContainer regionContainer = WorldGuard.getInstance().getPlatform().getRegionContainer();
        RegionQuery regionQuery = regionContainer.createQuery();
        ApplicableRegionSet applicableRegions = regionQuery.getApplicableRegions(queryPlayer.getLocation());

        ProtectedRegion highestRegion = null;
        // Keeps the first region with the strictly greatest priority, so a later region of equal
        // priority does not replace it. For example, priorities 5, 10, 10 select the first 10.
        for (ProtectedRegion rg : applicableRegions.getRegions()) {
            if (highestRegion != null && highestRegion.getPriority() >= rg.getPriority()) continue;
            highestRegion = rg;
        }

        // With no applicable regions, no bypass is checked and testState alone decides.
        if (highestRegion != null) {
            // The bypass node is formed as world.regionId.flagName, e.g.
            // worldguard.region.bypass.world.spawn.allow-simpleportals.
            if (player.hasPermission(String.format("worldguard.region.bypass.%s.%s.%s", player.getWorld().getName(), highestRegion.getId(), flag.getName())))
                return canBypassValue;

            if (player.hasPermission(String.format("simpleportalsspawn.wg.region.bypass.%s.%s.%s", player.getWorld().getName(), highestRegion.getId(), flag.getName())))
                return canBypassValue;
        }

        // Resolves the flag across all applicable regions for this player, not only the highest
        // one.
        return applicableRegions.testState(queryPlayer, flag);
    }

}
