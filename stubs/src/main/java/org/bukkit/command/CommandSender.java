package org.bukkit.command;

/** Stand-in for the Minecraft server's Bukkit API: whoever types a command. */
public interface CommandSender {
}
