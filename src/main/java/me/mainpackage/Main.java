/*
 * Implements a Bukkit plugin that shows chat on join and quit and provides the /motd and
 * /broadcast commands. On enable it registers itself as the event listener and loads the config.
 * On join it can clear the player's chat and send a delayed welcome, and it can replace the
 * vanilla join and quit lines with configured ones. The "Message" and "Login" flags in the plugin
 * config are shared state: the commands write them and save the file, and the listeners re-read
 * them on every event, so a toggle applies from the next join without a reload. Nearly all text
 * goes through color() to turn '&' codes into chat colors.
 */
package me.mainpackage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The class is both the plugin and its own listener, so one instance gets lifecycle calls, events
 * and commands.
 */
public class Main extends JavaPlugin implements Listener {

	@Override
    public void onEnable(){
		// Both arguments are this: the first is the listener whose @EventHandler methods are
		// registered, and the second is the plugin that owns them.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// saveDefaultConfig writes the bundled config only when no file exists yet, and
		// reloadConfig then rereads whatever is on disk, so a file the server owner edited is
		// kept.
		saveDefaultConfig();
		reloadConfig();
	}

	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoin(PlayerJoinEvent e) {
        // The delay is in server ticks, and a missing key reads as 0.
        int delay = getConfig().getInt("Message-Delay");
        	// The non-null getString check guards against an absent key before the value is read
        	// as a boolean, so the welcome runs only when the key exists and is true.
        	if (getConfig().getString("Message") != null && getConfig().getBoolean("Message")) {
                Player joinedPlayer = e.getPlayer();
                    // These 30 blank lines go out at once on join, and the scheduled task sends
                    // 150 more just before the welcome text, so earlier chat is pushed off screen.
                    for (int i = 0; i < 30; i++) {
                        joinedPlayer.sendMessage(""); 
                    }
            BukkitScheduler scheduler = getServer().getScheduler();
            // The task runs on the main server thread after delay ticks, and it reads the player
            // from the captured event, not from a local variable.
            scheduler.scheduleSyncDelayedTask(this, new Runnable() {
				@Override
	            public void run() {
	                Player player = e.getPlayer();
	                for (int i = 0; i < 150; i++) {
	                    player.sendMessage("");
	                }
	
	                // YAML keys are case-sensitive, so the lowercase "message" list holding the
	                // text is a different entry from the uppercase "Message" flag checked above.
	                // Example: the line "{user} joined, {onlineplayers}/{maxplayers} online" for
	                // player Steve with 3 of 20 slots taken becomes "Steve joined, 3/20 online".
	                // Colors are translated only after the substitution.
	                for (String mess : getConfig().getStringList("message")) {
	                    player.sendMessage(color(mess.replace("{user}", player.getName()).replace("{onlineplayers}", ""+Bukkit.getOnlinePlayers().size()).replace("{username}", player.getDisplayName()).replace("{maxplayers}", ""+Bukkit.getMaxPlayers())));
	                }
	            }
	        }, delay);
        } else {
			return;
		}
    }
	
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void join(PlayerJoinEvent e) {
		// This second join handler works on its own and uses its own delay. If Message-Delay is
		// larger than Login-Delay, the welcome arrives after the 250 blank lines sent below. If it
		// is smaller, those lines push the welcome off the joining player's screen.
		int delay = getConfig().getInt("Login-Delay");
			if (getConfig().getString("Login") != null && getConfig().getBoolean("Login")){
				// The vanilla join line has to be cleared here, while the event is still being
				// handled, because the server broadcasts it as soon as the handlers return.
				// Clearing it inside the delayed task would be too late.
				e.setJoinMessage(null);
				BukkitScheduler scheduler = getServer().getScheduler(); 
				scheduler.scheduleSyncDelayedTask(this, new Runnable() {
					@Override
		            public void run() {
					Player p = e.getPlayer();
					// {user} takes the account name and {username} takes the display name, which
					// can carry a nickname or prefix.
					Bukkit.broadcastMessage(color(getConfig().getString("JoinMessage")
									.replace("{user}", p.getName())
									.replace("{username}", p.getDisplayName())));
					// These blank lines are sent after the broadcast and only to the joining
					// player, so their own copy of the join line scrolls away while other players
					// still see it.
					for (int i = 0; i < 250; i++) {
						p.sendMessage(" ");
					}
				}
			}, delay);
		}
	}
	
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerQuit(PlayerQuitEvent e) {		
		Player p = e.getPlayer();
		if(getConfig().getString("Login") != null){
		if(getConfig().getBoolean("Login")){
			// Mirrors the join handler, except that it broadcasts at once with no delay.
			Bukkit.broadcastMessage(color(getConfig().getString("LeaveMessage")
					.replace("{user}", p.getName())
					.replace("{username}", p.getDisplayName())));
		}
			// Clearing the vanilla quit line leaves the configured LeaveMessage as the only leave
			// notice.
			e.setQuitMessage(null);
		}
	}
		
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if (cmd.getName().equalsIgnoreCase("motd")) {
			// /motd with no arguments prints the help list, and that needs no permission.
			if(args.length == 0) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m-----------&6 Main Commands &7&m---------------"));
				sender.sendMessage(ChatColor.YELLOW+ "/motd show " +ChatColor.GRAY+ "- The current MOTD will be displayed.");
				sender.sendMessage(ChatColor.YELLOW+ "/motd reload " +ChatColor.GRAY+ "- The config will be updated.");
				sender.sendMessage(ChatColor.YELLOW+ "/motd about " +ChatColor.GRAY+ "- This will give you some information.");
				sender.sendMessage(color("&e/motd clearchat&7/&ecc &7- Clears the chat."));
				sender.sendMessage(color("&e/motd playercc&7/&epcc &7- Clears the targets chat"));
				sender.sendMessage(color("&e/motd mycc&7/&emcc &7- Clears your chat only!"));
				sender.sendMessage(color("&e/motd message &7- Enable or Disable join messages"));
				sender.sendMessage(color("&e/motd login &7- Enable or Disable login messages"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&e/broadcast <message> &7- Broadcasts a custom message to the server"));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&e/broadcast help &7- Shows some information"));
				sender.sendMessage(ChatColor.GRAY + "" + ChatColor.STRIKETHROUGH + "---------------------------------------");
				return true;
			} else if (args[0].equalsIgnoreCase("about")){
				sender.sendMessage(color("&7&m--------------&d About &7&m-------------------"));
				sender.sendMessage(color("                 &bMotdPlugin"));
				sender.sendMessage(color("&6Creator: &fExampleDev"));
				sender.sendMessage(color("&aVersion: &f2.3"));
				sender.sendMessage(color("&3Website: &7www.plugin-site.example"));
                sender.sendMessage(color("&7&m---------------------------------------"));
			} else 
			if(args[0].equalsIgnoreCase("pcc")|args[0].equalsIgnoreCase("playerclearchat")|args[0].equalsIgnoreCase("playercc")){
				// The console is turned away before the permission check, because the branch needs
				// a player context.
				if(!(sender instanceof Player)){
					sender.sendMessage(color("&cYou can only use this command ingame!"));
					return true;
				}
				if (!sender.hasPermission("motd.clearchat.player")) {
					sender.sendMessage(color(getConfig().getString("NoPermission")));
					return true;
				}
				// args.length==1 means only the subcommand was typed and no target name was given.
				if(args.length==1){
					sender.sendMessage(color("&cPlease specify the player!"));
					return true;
				}
				Player t=Bukkit.getPlayer(args[1]);
            	if(t==null){
            		sender.sendMessage(color("&cThe user &e"+args[1]+" &cis not online!"));
            		return true;
            	}
            		// The 125 blank lines go to the target only, and then both the target and the
            		// sender get a confirmation.
            		for (int i = 0; i < 125; i++) {
            			t.sendMessage(" ");
            		}
            			t.sendMessage(color("&cYour chat has been cleared by &f"+sender.getName()));
            			sender.sendMessage(color("&3"+t.getName()+" &7chat has been cleared!"));
            			return true;
			} else
			if(args[0].equalsIgnoreCase("mcc")|args[0].equalsIgnoreCase("mycc")|args[0].equalsIgnoreCase("myclearchat")){
				if(!(sender instanceof Player)){
					sender.sendMessage(color("&cYou can only use this command ingame!"));
					return true;
				}
				if (!sender.hasPermission("motd.clearchat.me")) {
					sender.sendMessage(color(getConfig().getString("NoPermission")));
					return true;
				}
					// Clears only the sender's own chat, so this needs the narrower
					// motd.clearchat.me permission and no target.
					for (int i = 0; i < 125; i++) {
						sender.sendMessage(" ");
					}
						sender.sendMessage(color("&c&lYour chat has been cleared!"));
						return true;
			} else
			if (args[0].equalsIgnoreCase("help")){
				// The console gets an inline copy of the help list without the player-only clear
				// entries. Players instead re-run /motd, which comes back into this method with no
				// arguments.
				if(!(sender instanceof Player)){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m-----------&6 Main Commands &7&m---------------"));
					sender.sendMessage(ChatColor.YELLOW+ "/motd show " +ChatColor.GRAY+ "- The current MOTD will be displayed.");
					sender.sendMessage(ChatColor.YELLOW+ "/motd reload " +ChatColor.GRAY+ "- The config will be updated.");
					sender.sendMessage(ChatColor.YELLOW+ "/motd about " +ChatColor.GRAY+ "- This will give you some information.");
					sender.sendMessage(color("&e/motd clearchat&7/&ecc &7- Clears the chat."));
					sender.sendMessage(color("&e/motd message &7- Enable or Disable join messages"));
					sender.sendMessage(color("&e/motd login &7- Enable or Disable login messages"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&e/broadcast <message> &7- Broadcasts a custom message to the server"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&e/broadcast help &7- Shows some information"));
					sender.sendMessage(ChatColor.GRAY + "" + ChatColor.STRIKETHROUGH + "---------------------------------------");
					return true;
					}
				Player player = (Player) sender;
				player.performCommand("motd");
			}
			else if(args[0].equalsIgnoreCase("clearchat")||args[0].equalsIgnoreCase("cc")){
				// A console clear skips the permission check and ends with ClearChatConsole, which
				// has no {cleaner} placeholder.
				if(!(sender instanceof Player)){
					for(int i = 0; i < 125; i++){
						Bukkit.broadcastMessage(" ");
					}
					for(String clearLine : getConfig().getStringList("ClearMessage")){
						Bukkit.broadcastMessage(color(clearLine));
					}
					Bukkit.broadcastMessage(color(getConfig().getString("ClearChatConsole")));
					return true;
				}
				
				if(!sender.hasPermission("motd.clearchat")){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("NoPermission")));
					return true;
				}
					// Unlike the personal clears, this broadcasts the blank lines and the
					// ClearMessage lines to every online player.
					for(int i = 0; i < 125; i++) {
						Bukkit.broadcastMessage(" ");
					}
					for(String clearLine : getConfig().getStringList("ClearMessage")){
						Bukkit.broadcastMessage(color(clearLine));
					}
					// {cleaner} is replaced by the sender's name, for example "Alice".
					Bukkit.broadcastMessage(color(getConfig().getString("ClearChat").replace("{cleaner}", sender.getName())));
					return true;
			}
		else if(args[0].equalsIgnoreCase("reload")){
			// The plugin is looked up by its registered name so it can be disabled and enabled
			// again below.
			Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("MotdPlugin");
				if(plugin == null) {
					System.out.println(color("&cThe &eMotdPlugin &cis corrupted!"));
				}
			if(!sender.hasPermission("motd.reload")){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("NoPermission")));
				return true;
			}
			// reloadConfig runs before saveConfig, so the contents on disk are what gets written
			// back, not any unsaved in-memory edits. The disable and enable cycle then runs
			// onEnable again, which registers the listeners once more.
			reloadConfig();
			saveConfig();
			Bukkit.getServer().getPluginManager().disablePlugin(plugin);
			Bukkit.getServer().getPluginManager().enablePlugin(plugin);
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Reload")));
		}	else if(args[0].equalsIgnoreCase("message")){
					if(!(sender instanceof Player)){
					sender.sendMessage(color("&cYou can only use this command ingame!"));
					return true;
					} 
					Player player = (Player) sender;
				// Each toggle subcommand is player-only and has its own permission node.
				if(!player.hasPermission("motd.message.use")){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("NoPermission")));
					return true;
				}
				// With no second argument this only reports the current state of the flag.
				if(args.length == 1){
					if(getConfig().getBoolean("Message") == true){
					player.sendMessage(color("&7The messages are &aenabled"));
					player.sendMessage(color("&7Type &e/motd message disable &7to &cdeactivate&7 them."));
					return true;
					}
					else {
					player.sendMessage(color("&7The messages are &cdisabled"));
					player.sendMessage(color("&7Type &e/motd message enable &7to &aactivate&7 them."));
					return true;
					}
				}  else if(args[1].equalsIgnoreCase("disable")) {
					// Writing the flag and saving it right away means the next join reads the new
					// value, because the join handler queries the config on every event.
					getConfig().set("Message", false);
					saveConfig();
					player.sendMessage(color("&7The join messages have been &cdisabled&7."));
					return true;
					}  else if(args[1].equalsIgnoreCase("enable")) {
					getConfig().set("Message", true);
					saveConfig();
					player.sendMessage(color("&7The join messages have been &aenabled&7."));
					return true;
					} else { 
						// Anything other than enable or disable fills {cmd} with both words, for
						// example "/motd message foo" yields "message foo".
						sender.sendMessage(color(getConfig().getString("Error").replace("{cmd}", args[0]+" "+args[1])));
						return true;
					}
				} else 
					if(args[0].equalsIgnoreCase("login")){
					if(!(sender instanceof Player)){
					sender.sendMessage(color("&cYou can only use this command ingame!"));
					return true;
					} 
					Player player = (Player) sender;
						if(!player.hasPermission("motd.login.use")){
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("NoPermission")));
							return true;
						}
						if(args.length == 1){
							if(getConfig().getBoolean("Login") == true){
							player.sendMessage(color("&7The login is &aenabled"));
							player.sendMessage(color("&7Type &e/motd login disable &7to &cdeactivate&7 it."));
							return true;
							}
							else {
							player.sendMessage(color("&7The login is &cdisabled"));
							player.sendMessage(color("&7Type &e/motd login enable &7to &aactivate&7 it."));
							return true;
							}
						}  else if(args[1].equalsIgnoreCase("disable")) {
							getConfig().set("Login", false);
							saveConfig();
							player.sendMessage(color("&7The login messages have been &cdisabled&7."));
							return true;
							}  else if(args[1].equalsIgnoreCase("enable")) {
							getConfig().set("Login", true);
							saveConfig();
							player.sendMessage(color("&7The login messages have been &aenabled&7."));
							return true;
							} else { 
								sender.sendMessage(color(getConfig().getString("Error").replace("{cmd}", args[0]+" "+args[1])));
								return true;
							}
					} else if(args[0].equalsIgnoreCase("show")){
					// The console needs no permission, and because it has no display name its own
					// name fills both {user} and {username}.
					if(!(sender instanceof Player)){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("motd-show1")));

						for(String mess : getConfig().getStringList("message")){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',mess.replace("{user}", sender.getName()).replace("{username}", sender.getName()).replace("{onlineplayers}", ""+Bukkit.getServer().getOnlinePlayers().size()).replace("{maxplayers}", ""+Bukkit.getServer().getMaxPlayers())));	
						}

						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("motd-show2")));
						return true;
					}
					
						if(!sender.hasPermission("motd.show")){
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("NoPermission")));
								return true;
						}
					
						// For players the preview uses the same placeholders as the real welcome,
						// so it shows what they would see on join.
						Player player = (Player) sender;
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("motd-show1")));

						for(String mess : getConfig().getStringList("message")){
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&',mess.replace("{user}", player.getName()).replace("{username}", player.getDisplayName()).replace("{onlineplayers}", ""+Bukkit.getServer().getOnlinePlayers().size()).replace("{maxplayers}", ""+Bukkit.getServer().getMaxPlayers())));
						}


						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("motd-show2")));
						return true;
					}

					
					else {
						// An unknown subcommand fills {cmd} with just the first argument.
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Error").replace("{cmd}", args[0])));
					}
				return true;
		} else if(cmd.getName().equalsIgnoreCase("broadcast")){
				// With no arguments the console gets the help text inline. A player instead
				// re-runs "broadcast help", which comes back here with args ["help"] and so also
				// needs motd.broadcast.help.
				if(!(sender instanceof Player)&&args.length==0){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m--------------&6 Broadcast &7&m-------------------"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7You can make a new line by putting"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7the placeholder &e%n&7. You can also"));
					sender.sendMessage(color("&7add spaces by putting &a&l` &7instead of using spaces."));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: &e/broadcast TextHere&d%n&eSome Other Text"));
					sender.sendMessage(ChatColor.GRAY + "" + ChatColor.STRIKETHROUGH + "------------------------------------------");
					return true;
				} else if(sender instanceof Player&&args.length==0){
					Player p = (Player) sender;
					p.performCommand("broadcast help");
					return true;
				}
				if(args[0].equalsIgnoreCase("help")){
					if(!(sender.hasPermission("motd.broadcast.help"))) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("NoPermission")));
						return true;
					}
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m--------------&6 Broadcast &7&m-------------------"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7You can make a new line by putting"));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7the placeholder &e%n&7. You can also"));
					sender.sendMessage(color("&7add spaces by putting &a&l` &7instead of using spaces."));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUsage: &e/broadcast TextHere&d%n&eSome Other Text"));
					sender.sendMessage(ChatColor.GRAY + "" + ChatColor.STRIKETHROUGH + "------------------------------------------");	
					return true;
				}
				if(!(sender.hasPermission("motd.broadcast"))){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("NoPermission")));
					return true;
				}
				// The user text is framed by the two configured lines broadcast-line1 and
				// broadcast-line2.
				String bcline1 = getConfig().getString("broadcast-line1");
				String bcline2 = getConfig().getString("broadcast-line2");
				Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', bcline1));
				// Example: the args ["Hi&a", "there%nSecond`line"] join to "Hi&a
				// there%nSecond`line". Splitting on "%n" gives "Hi&a there" and "Second`line", and
				// after color translation the backtick becomes a space, giving "Second line".
				String message = String.join(" ", args);
				String[] split = message.split("%n");
				for(String s : split){
				Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', s).replace("`", " "));
				}
				Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', bcline2));
				return true;
		}
		return true;
		}
	/**
	 * Converts '&' color codes into the section-sign codes that chat understands. A literal '&'
	 * not followed by a valid code character is left unchanged.
	 */
	public String color(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}
}
