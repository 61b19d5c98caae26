// Stand-in for the region plug-in WorldGuard and its API, written for part 003's WGFlagsManager.
package com.sk89q.worldguard.protection.flags;

/**
 * Stand-in for WorldGuard's allow/deny flag. Its default applies where no region sets it.
 */
public class StateFlag extends Flag<StateFlag.State> {

    public enum State {
        ALLOW,
        DENY
    }

    private final boolean def;

    public StateFlag(String name, boolean def) {
        super(name);
        this.def = def;
    }

    public State getDefault() {
        return def ? State.ALLOW : null;
    }
}
