// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
}
