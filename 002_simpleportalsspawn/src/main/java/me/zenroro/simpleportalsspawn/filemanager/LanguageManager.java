/*
 * Rebuilds language.yml in the plugin's data folder from the language configuration the plugin
 * currently holds. Each known key is written back with its loaded value, or with a built-in
 * default when the lookup gives null. Values are read through plugin.getLanguageConfig() and
 * written through a single BufferedWriter that replaces the whole file. The YAML layout is written
 * by hand: banner comment lines, flat message keys, then nested spawnpoints and linkedworlds
 * blocks whose depth comes only from leading spaces. Any key in the loaded config that is not
 * listed here is not written, so the rewritten file no longer has it.
 */
package me.zenroro.simpleportalsspawn.filemanager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import me.zenroro.simpleportalsspawn.Main;

/**
 * Holds the plugin reference and exposes one save routine, plus a private helper that makes loaded
 * text fit inside a double-quoted YAML scalar.
 */
public class LanguageManager {

    /**
     * Source of both the data folder and the loaded language config; set once in the constructor
     * and only read afterwards.
     */
    Main plugin;

    /**
     * Does no work beyond storing the reference, so nothing is read from disk until languageSave
     * runs.
     */
    public LanguageManager(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Writes every section in one fixed order: prefix, messages, spawnpoints, linkedworlds. The
     * output mirrors whatever values the plugin's language config holds at the moment of the call,
     * so edits made to the file on disk but not yet loaded are overwritten.
     */
    public void languageSave() {
        // Every write, and the final close, sits inside this try, so an I/O failure at any step
        // jumps straight to the catch and the remaining keys are not written.
        try {
            // FileWriter without an append flag truncates an existing language.yml, or creates it
            // if missing. If the data folder itself does not exist, the constructor throws
            // FileNotFoundException, which is an IOException and lands in the catch below.
            BufferedWriter language = new BufferedWriter(new FileWriter(new File(plugin.getDataFolder(),"language.yml")));
            // A scratch variable reused for every key; only its null check matters, and it is
            // overwritten before each test.
            String checkNull;

            // \_________________________________________/
            // |                                         |
            // |  /#######################################\  |
            // |  #                 PREFIX               #  |
            // |  \#######################################/  |
            // |___________________________________________|

            language.write("##########" + "\n");
            // Lines starting with # are YAML comments, so these banners never become keys when the
            // file is read back.
            language.write("# PREFIX #" + "\n");
            language.write("##########" + "\n\n");

            // A null result is the only case treated as missing; an empty string is not null and
            // is written back as an empty quoted value.
            checkNull = plugin.getLanguageConfig().getString("prefix");
            if (checkNull == null) {
                // Defaults are literal YAML text with the quotes already in place and no inner
                // quotes or backslashes, so they skip escape(); the trailing blank line separates
                // this section from the next banner.
                language.write("prefix: \"&7[&5SimplePortalsSpawn&7]\"" + "\n\n");
            } else {
                // The stored value goes between double quotes so that text starting with "&", such
                // as "&7[...", is read as a plain string. A leading "&" would otherwise start a
                // YAML anchor. Its quotes and backslashes are escaped, so it reads back unchanged.
                // The value is read a second time here; it is the same string that checkNull holds.
                language.write("prefix: \""+escape(plugin.getLanguageConfig().getString("prefix"))+"\"" + "\n\n");
            }

            // \_________________________________________/
            // |                                         |
            // |  /#######################################\  |
            // |  #                MESSAGES              #  |
            // |  \#######################################/  |
            // |___________________________________________|

            language.write("############" + "\n");
            // Every message key below follows the same pattern: a lookup, a default when the
            // lookup is null, otherwise the escaped loaded value. Each writes a single newline
            // except the last, which adds a blank line.
            language.write("# MESSAGES #" + "\n");
            language.write("############" + "\n\n");

            checkNull = plugin.getLanguageConfig().getString("changed_portal_speed");
            if (checkNull == null) {
                language.write("changed_portal_speed: \"&7You have &achanged &7Nether Portals speed!\"" + "\n");
            } else {
                language.write("changed_portal_speed: \""+escape(plugin.getLanguageConfig().getString("changed_portal_speed"))+"\"" + "\n");
            }
            // The angle brackets and the greater-than sign in the default are plain characters
            // inside double quotes, so the usage hint is stored verbatim.
            checkNull = plugin.getLanguageConfig().getString("portal_speed_syntax_error");
            if (checkNull == null) {
                language.write("portal_speed_syntax_error: \"&cSyntax error! &e/sps changeportalspeed <speed (Must be > 0)>&c!\"" + "\n");
            } else {
                language.write("portal_speed_syntax_error: \""+escape(plugin.getLanguageConfig().getString("portal_speed_syntax_error"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("toggleportal_syntax_error");
            if (checkNull == null) {
                language.write("toggleportal_syntax_error: \"&cSyntax error! &e/sps toggleportal <end/nether>&c!\"" + "\n");
            } else {
                language.write("toggleportal_syntax_error: \""+escape(plugin.getLanguageConfig().getString("toggleportal_syntax_error"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("linkworld_syntax_error");
            if (checkNull == null) {
                language.write("linkworld_syntax_error: \"&cSyntax error! &e/sps linkworld <world name> <other world name>&c!\"" + "\n");
            } else {
                language.write("linkworld_syntax_error: \""+escape(plugin.getLanguageConfig().getString("linkworld_syntax_error"))+"\"" + "\n");
            }
            // Commas and angle brackets in this usage text would need no escaping even unquoted
            // mid-string, but keeping every value quoted makes all lines read back the same way.
            checkNull = plugin.getLanguageConfig().getString("removespawn_syntax_error");
            if (checkNull == null) {
                language.write("removespawn_syntax_error: \"&cSyntax error! &e/sps removespawn <world,x,y,z,yaw,pitch> <overworld/nether>&c!\"" + "\n");
            } else {
                language.write("removespawn_syntax_error: \""+escape(plugin.getLanguageConfig().getString("removespawn_syntax_error"))+"\"" + "\n");
            }
            // Square brackets around page stay literal text here because the value is inside
            // double quotes rather than starting a flow sequence.
            checkNull = plugin.getLanguageConfig().getString("spawnpoints_syntax_error");
            if (checkNull == null) {
                language.write("spawnpoints_syntax_error: \"&cSyntax error! &e/sps spawnpoints <overworld/nether> [page]&c!\"" + "\n");
            } else {
                language.write("spawnpoints_syntax_error: \""+escape(plugin.getLanguageConfig().getString("spawnpoints_syntax_error"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("removelinkedworld_syntax_error");
            if (checkNull == null) {
                language.write("removelinkedworld_syntax_error: \"&cSyntax error! &e/sps removelinkedworld <world> <linked world>&c!\"" + "\n");
            } else {
                language.write("removelinkedworld_syntax_error: \""+escape(plugin.getLanguageConfig().getString("removelinkedworld_syntax_error"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("linkedworlds_syntax_error");
            if (checkNull == null) {
                language.write("linkedworlds_syntax_error: \"&cSyntax error! &e/sps linkedworlds <world> [page]&c!\"" + "\n");
            } else {
                language.write("linkedworlds_syntax_error: \""+escape(plugin.getLanguageConfig().getString("linkedworlds_syntax_error"))+"\"" + "\n");
            }
            // The %world1% and %world2% tokens are written literally; this method performs no
            // placeholder substitution, so the tokens must survive unchanged in the file.
            checkNull = plugin.getLanguageConfig().getString("linked_world");
            if (checkNull == null) {
                language.write("linked_world: \"&7You have linked &e%world2% &7with &e%world1%&7!\"" + "\n");
            } else {
                language.write("linked_world: \""+escape(plugin.getLanguageConfig().getString("linked_world"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("portal_enabled");
            if (checkNull == null) {
                language.write("portal_enabled: \"&7You have &aenabled &e%world% &7portals!\"" + "\n");
            } else {
                language.write("portal_enabled: \""+escape(plugin.getLanguageConfig().getString("portal_enabled"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("portal_disabled");
            if (checkNull == null) {
                language.write("portal_disabled: \"&7You have &cdisabled &e%world% &7portals!\"" + "\n");
            } else {
                language.write("portal_disabled: \""+escape(plugin.getLanguageConfig().getString("portal_disabled"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("changed_spawnpoint");
            if (checkNull == null) {
                language.write("changed_spawnpoint: \"&7You have &achanged &7your &e%world% &7Spawnpoint!\"" + "\n");
            } else {
                language.write("changed_spawnpoint: \""+escape(plugin.getLanguageConfig().getString("changed_spawnpoint"))+"\"" + "\n");
            }
            // Same %world% token as the other world messages; escape() leaves percent signs
            // untouched, so a loaded value keeps its tokens as well.
            checkNull = plugin.getLanguageConfig().getString("added_spawnpoint");
            if (checkNull == null) {
                language.write("added_spawnpoint: \"&7You have &aadded &7a new Spawnpoint in &e%world%&7!\"" + "\n");
            } else {
                language.write("added_spawnpoint: \""+escape(plugin.getLanguageConfig().getString("added_spawnpoint"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("removed_spawnpoint");
            if (checkNull == null) {
                language.write("removed_spawnpoint: \"&7You have &aremoved successfully &7the spawnpoint &e%loc%&7!\"" + "\n");
            } else {
                language.write("removed_spawnpoint: \""+escape(plugin.getLanguageConfig().getString("removed_spawnpoint"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("removed_linkedworld");
            if (checkNull == null) {
                language.write("removed_linkedworld: \"&7You have &aremoved successfully &7the LinkedWorld &e%linkedWorld%&7!\"" + "\n");
            } else {
                language.write("removed_linkedworld: \""+escape(plugin.getLanguageConfig().getString("removed_linkedworld"))+"\"" + "\n");
            }
            // The apostrophe in the default needs no escaping inside a double-quoted YAML scalar,
            // unlike single-quoted YAML, where it would have to be doubled.
            checkNull = plugin.getLanguageConfig().getString("unknown_spawnpoint");
            if (checkNull == null) {
                language.write("unknown_spawnpoint: \"&cI didn't find this spawnpoint in the config.yml!\"" + "\n");
            } else {
                language.write("unknown_spawnpoint: \""+escape(plugin.getLanguageConfig().getString("unknown_spawnpoint"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("unknown_linkedworld");
            if (checkNull == null) {
                language.write("unknown_linkedworld: \"&cI didn't find this LinkedWorld!\"" + "\n");
            } else {
                language.write("unknown_linkedworld: \""+escape(plugin.getLanguageConfig().getString("unknown_linkedworld"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("no_permission");
            if (checkNull == null) {
                language.write("no_permission: \"&cYou don't have permission to execute this command!\"" + "\n");
            } else {
                language.write("no_permission: \""+escape(plugin.getLanguageConfig().getString("no_permission"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("unknown_command");
            if (checkNull == null) {
                language.write("unknown_command: \"&cUnknown command!\"" + "\n");
            } else {
                language.write("unknown_command: \""+escape(plugin.getLanguageConfig().getString("unknown_command"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("config_reloaded");
            if (checkNull == null) {
                language.write("config_reloaded: \"&econfig.yml &areloaded!\"" + "\n");
            } else {
                language.write("config_reloaded: \""+escape(plugin.getLanguageConfig().getString("config_reloaded"))+"\"" + "\n");
            }
            // The last message ends with a blank line so the SPAWNPOINTS banner is set apart from
            // the flat keys.
            checkNull = plugin.getLanguageConfig().getString("language_reloaded");
            if (checkNull == null) {
                language.write("language_reloaded: \"&elanguage.yml &areloaded!\"" + "\n\n");
            } else {
                language.write("language_reloaded: \""+escape(plugin.getLanguageConfig().getString("language_reloaded"))+"\"" + "\n\n");
            }

            // \_________________________________________/
            // |                                         |
            // |  /#######################################\  |
            // |  #               SPAWNPOINTS             #  |
            // |  \#######################################/  |
            // |___________________________________________|

            language.write("###############" + "\n");
            language.write("# SPAWNPOINTS #" + "\n");
            language.write("###############" + "\n");

            // Nesting is carried only by spaces: two for the sub-block name and four for its
            // leaves. Changing the indentation would move keys to other parents or break the
            // parse.
            language.write("spawnpoints:" + "\n");
            language.write("  remove_location:" + "\n");
            // The dotted path mirrors the nesting written around it, so a value read from
            // spawnpoints, remove_location, symbol is written back under the same parents.
            checkNull = plugin.getLanguageConfig().getString("spawnpoints.remove_location.symbol");
            if (checkNull == null) {
                // Quoting stops short symbols from being read as YAML syntax; for example, a bare
                // dash followed by a newline would start a sequence entry rather than give the
                // text "-".
                language.write("    symbol: \"-\"" + "\n");
            } else {
                language.write("    symbol: \""+escape(plugin.getLanguageConfig().getString("spawnpoints.remove_location.symbol"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("spawnpoints.remove_location.hover_text");
            if (checkNull == null) {
                language.write("    hover_text: \"Left-Click to remove this location!\"" + "\n");
            } else {
                language.write("    hover_text: \""+escape(plugin.getLanguageConfig().getString("spawnpoints.remove_location.hover_text"))+"\"" + "\n");
            }
            // Written at two spaces, so previous_page is a sibling of remove_location under
            // spawnpoints rather than a child of it.
            language.write("  previous_page:" + "\n");
            checkNull = plugin.getLanguageConfig().getString("spawnpoints.previous_page.symbol");
            if (checkNull == null) {
                language.write("    symbol: \"<<|\"" + "\n");
            } else {
                language.write("    symbol: \""+escape(plugin.getLanguageConfig().getString("spawnpoints.previous_page.symbol"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("spawnpoints.previous_page.hover_text");
            if (checkNull == null) {
                language.write("    hover_text: \"Left-Click to go back to previous page!\"" + "\n");
            } else {
                language.write("    hover_text: \""+escape(plugin.getLanguageConfig().getString("spawnpoints.previous_page.hover_text"))+"\"" + "\n");
            }
            // The next-page default begins with a pipe, which unquoted would start a YAML block
            // scalar, so it relies on the quotes here too.
            language.write("  next_page:" + "\n");
            checkNull = plugin.getLanguageConfig().getString("spawnpoints.next_page.symbol");
            if (checkNull == null) {
                language.write("    symbol: \"|>>\"" + "\n");
            } else {
                language.write("    symbol: \"" + escape(plugin.getLanguageConfig().getString("spawnpoints.next_page.symbol"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("spawnpoints.next_page.hover_text");
            if (checkNull == null) {
                // Ends the spawnpoints section with a blank line before the LINKEDWORLDS banner.
                language.write("    hover_text: \"Left-Click to go to the next page!\"" + "\n\n");
            } else {
                language.write("    hover_text: \"" + escape(plugin.getLanguageConfig().getString("spawnpoints.next_page.hover_text")) + "\"" + "\n\n");
            }

            // \_________________________________________/
            // |                                         |
            // |  /#######################################\  |
            // |  #               LINKEDWORLDS            #  |
            // |  \#######################################/  |
            // |___________________________________________|

            language.write("################" + "\n");
            // Another comment-only banner, ignored by YAML when the file is read back.
            language.write("# LINKEDWORLDS #" + "\n");
            language.write("################" + "\n");

            // Same shape as the spawnpoints block, with an extra add_linkedworld entry ahead of
            // remove_linkedworld; its lookup paths all start with linkedworlds, so the two
            // sections keep separate symbols and hover texts.
            language.write("linkedworlds:" + "\n");
            language.write("  add_linkedworld:" + "\n");
            checkNull = plugin.getLanguageConfig().getString("linkedworlds.add_linkedworld.symbol");
            if (checkNull == null) {
                // A plus sign on its own would read as a string in plain YAML too, but it is
                // quoted like every other value for a uniform layout.
                language.write("    symbol: \"+\"" + "\n");
            } else {
                language.write("    symbol: \""+escape(plugin.getLanguageConfig().getString("linkedworlds.add_linkedworld.symbol"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("linkedworlds.add_linkedworld.hover_text");
            if (checkNull == null) {
                language.write("    hover_text: \"Left-Click to link with a new world!\"" + "\n");
            } else {
                language.write("    hover_text: \""+escape(plugin.getLanguageConfig().getString("linkedworlds.add_linkedworld.hover_text"))+"\"" + "\n");
            }
            language.write("  remove_linkedworld:" + "\n");
            checkNull = plugin.getLanguageConfig().getString("linkedworlds.remove_linkedworld.symbol");
            if (checkNull == null) {
                language.write("    symbol: \"-\"" + "\n");
            } else {
                language.write("    symbol: \""+escape(plugin.getLanguageConfig().getString("linkedworlds.remove_linkedworld.symbol"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("linkedworlds.remove_linkedworld.hover_text");
            if (checkNull == null) {
                language.write("    hover_text: \"Left-Click to remove this LinkedWorld!\"" + "\n");
            } else {
                language.write("    hover_text: \""+escape(plugin.getLanguageConfig().getString("linkedworlds.remove_linkedworld.hover_text"))+"\"" + "\n");
            }
            language.write("  previous_page:" + "\n");
            checkNull = plugin.getLanguageConfig().getString("linkedworlds.previous_page.symbol");
            if (checkNull == null) {
                language.write("    symbol: \"<<|\"" + "\n");
            } else {
                language.write("    symbol: \""+escape(plugin.getLanguageConfig().getString("linkedworlds.previous_page.symbol"))+"\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("linkedworlds.previous_page.hover_text");
            if (checkNull == null) {
                language.write("    hover_text: \"Left-Click to go back to previous page!\"" + "\n");
            } else {
                language.write("    hover_text: \""+escape(plugin.getLanguageConfig().getString("linkedworlds.previous_page.hover_text"))+"\"" + "\n");
            }
            language.write("  next_page:" + "\n");
            checkNull = plugin.getLanguageConfig().getString("linkedworlds.next_page.symbol");
            if (checkNull == null) {
                language.write("    symbol: \"|>>\"" + "\n");
            } else {
                language.write("    symbol: \"" + escape(plugin.getLanguageConfig().getString("linkedworlds.next_page.symbol")) + "\"" + "\n");
            }
            checkNull = plugin.getLanguageConfig().getString("linkedworlds.next_page.hover_text");
            if (checkNull == null) {
                // The final line ends with a single newline since nothing follows it in the file.
                language.write("    hover_text: \"Left-Click to go to the next page!\"" + "\n");
            } else {
                language.write("    hover_text: \"" + escape(plugin.getLanguageConfig().getString("linkedworlds.next_page.hover_text")) + "\"" + "\n");
            }

            // Closing flushes the BufferedWriter's buffer to disk; without it the rewritten file
            // could stay empty or hold only part of the output.
            language.close();

        } catch (IOException e) {
            // The failure is only printed and the method returns normally, so callers get no sign
            // that the file was not written or was left partial.
            e.printStackTrace();
        }
    }

    // Inside double quotes, YAML reads a backslash as the start of an escape and a quote as the end.
    private static String escape(String text) {
        // Backslashes are doubled before quotes are escaped. Example: Say "hi" \o/ first becomes
        // Say "hi" \\o/, then Say \"hi\" \\o/, which YAML reads back as the original. In the
        // reverse order, the backslashes added for the quotes would be doubled again, and YAML
        // would read a backslash followed by a closing quote.
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
