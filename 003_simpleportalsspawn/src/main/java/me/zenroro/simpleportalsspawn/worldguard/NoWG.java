/*
 * Fallback with no region checks: flags are never loaded, so the getters return null, and every
 * query returns the caller's default.
 */
package me.zenroro.simpleportalsspawn.worldguard;

import com.sk89q.worldguard.protection.flags.StateFlag;

import org.bukkit.entity.Player;

public class NoWG extends AbstractWorldGuard {

  @Override
  public void loadFlags() {
  }

  @Override
  public boolean isFlagAllowed(Player player, StateFlag flag, boolean defaultValue, boolean canBypassValue) {
    return defaultValue;
  }

}
