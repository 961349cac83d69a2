/*
 * Drives the seller's edit screen for a single listing, whose holder is an EditInventoryHolder.
 * Clicking slot 30 records the player in changePrice and closes the screen. The chat handler then
 * consumes that player's next messages as the new price until one succeeds or a message contains
 * "cancel". Clicking slot 32 delists the item and returns it to the player. The changePrice map is
 * the only state shared by the two handlers.
 */
package org.daldarel.market.handler;

import java.util.LinkedHashMap;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.daldarel.market.Main;
import org.daldarel.market.manager.EditInventoryHolder;
import org.daldarel.market.manager.SellManager;
import org.daldarel.market.model.MarketItem;
import org.daldarel.market.util.ItemComposer;

public class EditHandler implements Listener {

    /**
     * Maps a player UUID to the UUID of the listing whose price that player is typing. Each player
     * has at most one pending entry, and a newer click replaces the old one.
     */
    private final LinkedHashMap<UUID, UUID> changePrice;

    public EditHandler() {
        changePrice = new LinkedHashMap<>();
    }

    /**
     * AsyncPlayerChatEvent may fire off the main server thread.
     */
    @EventHandler
    public void chat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        // Messages from players with a pending price change are cancelled, so they never reach
        // public chat.
        if (changePrice.containsKey(p.getUniqueId())) {
            e.setCancelled(true);
            String message = e.getMessage();
            // Any message containing "cancel" anywhere clears the pending change silently.
            if (message.contains("cancel")) {
                changePrice.remove(p.getUniqueId());
                return;
            }
            try {
                double newPrice = Double.parseDouble(message);
                // NaN, infinite and negative values are rejected, but zero is accepted.
                // Non-numeric text makes parseDouble throw and is answered by the catch below. In
                // both cases the entry stays, so the player can type again.
                if (Double.isNaN(newPrice) || Double.isInfinite(newPrice) || newPrice < 0) {
                    String msg = Main.getInstance().getMessages().getString("type-value-in-money-chance");
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    return;
                }
                UUID itemUUID = changePrice.get(p.getUniqueId());
                MarketItem marketItem = SellManager.getAPI().getItems().get(itemUUID);
                // If the listing disappeared while the player was typing, nothing changes, no
                // message is sent and the entry remains.
                if (marketItem != null) {
                    marketItem.setPrice(newPrice);
                    changePrice.remove(p.getUniqueId());
                    String msg = Main.getInstance().getMessages().getString("changed-price");
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                }
            } catch (Exception ex) {
                String msg = Main.getInstance().getMessages().getString("type-value-in-money-chance");
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
            }
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getCurrentItem() == null) {
            return;
        }
        if (e.getView() == null) {
            return;
        }
        if (e.getView().getTopInventory() == null) {
            return;
        }
        if (e.getView().getTopInventory().getHolder() == null) {
            return;
        }
        Player p = (Player) e.getWhoClicked();
        try {
            if (!(e.getView().getTopInventory().getHolder() instanceof EditInventoryHolder)) {
                return;
            }
            // Every click while this screen is open is cancelled, including clicks in the player's
            // own inventory below it.
            e.setCancelled(true);
            EditInventoryHolder editInventoryHolder = (EditInventoryHolder) e.getView().getTopInventory().getHolder();
            MarketItem marketItem = SellManager.getAPI().getItems().get(editInventoryHolder.getMarketItemUUID());
            // The listing was bought, removed or expired since the screen opened, so the screen is
            // simply closed.
            if (marketItem == null) {
                p.closeInventory();
                return;
            }
            if (e.getRawSlot() == 30) {
                changePrice.put(p.getUniqueId(), marketItem.getItemUUID());
                String message = Main.getInstance().getMessages().getString("type-value-in-money-chance");
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                e.getWhoClicked().closeInventory();
                return;
            }
            // The listing is removed from the map before the item is decoded and returned. If the
            // inventory is full, the item is dropped at the player's location.
            if (e.getRawSlot() == 32) {
                SellManager.getAPI().getItems().remove(editInventoryHolder.getMarketItemUUID());
                String message = Main.getInstance().getMessages().getString("item-removed");
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                ItemStack itemStack = ItemComposer.fromBase64(marketItem.getItemEncoded());
                if (p.getInventory().firstEmpty() == -1) {
                    p.getWorld().dropItemNaturally(p.getLocation(), itemStack);
                } else {
                    p.getInventory().addItem(itemStack);
                }
                p.closeInventory();
            }
        } catch (Exception ex) {
            //nothing
        }
    }
}
