package me.zenroro.simpleportalsspawn.api.menu;

/**
 * Buttons a menu can place. ITEM_TO_RENAME always lands in slot 0.
 */
public enum SlotType {
    //Add here all the used slot types
    ITEM_TO_RENAME,
    ;
}
