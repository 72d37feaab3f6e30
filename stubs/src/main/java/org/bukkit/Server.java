package org.bukkit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Minecraft server's Bukkit API: the server, its plugin manager and its scheduler in one. */
public class Server {
	final Map<String, Player> players = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	/** The server's main thread: typed actions and scheduled tasks run on it one at a time. */
	final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();

	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public void broadcastMessage(String message) {
		System.out.println("[broadcast] " + message);
	}

	public Server getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/** Runs the task on the main thread after ticks × 50 ms. */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long ticks) {
		mainThread.schedule(task, ticks * 50, TimeUnit.MILLISECONDS);
	}

	void callEvent(Object event) throws ReflectiveOperationException {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}
}
