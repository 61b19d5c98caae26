/*
 * Choices for where a bed portal sends a player without a bed.
 */
package me.zenroro.simpleportalsspawn.api.portals;

public enum BedPortalActionType {
    RANDOM,
    SPAWN,
}
