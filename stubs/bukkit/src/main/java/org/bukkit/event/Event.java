// Stand-in for the game API (org.bukkit): the base of all events; each concrete event has a static getHandlerList.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();

    public String getEventName() { return getClass().getSimpleName(); }
}
