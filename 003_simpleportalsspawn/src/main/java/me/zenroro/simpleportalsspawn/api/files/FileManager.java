package me.zenroro.simpleportalsspawn.api.files;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.zenroro.simpleportalsspawn.SimplePortalsMain;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Wraps one YAML file under the plugin data folder. loadFile must run first, or getFile,
 * getConfiguration and every set see null, and a save writes nothing.
 */
public class FileManager {

	
	private final String fileName;

	private File file;
	private FileConfiguration configuration;
	private String header;
	private boolean loaded;

	
	public FileManager(String fileName) {
		this.fileName = fileName;
		
		this.header = "";
	}
	
	
	public File getFile() {
		return this.file;
	}
	
	public FileConfiguration getConfiguration() {
		return this.configuration;
	}
	
	public String getFileName() {
		return this.fileName;
	}
	
	public String getHeader() {
		return this.header;
	}
	
	/**
	 * Each part gets a trailing newline, so ("a", "b") becomes "a\nb\n". Any earlier header is
	 * replaced, and no arguments leave it empty.
	 */
	public void setHeader(String... headers) {
		this.header = "";
		for (String header : headers) {
			this.header += header + "\n";
		}
	}

	
	/**
	 * Every set writes the whole file at once, so n sets mean n disk writes.
	 */
	public void set(String section, String value) {
		this.getConfiguration().set(section, value);
		this.saveAndWriteHeader();
	}

	public void set(String section, int value) {
		this.getConfiguration().set(section, value);
		this.saveAndWriteHeader();
	}

	public void set(String section, double value) {
		this.getConfiguration().set(section, value);
		this.saveAndWriteHeader();
	}

	public void set(String section, long value) {
		this.getConfiguration().set(section, value);
		this.saveAndWriteHeader();
	}

	public void set(String section, float value) {
		this.getConfiguration().set(section, value);
		this.saveAndWriteHeader();
	}
	
	public void set(String section, List<String> value) {
		this.getConfiguration().set(section, value);
		this.saveAndWriteHeader();
	}
	
	
	public void loadFile() {
		
		SimplePortalsMain plugin = SimplePortalsMain.getInstance();
		
		this.file = new File(plugin.getDataFolder(), this.fileName);
		
		// A missing file is copied from the jar resource of the same path. An existing file is
		// never overwritten.
		if (!this.file.exists()) {
		
			this.file.getParentFile().mkdirs();
			
			plugin.saveResource(this.fileName, false);
			
			plugin.getLogger().info(String.format("%s: Creating...", this.fileName));
		} else {
			plugin.getLogger().info(String.format("%s: Loaded!", this.fileName));
		}
		
		// A read or parse failure is printed and loading goes on with an empty configuration, which
		// is never saved, so the user's file stays as it is.
		this.configuration = new YamlConfiguration();
		try {
			this.configuration.load(this.file);
			this.loaded = true;
		} catch (IOException | InvalidConfigurationException e) {
			this.loaded = false;
			e.printStackTrace();
		} 
		
	}

	public void saveAndWriteHeader() {
		// The header is reapplied on every save, so it is written even if setHeader ran after
		// loadFile.
		this.getConfiguration().options().header(this.header);
		this.saveFile();
	}
	
	/**
	 * Returns false when the file could not be loaded, without writing it, or when the write throws.
	 */
	public boolean saveFile() {
		if (!this.loaded)
			return false;
		try {
			this.configuration.save(this.file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	

}
