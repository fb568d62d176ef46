// Stand-in for Bukkit's HandlerList (the real server is not available here).
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> ALL = new ArrayList<>();
    private final List<RegisteredListener> listeners = new ArrayList<>();
    public HandlerList() { synchronized (ALL) { ALL.add(this); } }

    /** The stable sort keeps registration order within one priority. */
    public synchronized void register(RegisteredListener listener) {
        // Registering the same RegisteredListener twice is allowed here, while Bukkit throws
        // IllegalStateException.
        listeners.add(listener);
        listeners.sort(Comparator.comparing(RegisteredListener::getPriority));
    }

    public synchronized void unregister(Listener listener) { listeners.removeIf(r -> r.getListener().equals(listener)); }
    public synchronized RegisteredListener[] getRegisteredListeners() { return listeners.toArray(new RegisteredListener[0]); }

    public static void unregisterAll(Listener listener) {
        synchronized (ALL) { for (HandlerList list : ALL) list.unregister(listener); }
    }
}
