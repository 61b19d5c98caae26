// Stand-in for the game API (org.bukkit): block data with an axis.
package org.bukkit.block.data;

import org.bukkit.Axis;

public interface Orientable extends BlockData {
    Axis getAxis();

    void setAxis(Axis axis);
}
