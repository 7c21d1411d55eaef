// Stand-in for Bukkit's HumanEntity: what an inventory event names as the one who clicked.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface HumanEntity extends CommandSender {
}
