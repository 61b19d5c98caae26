// Stand-in for the region plug-in WorldGuard and its API, written for part 003's WGFlagsManager.
package com.sk89q.worldguard.protection.flags.registry;

import com.sk89q.worldguard.protection.flags.Flag;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for WorldGuard's flag registry: flag names are unique, ignoring case.
 */
public class FlagRegistry {

    private final Map<String, Flag<?>> flags = new HashMap<>();

    public void register(Flag<?> flag) throws FlagConflictException {
        String key = flag.getName().toLowerCase(Locale.ROOT);
        if (flags.containsKey(key)) {
            throw new FlagConflictException("A flag already exists by the name " + flag.getName());
        }
        flags.put(key, flag);
    }

    public Flag<?> get(String name) {
        return flags.get(name.toLowerCase(Locale.ROOT));
    }
}
