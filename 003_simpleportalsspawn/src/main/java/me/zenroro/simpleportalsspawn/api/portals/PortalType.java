/*
 * Kinds of portal a SimplePortal reports through getEnumPortalType.
 */
package me.zenroro.simpleportalsspawn.api.portals;

public enum PortalType {
    NETHER_PORTAL,
    END_PORTAL,
    CUSTOM_BED_PORTAL,
    CUSTOM_PORTAL,
    CUSTOM_GENERIC_PORTAL,
}
