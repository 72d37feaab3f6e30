package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for the Minecraft server's Bukkit API: a player comes online. */
public class PlayerJoinEvent extends PlayerEvent {
	public PlayerJoinEvent(Player player) {
		super(player);
	}
}
