/*
 * Sets the header text on two of the plugin's YAML file wrappers: the main configuration and the
 * message file held as the language manager. FileManager.setHeader adds a trailing newline to each
 * string passed to it, so every argument below becomes one header line. These headers document the
 * keys and placeholders those files hold, including the 'language' key that LangLoader.loadLangs
 * reads. Nothing is written to disk here. The text reaches the file only when that FileManager
 * next runs saveAndWriteHeader, which each of its set overloads calls, and only if its loadFile
 * read the file without error.
 */
package me.zenroro.simpleportalsspawn.api.files;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;

/**
 * Holds no state; its one static method is all of its work. setHeader first resets the stored
 * header to an empty string and then appends each line. Running loadHeaders again therefore leaves
 * the same text in both managers rather than a doubled copy.
 */
public class HeaderLoader {

	
	/**
	 * Both getConfigManager and getLanguageManager must already return FileManager objects, or the
	 * chained setHeader call throws a NullPointerException. The header lives in the FileManager
	 * object, not in the file. A FileManager built later, such as a new one returned by
	 * LangLoader.loadLangs, starts with an empty header until this method runs again for it. For
	 * example, setHeader("A", "", "B") stores "A\n\nB\n", three lines with an empty one in the
	 * middle. The "" and " " entries below rely on this to leave blank lines in the header.
	 */
	public static void loadHeaders() {
		
		// The plugin instance is fetched once and used for both calls, so each header goes to
		// whichever manager the plugin holds at this moment.
		SimplePortalsMain plugin = SimplePortalsMain.getInstance();
		
		/* CONFIG MANAGER */
		plugin.getConfigManager().setHeader(
				"###################################################",
				"                    LANGUAGE",
				"Language file you want to use, without the '.yml' extension.",
				"If you want to use your custom messages, please modify the 'messages/CUSTOM.yml' file and write 'CUSTOM' here.",
				"Example: 'language: CUSTOM'",
				"###################################################",
				"                    NETHER PORTALS MANAGER",
				"Put to false if you want to use the vanilla nether portals system",
				"###################################################",
				"                    END PORTALS MANAGER",
				"Put to false if you want to use the vanilla end portals system",
				"###################################################",
				"                    TITLE",
				"Change the title fade in, fade out & Stay duration from here.",
				"These values are in ticks and not in seconds.",
				"###################################################",
				"                    CHAT MENU",
				"Chat Menus are those clickable lists in chat, such as /sps help, /sps linkedworlds & /sps destinations.",
				"From here you can change their maximum lines per page.",
				"###################################################",
				"                    METRICS",
				"bStats allows developers to collect usage data for their Bukkit, Spigot, Bungeecord or Sponge plugin.",
				"Please, set this to true.",
				"###################################################",
				"                    VERSION",
				"Please, don' touch!",
				"###################################################",
				"                    CUSTOM PORTALS",
				"bed_portal no_bed actions available: SPAWN, RANDOM - Min. 1, Max. 1",
				"Custom Portal actions available: SPAWN, RANDOM, TEXT, COMMAND, BUNGEE_TP - Min. 1, Max. 5",
				"",
				"Bed Portals name MUST be always 'bed_portal'! Don't touch it.",
				"If you want to create a new Custom Portal, use this example as a template:",
				"custom_portal_type:",
				"  material: BEDROCK",
				"  actions:",
				"    - SPAWN",
				"    - RANDOM",
				"    - COMMAND",
				"    - TEXT",
				"    - BUNGEE_TP",
				"  commands:",
				"    - kill %player-name%",
				"  text:",
				"    - '&7This is a message from %portal-type%!'",
				"  bungee_server: server_name",
				"  random:",
				"    world: world",
				"    environment: OVERWORLD",
				"    range_from_0: 150",
				"  spawn:",
				"    world: world",
				"    environment: OVERWORLD",
				"    x: 100.5",
				"    y: 150.5",
				"    z: 100.5",
				"    yaw: 90.0",
				"    pitch: 0.0",
				" ",
				"Placeholders: %player-name%, %player-uuid%, %portal-type%, %portal-id%, %portal-location-world%, %portal-location-environment%, %portal-location-x%",
				"%portal-location-y%, %portal-location-z%, %portal-axis%, %portal-pitch%",
				"###################################################",
				"If you want to see a better config.yml, please delete this and reload the Server",
				"or copy and paste it from https://www.spigotmc.org/resources/78775/.",
				"###################################################");
		
		/* LANG MANAGER */
		plugin.getLanguageManager().setHeader(
				"###################################################",
				"                    NO PERMISSION",
				"Placeholders: %permission%",
				"###################################################",
				"                    SYNTAX ERROR",
				"Placeholders: %command%",
				"###################################################",
				"                    NOT A NUMBER",
				"Placeholders: %parameter%",
				"###################################################",
				"                    UNKNOWN COMMAND",
				"Placeholders: None",
				"###################################################",
				"                    RELOAD",
				"Placeholders: %time%",
				"###################################################",
				"                    TELEPORT ALERT",
				"Placeholders: %time%",
				"###################################################",
				"                    ID ALREADY EXISTING",
				"Placeholders: %id%",
				"###################################################",
				"                    SET NEW DESTINATION",
				"Placeholders: %world%, %id%, %environment%, %x%, %y%, %z%, %yaw%, %pitch%, %permission%",
				"###################################################",
				"                    ADDED NEW DESTINATION",
				"Placeholders: %world%, %id%, %environment%, %x%, %y%, %z%, %yaw%, %pitch%, %permission%",
				"###################################################",
				"                    REMOVED DESTINATION",
				"Placeholders: %world%, %id%, %environment%, %x%, %y%, %z%, %yaw%, %pitch%, %permission%",
				"###################################################",
				"                    WORLD NAME INVALID",
				"Placeholders: None",
				"###################################################",
				"                    UNKNOWN DESTINATION",
				"Placeholders: None",
				"###################################################",
				"                    DESTINATIONS LIST",
				"Placeholders: %world%, %id%, %environment%, %x%, %y%, %z%, %yaw%, %pitch%, %permission%",
				"###################################################",
				"                    ADDED NEW LINKEDWORLD",
				"Placeholders: %world%, %world-to-link%",
				"###################################################",
				"                    SET LINKEDWORLD",
				"Placeholders: %world%, %world-to-link%",
				"###################################################",
				"                    WORLD ALREADY LINKED",
				"Placeholders: %world%, %world-to-link%",
				"###################################################",
				"                    WORLD NOT LINKED",
				"Placeholders: %world%, %world-to-unlink%",
				"###################################################",
				"                    WORLD ALREADY UNLINKED",
				"Placeholders: %world%, %world-to-unlink%",
				"###################################################",
				"                    LINKEDWORLDS LIST",
				"Placeholders: %world%, %linkedWorld%, %environment%",
				"###################################################",
				"                    HELP",
				"Placeholders: %command%, %command-permission%, %minArgs%, %maxArgs%",
				"###################################################",
				"                    ASSIGN PORTAL ID",
				"Placeholders: None",
				"###################################################",
				"                    OPERATION CANCELED",
				"Placeholders: None",
				"###################################################",
				"                    CUSTOM PORTAL CREATED",
				"Placeholders: None",
				"###################################################",
				"                    CUSTOM PORTAL CANNOT BE LIGHTED",
				"Placeholders: None",
				"###################################################",
				"                    ALREADY CREATING CUSTOM PORTAL",
				"Placeholders: None",
				"###################################################",
				"                    CUSTOM PORTAL ALREADY EXISTS",
				"Placeholders: None",
				"###################################################",
				"                    CUSTOM PORTAL INVALID ID",
				"Placeholders: None",
				"###################################################",
				"If you want to see a better <lang>_<LANG>.yml, please delete this and reload the Server",
				"or copy and paste it from https://www.spigotmc.org/resources/78775/.",
				"###################################################");
	}
	

}
