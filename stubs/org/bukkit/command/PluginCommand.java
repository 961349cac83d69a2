// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    // when the executor says false, the sender gets the usage line
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit throws a CommandException here and checks the sender's permission first; this
        // stub throws IllegalStateException and checks no permission.
        if (!owner.isEnabled()) throw new IllegalStateException("Cannot run /" + label + ": " + owner.getName() + " is disabled");
        boolean done = executor != null && executor.onCommand(sender, this, label, args);
        if (!done && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
        }
        return done;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public CommandExecutor getExecutor() { return executor; }
    public Plugin getPlugin() { return owner; }
}
