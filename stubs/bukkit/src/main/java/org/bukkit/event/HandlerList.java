// Stand-in for the game API (org.bukkit): marks an event class as dispatchable; the stand-in server keeps the handlers.
package org.bukkit.event;

public class HandlerList {
}
