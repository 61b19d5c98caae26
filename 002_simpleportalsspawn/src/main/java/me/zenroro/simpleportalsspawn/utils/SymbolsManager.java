/*
 * Builds the three-slot label, hover, command arrays that JSONMessages reads.
 */
package me.zenroro.simpleportalsspawn.utils;

import me.zenroro.simpleportalsspawn.Main;

public class SymbolsManager {
    
    private Main plugin;

    public SymbolsManager(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Values fill slots in the section's key order, and the command takes the next slot, so two
     * keys give [label, hover, command].
     */
    public String[] getJSONSymbol(String section, String command){

        String[] jsonSymbol = new String[3];
        int index = 0;
        for (String head : plugin.getLanguageConfig().getConfigurationSection(section).getKeys(false)) {
            jsonSymbol[index] = plugin.getLanguageConfig().getString(section + "." + head);
            index++;
        }
        jsonSymbol[index] = command;
        return jsonSymbol;
    }

}
