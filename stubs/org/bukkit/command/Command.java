// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.command;

public abstract class Command {
    private final String name;
    /**
     * Starts empty in this stub, while Bukkit defaults the usage to "/" followed by the name.
     */
    private String usage = "";

    protected Command(String name) { this.name = name; }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() { return name; }
    public String getUsage() { return usage; }

    public Command setUsage(String usage) {
        this.usage = usage == null ? "" : usage;
        return this;
    }
}
