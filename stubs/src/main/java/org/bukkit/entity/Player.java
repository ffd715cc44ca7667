// Stand-in for the Bukkit API: an online player; only operators have permissions.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	public Player(String name) {
		super(name);
	}

	public String getDisplayName() {
		return getName();
	}

	@Override
	public boolean hasPermission(String permission) {
		// Only op status counts in this stub; Bukkit also honours permission defaults and
		// attachments.
		return Bukkit.getServer().isOp(getName());
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + getName() + "] " + message);
	}

	public boolean performCommand(String commandLine) {
		return Bukkit.getServer().dispatchCommand(this, commandLine);
	}
}
