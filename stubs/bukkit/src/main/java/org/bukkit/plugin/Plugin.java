// Stand-in for the game API (org.bukkit): a plug-in as the server and bStats see it.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    File getDataFolder();

    PluginDescriptionFile getDescription();

    Logger getLogger();

    String getName();

    Server getServer();

    boolean isEnabled();
}
