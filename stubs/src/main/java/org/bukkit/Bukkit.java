package org.bukkit;

/** Stand-in for the Minecraft server's Bukkit API: the way to the running server and its scheduler. */
public class Bukkit {
	static Server server = new Server();

	public static Server getServer() {
		return server;
	}

	public static Server getScheduler() {
		return server;
	}
}
