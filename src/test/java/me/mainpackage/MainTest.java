package me.mainpackage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives Main through the stand-in server, as the start does, with the bundled config.yml. */
class MainTest {
	static final String NO_PERMISSION = "§cYou do not have permission to do that.";
	static final String LINE1 = "§7§m---------§6 Broadcast §7§m---------";
	static final String LINE2 = "§7§m------------------------------";

	/**
	 * JUnit gives each test method its own empty folder, so every start writes config.yml afresh.
	 */
	@TempDir
	Path dir;
	Server server;
	Player steve;

	@BeforeEach
	void start() throws Exception {
		// Creating the server points Bukkit at it and enables the plug-in, which puts config.yml
		// under dir/plugins/MotdPlugin.
		server = new Server(dir);
		steve = join("Steve");
		// Only operators pass Player.hasPermission, so Steve can run every command through sudo
		// while Alex, never opped, is refused.
		server.run("op Steve");
		// Runs the tasks Steve's join scheduled within 40 ticks, so his delayed output does not
		// land in a test's assertions.
		ticks(40);
		steve.messages.clear();
		server.console.messages.clear();
	}

	Player join(String name) {
		server.run("join " + name);
		return server.getPlayer(name);
	}

	void ticks(int count) {
		for (int i = 0; i < count; i++) {
			server.getScheduler().tick();
		}
	}

	FileConfiguration config() {
		// The live in-memory config: set calls here are seen by the plug-in at once but are not
		// written to config.yml.
		return ((Main) server.getPluginManager().getPlugin("MotdPlugin")).getConfig();
	}

	Path configFile() {
		return dir.resolve("plugins/MotdPlugin/config.yml");
	}

	/** What the receiver got, without the blank lines that clear chat. */
	static List<String> text(CommandSender receiver) {
		// isBlank drops both the empty and the single-space lines, whichever form a clearing
		// sends.
		return receiver.messages.stream().filter(m -> !m.isBlank()).toList();
	}

	static long count(CommandSender receiver, String message) {
		return receiver.messages.stream().filter(message::equals).count();
	}

	static String last(CommandSender receiver) {
		return receiver.messages.get(receiver.messages.size() - 1);
	}

	@Test
	void enableWritesTheBundledConfigAndKeepsAnEditedOne() throws Exception {
		assertEquals(new String(Main.class.getResourceAsStream("/config.yml").readAllBytes()), Files.readString(configFile()));
		Files.writeString(configFile(), "Login: false\n");
		// A second server on the same folder must keep the edited file, and with Login false Alex
		// gets the server's own join line.
		server = new Server(dir);
		assertEquals("Login: false\n", Files.readString(configFile()));
		assertEquals("Alex joined the game", last(join("Alex")));
	}

	@Test
	void joinMotdFollowsItsDelayAndSwitch() {
		// Keys are case-sensitive in the stub's map: lowercase message holds the MOTD lines, while
		// Message below is the on/off switch.
		config().set("message", List.of("&a{user} {username} {onlineplayers}/{maxplayers}"));
		Player alex = join("Alex");
		assertEquals(List.of(), text(alex));
		assertEquals(30, count(alex, ""));
		ticks(19);
		assertEquals(30, count(alex, ""));
		ticks(1);
		// Alex first gets 30 empty lines; nothing more at tick 19, and at tick 20 come 150 more,
		// 180 in all, then the MOTD.
		assertEquals(180, count(alex, ""));
		// Both name placeholders give Alex, online is 2 (Steve and Alex) and max is the stub's
		// fixed 20.
		assertEquals("§aAlex Alex 2/20", last(alex));
		assertEquals(1, text(alex).stream().filter(m -> m.startsWith("§aAlex")).count());

		config().set("Message", false);
		Player bob = join("Bob");
		ticks(40);
		assertEquals(0, count(bob, ""));
		assertFalse(text(bob).contains("§aBob Bob 3/20"));
	}

	@Test
	void joinAndLeaveLinesReplaceTheDefaultOnes() {
		Player alex = join("Alex");
		// The custom join line is delayed: none yet, and after 10 ticks it reaches Steve and the
		// console.
		assertEquals(List.of(), text(steve));
		ticks(10);
		assertEquals(List.of("§8[§a+§8] §7Alex"), text(steve));
		assertEquals("§8[§a+§8] §7Alex", last(server.console));
		// Only the joining player gets the 250 single-space lines.
		assertEquals(250, count(alex, " "));
		assertEquals(0, count(steve, " "));
		server.run("quit Alex");
		assertEquals(List.of("§8[§a+§8] §7Alex", "§8[§c-§8] §7Alex"), text(steve));

		config().set("Login", false);
		join("Bob");
		ticks(20);
		server.run("quit Bob");
		// With Login off the default join line comes back, and no quit line of either kind follows
		// it.
		assertEquals("Bob joined the game", last(steve));
	}

	@Test
	void motdHelpAndAbout() {
		server.run("motd");
		List<String> playerHelp = List.copyOf(server.console.messages);
		assertEquals(12, playerHelp.size());
		assertTrue(playerHelp.contains("§e/motd playercc§7/§epcc §7- Clears the targets chat"));
		server.console.messages.clear();
		server.run("motd help");
		// The bare /motd on the console lists 12 lines; /motd help there gives 10 without
		// playercc, yet from Steve it matches the 12.
		assertEquals(10, server.console.messages.size());
		assertFalse(server.console.messages.contains("§e/motd playercc§7/§epcc §7- Clears the targets chat"));
		server.run("sudo Steve motd help");
		assertEquals(playerHelp, steve.messages);
		server.run("motd about");
		assertTrue(server.console.messages.contains("§aVersion: §f2.3"));
	}

	@Test
	void clearChatForEveryone() {
		Player alex = join("Alex");
		server.run("motd cc");
		// /motd cc sends every player 125 single-space lines, then two lines naming who cleared.
		assertEquals(125, count(alex, " "));
		assertEquals(List.of("§7The chat has been cleared.", "§7Cleared by the §eConsole§7."), text(steve));
		server.run("sudo Steve motd clearchat");
		assertEquals("§7Cleared by §eSteve§7.", last(alex));
		server.run("sudo Alex motd cc");
		assertEquals(NO_PERMISSION, last(alex));
		assertEquals("§7Cleared by §eSteve§7.", last(steve));
	}

	@Test
	void myClearChatClearsTheSenderOnly() {
		Player alex = join("Alex");
		alex.messages.clear();
		server.run("sudo Steve motd mycc");
		assertEquals(125, count(steve, " "));
		assertEquals("§c§lYour chat has been cleared!", last(steve));
		assertEquals(List.of(), alex.messages);
	}

	@Test
	void playerClearChatClearsTheTarget() {
		Player alex = join("Alex");
		server.run("sudo Steve motd pcc Alex");
		assertEquals(125, count(alex, " "));
		assertEquals("§cYour chat has been cleared by §fSteve", last(alex));
		assertEquals("§3Alex §7chat has been cleared!", last(steve));
		server.run("sudo Steve motd playercc");
		assertEquals("§cPlease specify the player!", last(steve));
		server.run("sudo Steve motd playerclearchat Bob");
		assertEquals("§cThe user §eBob §cis not online!", last(steve));
	}

	@Test
	void reloadReadsTheFileAndRegistersOnce() throws Exception {
		join("Alex");
		// Edits the file on disk, so the new join line takes effect only through a reload that
		// reads the file.
		Files.writeString(configFile(), Files.readString(configFile()).replace("&8[&a+&8] &7{username}", "Hi {user}"));
		server.run("sudo Steve motd reload");
		assertEquals("§aThe config has been reloaded.", last(steve));
		ticks(40);
		assertEquals(List.of("§aThe config has been reloaded."), text(steve));
		Player bob = join("Bob");
		ticks(40);
		// Steve gets exactly one Hi Bob and Bob 180 empty lines, the same counts as before the
		// reload.
		assertEquals(List.of("Hi Bob"), text(steve).subList(1, text(steve).size()));
		assertEquals(180, count(bob, ""));
	}

	/** /motd WORD with no word, disable, enable and foo; whileDisabled checks the next join. */
	void toggle(String word, String key, String status, Runnable whileDisabled) throws Exception {
		steve.messages.clear();
		server.run("sudo Steve motd " + word);
		assertEquals("§7The " + status + " §aenabled", steve.messages.get(0));
		server.run("sudo Steve motd " + word + " disable");
		// The switch is saved to config.yml under the capitalised key, as read back from the file.
		assertTrue(Files.readString(configFile()).contains(key + ": false"));
		whileDisabled.run();
		steve.messages.clear();
		server.run("sudo Steve motd " + word);
		assertEquals("§7The " + status + " §cdisabled", steve.messages.get(0));
		server.run("sudo Steve motd " + word + " enable");
		assertTrue(Files.readString(configFile()).contains(key + ": true"));
		server.run("sudo Steve motd " + word + " foo");
		assertEquals("§cUnknown command: §e/motd " + word + " foo", last(steve));
	}

	@Test
	void messageAndLoginSwitchesAreSavedAndFollowed() throws Exception {
		toggle("message", "Message", "messages are", () -> assertEquals(0, count(join("Alex"), "")));
		toggle("login", "Login", "login is", () -> assertEquals("Bob joined the game", last(join("Bob"))));
	}

	@Test
	void showListsTheMotdWithPlaceholders() {
		config().set("message", List.of("&a{user} {username} {onlineplayers}/{maxplayers}"));
		server.run("motd show");
		List<String> frame = List.of("§7§m----------§6 MOTD §7§m----------", "§7§m------------------------------");
		// show sends only the frame and the filled-in lines: CONSOLE on the console, with 1
		// online, Steve alone.
		assertEquals(List.of(frame.get(0), "§aCONSOLE CONSOLE 1/20", frame.get(1)), server.console.messages);
		server.run("sudo Steve motd show");
		assertEquals(List.of(frame.get(0), "§aSteve Steve 1/20", frame.get(1)), steve.messages);
	}

	@Test
	void unknownWordGetsTheError() {
		server.run("motd foo");
		assertEquals("§cUnknown command: §e/motd foo", last(server.console));
	}

	@Test
	void broadcastHelp() {
		server.run("broadcast");
		assertEquals(6, server.console.messages.size());
		server.run("sudo Steve broadcast");
		assertEquals(server.console.messages, steve.messages);
	}

	@Test
	void broadcastSplitsLinesAndSpaces() {
		Player alex = join("Alex");
		alex.messages.clear();
		server.console.messages.clear();
		// Worked case: &a becomes §a, %n ends a line, giving §aHi with its trailing space, and the
		// backquote becomes a space, giving " there all".
		server.run("sudo Steve broadcast &aHi %n there`all");
		List<String> lines = List.of(LINE1, "§aHi ", " there all", LINE2);
		assertEquals(lines, alex.messages);
		assertEquals(lines, server.console.messages);
	}

	@Test
	void playerOnlyAndPermissionChecks() {
		for (String command : List.of("motd pcc Alex", "motd mcc", "motd message", "motd login")) {
			server.run(command);
			// These subcommands need a player sender; the command is the assertion's message, so a
			// failure names it.
			assertEquals("§cYou can only use this command ingame!", last(server.console), command);
		}
		Player alex = join("Alex");
		for (String command : List.of("motd pcc Steve", "motd mcc", "motd cc", "motd reload", "motd message", "motd login",
				"motd show", "broadcast", "broadcast Hi")) {
			alex.messages.clear();
			server.run("sudo Alex " + command);
			// Alex gets exactly one line for each, so the refusal comes before any other output.
			assertEquals(List.of(NO_PERMISSION), alex.messages, command);
		}
	}
}
