// Stand-in for the game API (org.bukkit): what a world is created with.
package org.bukkit;

public class WorldCreator {
    private final String name;
    private World.Environment environment = World.Environment.NORMAL;

    public WorldCreator(String name) {
        this.name = name;
    }

    public WorldCreator environment(World.Environment env) {
        this.environment = env;
        return this;
    }

    public World.Environment environment() { return environment; }

    public String name() { return name; }
}
