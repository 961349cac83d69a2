// Stand-in host to run Market without a server: a player, who keeps the messages sent to them.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;

public final class StandInPlayer implements Player {
    private final String name;
    private final UUID id;
    private final Location location;
    private final StandInInventory.OfPlayer inventory = new StandInInventory.OfPlayer(this);
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private volatile boolean online, op;
    private volatile InventoryView view;

    StandInPlayer(String name, Location location) {
        this.name = name;
        this.location = location;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    // the messages received, colour codes and all
    public List<String> messages() { return messages; }
    public void clearMessages() { messages.clear(); }

    void setOnline(boolean online) {
        this.online = online;
        view = null;
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return id; }
    public boolean isOnline() { return online; }
    public void setOp(boolean op) { this.op = op; }
    // no permissions plug-in: every permission is granted to operators only, the default of a permission
    public boolean hasPermission(String name) { return op; }
    public Player getPlayer() { return online ? this : null; }
    public Location getLocation() { return location == null ? null : location.clone(); }
    public World getWorld() { return location == null ? null : location.getWorld(); }
    public PlayerInventory getInventory() { return inventory; }
    public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }
    public void setItemInHand(ItemStack item) { inventory.setItemInMainHand(item); }
    /**
     * Gives null when nothing is open, unlike Bukkit, which then returns a view of the player's
     * own inventory.
     */
    public InventoryView getOpenInventory() { return view; }

    public void sendMessage(String message) {
        if (!online) return;
        messages.add(message);
        StandInServer.print("[" + name + "] " + ChatColor.stripColor(message));
    }

    /**
     * Fires no InventoryOpenEvent, and no close event for a view it replaces, unlike Bukkit, so
     * opening can't be cancelled and the new view is always returned.
     */
    public InventoryView openInventory(Inventory top) {
        String title = top instanceof StandInInventory s ? s.getTitle() : "Inventory";
        view = new InventoryView() {
            public Inventory getTopInventory() { return top; }
            public Inventory getBottomInventory() { return inventory; }
            public HumanEntity getPlayer() { return StandInPlayer.this; }
            public String getTitle() { return title; }
        };
        StandInServer.print("[" + name + "] opens \"" + ChatColor.stripColor(title) + "\"");
        ItemStack[] items = top.getContents();
        for (int i = 0; i < items.length; i++) if (items[i] != null) StandInServer.print("  " + i + ": " + StandInServer.describe(items[i]));
        return view;
    }

    /**
     * No InventoryCloseEvent is fired here, unlike Bukkit.
     */
    public void closeInventory() {
        InventoryView closed = view;
        view = null;
        if (closed != null) StandInServer.print("[" + name + "] closes \"" + ChatColor.stripColor(closed.getTitle()) + "\"");
    }
}
