package me.zenroro.simpleportalsspawn.utils;

import java.util.HashMap;
import java.util.Map;

public class Placeholders {

    /**
     * Takes key, value, key, value... and gives a new map the caller may change. A last key
     * without a value is ignored.
     */
    public static Map<String, String> createPlaceholdersMap(String... keysAndValues)
    {
        Map<String, String> placeholders = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
        {
            placeholders.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return placeholders;
    }
}
