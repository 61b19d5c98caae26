// Stand-in for the game API (org.bukkit): block axes.
package org.bukkit;

public enum Axis {
    X, Y, Z
}
