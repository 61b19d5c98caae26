/*
 * Chat menu kinds; each lowercased name picks its language-file section.
 */
package me.zenroro.simpleportalsspawn.api.chatmenu;

public enum ChatMenuType {
    HELP,
    DESTINATIONS_LIST,
    LINKEDWORLDS_LIST
}
