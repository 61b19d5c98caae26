/*
 * Sets out the region-flag contract: loadFlags fills the three protected StateFlag fields, the
 * getters expose them, and isFlagAllowed answers per player. A null field stands for a flag that
 * was never loaded.
 */
package me.zenroro.simpleportalsspawn.worldguard;

import com.sk89q.worldguard.protection.flags.StateFlag;

import org.bukkit.entity.Player;

public abstract class AbstractWorldGuard {

  protected StateFlag allowSimplePortalsFlag;
  protected StateFlag allowSimpleNetherPortalsFlag;
  protected StateFlag allowSimpleEndPortalsFlag;

  /**
   * Implementations assign the three fields here; until they do, the getters return null.
   */
  public abstract void loadFlags();

  public abstract boolean isFlagAllowed(Player player, StateFlag flag, boolean defaultValue, boolean canBypassValue);

  public StateFlag getAllowSimplePortalsFlag() {
    return allowSimplePortalsFlag;
  }

  public StateFlag getAllowSimpleNetherPortalsFlag() {
    return allowSimpleNetherPortalsFlag;
  }

  public StateFlag getAllowSimpleEndPortalsFlag() {
    return allowSimpleEndPortalsFlag;
  }

}
