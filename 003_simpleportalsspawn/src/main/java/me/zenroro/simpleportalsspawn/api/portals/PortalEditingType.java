/*
 * Portal editing modes; SELECT_ID is the only one defined.
 */
package me.zenroro.simpleportalsspawn.api.portals;

public enum PortalEditingType {
    SELECT_ID
}
