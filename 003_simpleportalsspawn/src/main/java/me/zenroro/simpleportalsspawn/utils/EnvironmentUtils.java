/*
 * Converts between Bukkit world environments and their names, calling the normal world the
 * overworld, and picks the environment a portal leads to from the one it stands in.
 */
package me.zenroro.simpleportalsspawn.utils;

import org.bukkit.World;

public class EnvironmentUtils {
    
    // ------------------------- STATIC METHODS -------------------------
    
    public static String toString(World.Environment environment, boolean lowerCase)
    {
        String strEnvironment = environment.toString();
        // NORMAL is shown as OVERWORLD, so NORMAL with lowerCase true yields "overworld", a name
        // that getEnvironmentFromString accepts.
        if (strEnvironment.equalsIgnoreCase("NORMAL"))
        {
            strEnvironment = "OVERWORLD";
        }
        if (lowerCase)
        {
            strEnvironment = strEnvironment.toLowerCase();
        }
        return strEnvironment;
    }
    
    /**
     * From the overworld a nether portal leads to NETHER and any other portal leads to THE_END;
     * from NETHER or THE_END every portal leads back to NORMAL.
     */
    public static World.Environment getCorrespondingEnvironment(World.Environment environment, boolean netherPortal)
    {
        switch (environment)
        {
            case NORMAL:
            {
                if (netherPortal)
                {
                    return World.Environment.NETHER;
                }
                else
                {
                    return World.Environment.THE_END;
                }
            }
            case NETHER:
            case THE_END:
            {
                return World.Environment.NORMAL;
            }
            default:
            {
                // Any other environment has no portal target, so callers get null.
                return null;
            }
        }
    }
    
    public static World.Environment getEnvironmentFromString(String environment)
    {
        switch (environment.toLowerCase())
        {
            case "overworld":
            case "normal":
            {
                return World.Environment.NORMAL;
            }
            case "nether":
            {
                return World.Environment.NETHER;
            }
            case "the_end":
            {
                return World.Environment.THE_END;
            }
            default:
            {
                return null;
            }
        }
    }
}
