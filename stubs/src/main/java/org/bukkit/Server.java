// Stand-in for the Minecraft server that hosts MotdPlugin: it loads the plug-in that plugin.yml names and passes it
// joins, quits and commands typed on standard input, on the thread that runs its scheduler at 20 ticks a second.
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	/** The console: it gets every broadcast and has every permission. */
	public final CommandSender console = new CommandSender("CONSOLE");
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final Map<String, Plugin> commands = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final JavaPlugin plugin;

	/** Loads and enables the plug-in of plugin.yml, with its data folder under folder/plugins. */
	public Server(Path folder) throws IOException, ReflectiveOperationException {
		Bukkit.server = this;
		Map<String, Object> description;
		try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, folder.resolve("plugins").resolve(name));
		for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put(command.toString().toLowerCase(), plugin);
		}
		pluginManager.addPlugin(name, plugin);
		pluginManager.enablePlugin(plugin);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public int getMaxPlayers() {
		// A fixed 20 in this stub, unlike Bukkit, where the limit comes from the server's
		// settings.
		return 20;
	}

	/**
	 * Exact case-insensitive match only in this stub; Bukkit's getPlayer also falls back to an
	 * online name that starts with the given text.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	public void broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
	}

	/** Runs a command line such as "motd show" as the sender; false for a command no plug-in declares. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		Plugin owner = commands.get(words[0].toLowerCase());
		if (owner == null) {
			sender.sendMessage("Unknown command");
			return false;
		}
		return owner.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Acts on one console line: join, quit, op, sudo, stop, or a console command; false once stopped. */
	public boolean run(String line) {
		String[] words = line.split(" ", 3);
		switch (words[0]) {
			case "join" -> {
				Player player = new Player(words[1]);
				players.put(words[1].toLowerCase(), player);
				PlayerJoinEvent event = new PlayerJoinEvent(player, words[1] + " joined the game");
				pluginManager.callEvent(event);
				if (event.getJoinMessage() != null) {
					broadcastMessage(event.getJoinMessage());
				}
			}
			case "quit" -> {
				PlayerQuitEvent event = new PlayerQuitEvent(getPlayer(words[1]), words[1] + " left the game");
				pluginManager.callEvent(event);
				if (event.getQuitMessage() != null) {
					broadcastMessage(event.getQuitMessage());
				}
				players.remove(words[1].toLowerCase());
			}
			case "op" -> ops.add(words[1].toLowerCase());
			case "sudo" -> getPlayer(words[1]).performCommand(words[2]);
			case "stop" -> {
				pluginManager.disablePlugin(plugin);
				return false;
			}
			default -> dispatchCommand(console, line);
		}
		return true;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(Path.of(""));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long nextTick = System.nanoTime();
		while (true) {
			try {
				String line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS);
				if (line == null) {
					nextTick += 50_000_000;
					server.getScheduler().tick();
				} else if (!server.run(line)) {
					return;
				}
			} catch (RuntimeException e) {
				System.out.println("Error: " + e);
			}
		}
	}
}
