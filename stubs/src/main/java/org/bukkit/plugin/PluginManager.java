// Stand-in for the Bukkit API: the server's plug-ins by plugin.yml name, and their event handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method) {
	}

	private final Map<String, Plugin> plugins = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned in this stub; Bukkit also registers the listener class's
		// own non-public handlers.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
		handlers.sort(Comparator.comparing(h -> h.method.getAnnotation(EventHandler.class).priority()));
	}

	public void callEvent(Object event) {
		for (Handler h : new ArrayList<>(handlers)) {
			if (h.method.getParameterTypes()[0].isInstance(event)) {
				try {
					h.method.invoke(h.listener, event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					// A handler's exception stops the event in this stub; Bukkit logs it and calls
					// the remaining handlers.
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public void disablePlugin(Plugin plugin) {
		handlers.removeIf(h -> h.plugin == plugin);
		Bukkit.getServer().getScheduler().cancelTasks(plugin);
	}

	public void enablePlugin(Plugin plugin) {
		plugin.onEnable();
	}
}
