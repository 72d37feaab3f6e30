package org.bukkit.entity;

/** Stand-in for the Minecraft server's Bukkit API: something in the world that can hit or be hit. */
public interface Entity {
}
