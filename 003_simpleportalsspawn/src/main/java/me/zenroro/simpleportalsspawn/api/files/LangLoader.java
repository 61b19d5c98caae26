/*
 * Picks the message file named by the config's 'language' key, matching case-insensitively against
 * a fixed list, and returns its FileManager. Every listed file is loaded, so missing ones are
 * copied from the plugin's bundled resources. A missing or unknown key falls back to en_EN.
 */
package me.zenroro.simpleportalsspawn.api.files;

import java.util.Arrays;
import java.util.List;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;

public class LangLoader {

	
	private static final List<String> availableLangs = Arrays.asList("en_EN", "it_IT","CUSTOM");
	
	
	public static FileManager loadLangs() {
		
		SimplePortalsMain plugin = SimplePortalsMain.getInstance();
		
		String selectedLang = plugin.getConfigManager().getConfiguration().getString("language");
		
		FileManager langManager = null;
		
		for (String lang : availableLangs) {
			if (selectedLang != null && lang.equalsIgnoreCase(selectedLang)) {
				// The list's spelling replaces the user's, so 'IT_it' is logged and opened as
				// it_IT.
				selectedLang = lang;
				
				langManager = new FileManager(String.format("messages/%s.yml", lang));
				langManager.loadFile();
			} else {
				new FileManager(String.format("messages/%s.yml", lang)).loadFile();
			}
		}
		
		if (langManager == null) {
			selectedLang = "en_EN";
			
			langManager = new FileManager(String.format("messages/%s.yml", selectedLang));
			langManager.loadFile();
		}
		
		plugin.getLogger().info(String.format("Selected lang: %s", selectedLang));
		
		return langManager;
	}
}
