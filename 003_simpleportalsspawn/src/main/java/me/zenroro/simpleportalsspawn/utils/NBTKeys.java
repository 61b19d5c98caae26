/*
 * Names the keys under which ItemsManager stores and reads string values in item data.
 */
package me.zenroro.simpleportalsspawn.utils;

public enum NBTKeys {
}
