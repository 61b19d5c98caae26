// Stand-in server part: a plug-in's own class loader (its classes first, then other plug-ins', then the server's) and its setup.
package standin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginLoader extends URLClassLoader {
    private static final ThreadLocal<PluginLoader> PENDING = new ThreadLocal<>();
    private static final String[] SHARED = {"java.", "javax.", "jdk.", "sun.", "org.bukkit.", "standin.", "net.md_5.", "com.google.", "org.yaml.", "org.jetbrains.", "org.junit."};
    private final StandinServer server;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final String source;

    PluginLoader(StandinServer server, URL root, PluginDescriptionFile description, String source, ClassLoader parent) {
        super(new URL[] {root}, parent);
        this.server = server;
        this.description = description;
        this.source = source;
        this.dataFolder = new File(new File(server.getWorldContainer(), "plugins"), description.getName());
    }

    public static PluginLoader pending() {
        PluginLoader l = PENDING.get();
        if (l == null) {
            throw new IllegalStateException("JavaPlugin can only be made by the stand-in server's plug-in loader");
        }
        return l;
    }

    public StandinServer server() { return server; }

    public PluginDescriptionFile description() { return description; }

    public File dataFolder() { return dataFolder; }

    public String source() { return source; }

    JavaPlugin create() throws ReflectiveOperationException {
        Class<?> main = Class.forName(description.getMain(), true, this);
        PENDING.set(this);
        try {
            return (JavaPlugin) main.getDeclaredConstructor().newInstance();
        } finally {
            PENDING.remove();
        }
    }

    private static boolean shared(String name) {
        for (String s : SHARED) {
            if (name.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    Class<?> ownClass(String name) {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null && !shared(name)) {
                try {
                    c = findClass(name);
                } catch (ClassNotFoundException ignored) {
                    // not this plug-in's
                }
            }
            return c;
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class<?> c = ownClass(name);
        // Names in SHARED always come from the parent; others are tried in this plug-in, then in
        // each other loader. Bukkit's plug-in loader instead asks the parent first for every name,
        // so a class bundled both here and on the server resolves differently.
        if (c == null && !shared(name)) {
            for (PluginLoader other : server.loaders) {
                if (other != this && (c = other.ownClass(name)) != null) {
                    break;
                }
            }
        }
        if (c == null) {
            c = getParent().loadClass(name);
        }
        if (resolve) {
            resolveClass(c);
        }
        return c;
    }
}
