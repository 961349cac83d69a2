/*
 * Routes clicks in market menu inventories, whose top inventory holder is a Menu. Fixed slots
 * filter by category, switch pages or open the personal and private-sales views. Any other clicked
 * item that carries an ItemUUID tag is looked up in SellManager's shared listing map. The seller's
 * own listing opens an EditInventoryHolder screen. Anyone else buys it: the price is withdrawn,
 * the decoded item is given, the seller is paid, the listing is removed and the buyer is sent back
 * to the same page of the rebuilt menu.
 */
package org.daldarel.market.handler;

import java.util.UUID;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.daldarel.market.Main;
import org.daldarel.market.NBTItem;
import org.daldarel.market.manager.EditInventoryHolder;
import org.daldarel.market.manager.Menu;
import org.daldarel.market.manager.SellManager;
import org.daldarel.market.model.MarketItem;
import org.daldarel.market.model.MarketUser;
import org.daldarel.market.types.CategoryType;
import org.daldarel.market.util.ItemBuilder;
import org.daldarel.market.util.ItemComposer;

public class ClickHandler implements Listener {

    /**
     * Runs for every inventory click on the server. The null checks before the try make sure there
     * is a clicked item and a holder to test before it is cast.
     */
    @EventHandler
    public void onClick(final InventoryClickEvent e) {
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
        // The cast assumes the clicker is a Player.
        Player p = (Player) e.getWhoClicked();
        try {
            //check instance of
            if (e.getView().getTopInventory().getHolder() instanceof Menu) {
                if (e.getCurrentItem() == null) {
                    return;
                }
                if (e.getCurrentItem().getType() == Material.AIR) {
                    return;
                }
                // The click is cancelled only after empty or air slots have been skipped, so
                // clicks in a Menu cannot move the displayed items.
                e.setCancelled(true);
                Menu menu = (Menu) e.getView().getTopInventory().getHolder();
                // Slot 50 clears the category filter and reopens the unfiltered menu.
                if (e.getRawSlot() == 50) {
                    menu.setCategoryType(null);
                    menu.openMenu(p);
                    return;
                }
                // Slot 49 cycles the filter none → ARMOR → TOOLS → ENCHANTS → POTIONS → BLOCKS →
                // none. For example, a click while on POTIONS reopens the menu filtered to BLOCKS.
                // A category outside this chain falls through to the checks below.
                if (e.getRawSlot() == 49) {
                    CategoryType categoryType = menu.getCategoryType();
                    if (categoryType == null) {
                        menu.setCategoryType(CategoryType.ARMOR);
                        menu.openMenu(p, menu.getCategoryType());
                        return;
                    } else if (categoryType == CategoryType.ARMOR) {
                        menu.setCategoryType(CategoryType.TOOLS);
                        menu.openMenu(p, menu.getCategoryType());
                        return;
                    } else if (categoryType == CategoryType.TOOLS) {
                        menu.setCategoryType(CategoryType.ENCHANTS);
                        menu.openMenu(p, menu.getCategoryType());
                        return;
                    } else if (categoryType == CategoryType.ENCHANTS) {
                        menu.setCategoryType(CategoryType.POTIONS);
                        menu.openMenu(p, menu.getCategoryType());
                        return;
                    } else if (categoryType == CategoryType.POTIONS) {
                        menu.setCategoryType(CategoryType.BLOCKS);
                        menu.openMenu(p, menu.getCategoryType());
                        return;
                    } else if (categoryType == CategoryType.BLOCKS) {
                        menu.setCategoryType(null);
                        menu.openMenu(p);
                        return;
                    }
                }
                if (e.getRawSlot() == 48) {
                    menu.openPersonal(p);
                    return;
                }
                if (e.getRawSlot() == 52) {
                    menu.openPrivateSales(p);
                    return;
                }
                // Slot 53 moves forward: a right click jumps to the last page, and any other click
                // goes to the next page.
                if (e.getRawSlot() == 53) {
                    if (!e.isRightClick()) {
                        // indexOf finds the page being viewed in the menu's page list. With 3
                        // pages, viewing index 2 gives idx 3, which is not below the size, so
                        // nothing opens. If the inventory is not in the list, -1 becomes 0 and the
                        // first page opens.
                        int idx = menu.getPages().indexOf(e.getView().getTopInventory());
                        idx++;
                        if (menu.getPages().size() > idx) {
                            Inventory page = menu.getPages().get(idx);
                            p.openInventory(page);
                        }
                        return;
                    }
                    Inventory page = menu.getPages().get(menu.getPages().size() - 1);
                    p.openInventory(page);
                    return;
                }
                // Slot 45 mirrors slot 53: a right click opens the first page, and any other click
                // goes back one page. Going back from index 0 gives -1 and does nothing.
                if (e.getRawSlot() == 45) {
                    if (!e.isRightClick()) {
                        int idx = menu.getPages().indexOf(e.getView().getTopInventory());
                        idx--;
                        if (idx < 0) {
                            return;
                        }
                        Inventory page = menu.getPages().get(idx);
                        p.openInventory(page);
                        return;
                    }
                    Inventory page = menu.getPages().get(0);
                    p.openInventory(page);
                    return;
                }
                // Clicked items without an ItemUUID tag are ignored, and their click stays
                // cancelled.
                NBTItem nbtItem = new NBTItem(e.getCurrentItem());
                if (nbtItem.hasKey("ItemUUID")) {
                    UUID uuid = UUID.fromString(nbtItem.getString("ItemUUID"));
                    MarketItem marketItem = SellManager.getAPI().getItems().get(uuid);
                    // The listing is no longer in the shared map, so only this slot of the open
                    // inventory is replaced with a barrier. The menu is not rebuilt.
                    if (marketItem == null) {
                        e.getInventory().setItem(e.getRawSlot(),
                                new ItemBuilder(Material.BARRIER)
                                        .setName("§cThis item was purchased or removed.")
                                        .setLore("§7This item is not available anymore.").toItemStack());
                        return;
                    }
                    // The seller is matched to the clicker by name, ignoring case. A seller
                    // clicking their own listing gets the edit screen instead of a purchase.
                    if (marketItem.getSeller().equalsIgnoreCase(p.getName())) {
                        EditInventoryHolder inventoryHolder = new EditInventoryHolder(uuid);
                        inventoryHolder.generateInventory(p);
                        return;
                    }
                    Economy economy = Main.getInstance().getEcon();
                    // The balance is checked first, so withdrawPlayer is only reached when the
                    // buyer can pay.
                    if (!economy.has(p, marketItem.getPrice())) {
                        String message = Main.getInstance().getMessages().getString("not-enough-money-to-buy");
                        e.getWhoClicked().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                        return;
                    }
                    // The money is taken before the item is decoded. If decoding or delivery
                    // throws, the price is refunded and the method returns with the listing still
                    // for sale.
                    economy.withdrawPlayer(p, marketItem.getPrice());
                    try {
                        ItemStack itemStack = ItemComposer.fromBase64(marketItem.getItemEncoded());
                        // firstEmpty returns -1 when the inventory is full. In that case the item
                        // is dropped at the buyer's location instead of added.
                        if (p.getInventory().firstEmpty() == -1) {
                            p.getWorld().dropItemNaturally(p.getLocation(), itemStack);
                        } else {
                            p.getInventory().addItem(itemStack);
                        }
                    } catch (Exception ex) {
                        Bukkit.getLogger().log(Level.INFO, ex.getMessage());
                        economy.depositPlayer(p, marketItem.getPrice());
                        return;
                    }
                    String message = Main.getInstance().getMessages().getString("item-purchased");
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                    message = Main.getInstance().getMessages().getString("you-sold-one-item");
                    // An online seller is messaged, paid and has the listing removed from their
                    // MarketUser selling list. An offline seller is paid through an offline-player
                    // lookup by name, and their selling list is not touched here.
                    Player seller = Bukkit.getPlayerExact(marketItem.getSeller());
                    if (seller != null) {
                        seller.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                        economy.depositPlayer(seller, marketItem.getPrice());
                        MarketUser marketUser = Main.getInstance().getUsers().get(seller.getUniqueId());
                        marketUser.getSellingItems().remove(uuid);
                    } else {
                        economy.depositPlayer(Bukkit.getOfflinePlayer(marketItem.getSeller()), marketItem.getPrice());
                    }
                    // Removing the listing from the shared map makes later clicks on copies of it
                    // show the barrier.
                    SellManager.getAPI().getItems().remove(uuid);
                    // The page index is taken before openMenu, because openMenu rebuilds the page
                    // list the index refers to.
                    int idx = menu.getPages().indexOf(e.getView().getTopInventory());
                    if (menu.getCategoryType() == null) {
                        menu.openMenu(p);
                    } else {
                        menu.openMenu(p, menu.getCategoryType());
                    }
                    // The loop reopens the same page index in the rebuilt menu. If that page no
                    // longer exists, get throws and idx steps back one page. For example, buying
                    // the last item on page index 2 when only two pages remain: get(2) fails and
                    // index 1 opens. When idx reaches 0 the search stops and the view that
                    // openMenu opened stays.
                    boolean searching = true;
                    while (searching) {
                        try {
                            Inventory inventory = menu.getPages().get(idx);
                            p.openInventory(inventory);
                            searching = false;
                        } catch (Exception ignored) {
                            idx--;
                            if (idx == 0) {
                                return;
                            }
                        }
                    }
                }
            }
        } catch (ClassCastException ex) {
            //nothing
        }
    }
}
