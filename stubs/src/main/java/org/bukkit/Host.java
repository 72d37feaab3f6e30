/*
 * Runs plug-in jars without a real server: load reads each jar's plugin.yml, creates and enables
 * its main class and registers its commands. type turns one line (join, quit, hit, or NAME
 * /command args) into events or an onCommand call on the server's single main thread, and stop
 * disables every plug-in. main feeds it standard input until a stop line.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Minecraft server: the host's part. It loads each plug-in jar in plugins/,
 * enables it, and feeds it the player actions typed on standard input (see README.md).
 */
public class Host {
	static final List<JavaPlugin> plugins = new ArrayList<>();
	static final Map<String, Command> commands = new HashMap<>();

	public static void main(String[] args) throws IOException {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		load(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			type(line);
		}
		stop();
	}

	/** Starts a server with no one online: reads each jar's plugin.yml, creates its main class and enables it. */
	@SuppressWarnings("unchecked")
	public static void load(File folder) throws IOException {
		Bukkit.server = new Server();
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Host.class.getClassLoader());
			Map<String, Object> yml;
			try (InputStream in = loader.findResource("plugin.yml").openStream()) {
				yml = new Yaml().load(in);
			}
			try {
				JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
				plugin.dataFolder = new File(folder, (String) yml.get("name"));
				plugins.add(plugin);
				((Map<String, Map<String, String>>) yml.getOrDefault("commands", Map.of()))
						.forEach((name, command) -> commands.put(name, new Command(name, command.get("usage"), plugin)));
				plugin.onEnable();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Carries out one typed line on the main thread: join, quit, hit, or a player's command. */
	public static void type(String line) {
		String[] words = line.trim().split(" +");
		Server server = Bukkit.getServer();
		try {
			server.mainThread.submit(() -> type(server, words)).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void type(Server server, String[] words) {
		try {
			if (words[0].equals("join")) {
				Player player = new Player(words[1], Arrays.asList(words).subList(2, words.length));
				server.players.put(words[1].toLowerCase(), player);
				server.callEvent(new PlayerJoinEvent(player));
			} else if (words[0].equals("quit")) {
				server.callEvent(new PlayerQuitEvent(server.getPlayer(words[1])));
				server.players.remove(words[1].toLowerCase());
			} else if (words[0].equals("hit")) {
				EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(server.getPlayer(words[1]), server.getPlayer(words[2]));
				server.callEvent(event);
				System.out.println("[hit] " + (event.isCancelled() ? "cancelled" : "goes through"));
			} else {
				Player player = server.getPlayer(words[0]);
				String label = words[1].substring(1);
				Command command = commands.get(label.toLowerCase());
				if (command == null) {
					player.sendMessage("Unknown command");
				} else if (!command.plugin.onCommand(player, command, label, Arrays.copyOfRange(words, 2, words.length))) {
					player.sendMessage(command.usage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Disables each plug-in and drops the tasks that have not run yet. */
	public static void stop() {
		Bukkit.getServer().mainThread.shutdownNow();
		for (JavaPlugin plugin : plugins) {
			try {
				plugin.onDisable();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		plugins.clear();
		commands.clear();
	}
}
