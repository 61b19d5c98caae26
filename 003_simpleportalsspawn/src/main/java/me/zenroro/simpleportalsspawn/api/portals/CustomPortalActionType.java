/*
 * Actions a custom portal type runs, in configured order, on entry.
 */
package me.zenroro.simpleportalsspawn.api.portals;

public enum CustomPortalActionType {
    SPAWN,
    RANDOM,
    COMMAND,
    TEXT,
    BUNGEE_TP,
}
