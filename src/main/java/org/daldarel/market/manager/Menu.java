/*
 * Builds paged 54-slot chest inventories that list market listings for a player: the public market
 * (optionally narrowed to one category), the listings offered to that player personally, and the
 * player's own private sales. Each open method clears the shared pages list, reads listings from
 * SellManager, decodes each stored item, appends seller, price, expiry and publish-time lore, tags
 * the stack with the listing UUID, and lays stacks out 21 per page on the inner 7x3 grid. A second
 * pass adds navigation arrows, plus control buttons on the public market pages, and the first page
 * is then opened. Every page is created with this Menu as its holder, so the pages and the menu
 * type and category fields travel together as one object.
 */
package org.daldarel.market.manager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.daldarel.market.Main;
import org.daldarel.market.NBTItem;
import org.daldarel.market.model.MarketItem;
import org.daldarel.market.model.MarketUser;
import org.daldarel.market.types.CategoryType;
import org.daldarel.market.types.MenuType;
import org.daldarel.market.util.ItemBuilder;
import org.daldarel.market.util.ItemComposer;
import com.cryptomorin.xseries.XMaterial;

/**
 * Inventory holder for the market screens; one instance owns the page list of whichever view was
 * last opened through it.
 */
public class Menu implements InventoryHolder {
    /**
     * View type supplied at construction; only read and written through the accessors, never
     * consulted by the open methods.
     */
    private MenuType menuType;
    /**
     * Inventories of the most recently opened view, in page order; index 0 is the page shown
     * first. Rebuilt from scratch by each open method and exposed to callers through getPages.
     */
    private final LinkedList<Inventory> pages;
    /**
     * Category stored for callers through the accessors; the open methods take their category as a
     * parameter instead of reading this field.
     */
    private CategoryType categoryType;

    /**
     * Starts with no pages and no category; pages are filled only when one of the open methods
     * runs.
     */
    public Menu(MenuType type){
        this.menuType = type;
        this.pages = new LinkedList<>();
    }

    /**
     * Shows the listings referenced by the player's MarketUser sell-for-me list, with a buy prompt
     * that depends on the player's balance. Requires a MarketUser entry for the player's UUID in
     * Main's users map.
     */
    public void openPersonal(Player p){
        this.pages.clear();

        MarketUser marketUser = Main.getInstance().getUsers().get(p.getUniqueId());
        // Prunes UUIDs whose listing no longer exists in SellManager; this mutates the user's own
        // list, so the page count below matches the entries actually shown.
        marketUser.getSellsForMe().removeIf(uuid -> SellManager.getAPI().getItems().get(uuid) == null);

        // 21 listings fit on one page (three rows of seven), so for example 22 entries give
        // ceil(22/21.0) = 2 pages and 0 entries give 0.
        int pages = (int) Math.ceil(marketUser.getSellsForMe().size() / 21.0);

        // No listings: opens a single page with a barrier in slot 22, the middle of the third row.
        // Unlike openMenu, this page is not added to pages, so pages stays empty after this
        // return.
        if(pages == 0){
            Inventory inventory = Bukkit.createInventory(this, 54, "Personal Market");

            ItemStack itemStack = new ItemStack(Material.BARRIER);
            ItemMeta meta = itemStack.getItemMeta();
            meta.setDisplayName("§cEmpty.");
            List<String> lore = new ArrayList<>();

            meta.setLore(lore);
            itemStack.setItemMeta(meta);

            inventory.setItem(22, itemStack);
            p.openInventory(inventory);
            return;
        }

        // slot starts at 10, the first cell of the inner grid; reaching 10 again is what triggers
        // a new page in the loop.
        int slot = 10;
        Inventory inventory = null;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Economy economy = Main.getInstance().getEcon();
        SellManager sellManager = SellManager.getAPI();

        // An explicit iterator is used so entries can be removed from the user's list while
        // walking it.
        Iterator<UUID> iterator = marketUser.getSellsForMe().iterator();
        while(iterator.hasNext()){
            UUID uuid = iterator.next();

            MarketItem marketItem = sellManager.getItems().get(uuid);

            // Drops any UUID whose listing disappeared after the prune above, and skips it without
            // consuming a slot.
            if(marketItem == null){
                iterator.remove();
                continue;
            }

            // slot is 10 only for the first listing and after the walk wraps from 34, so each page
            // is created lazily and only when a listing will be placed on it.
            if(slot == 10){
                inventory = Bukkit.createInventory(this, 54, "Personal Market");
                this.pages.add(inventory);
            }

            String itemEncoded = marketItem.getItemEncoded();
            ItemStack itemStack = ItemComposer.fromBase64(itemEncoded);

            ItemMeta meta = itemStack.getItemMeta();

            // Keeps any lore the stored item already carries and appends the market lines below
            // it; items without lore start from an empty list.
            List<String> lore = meta.getLore();

            if(lore == null){
                lore = new ArrayList<>();
            }

            lore.add("");

            lore.add("§7Seller: §f" + marketItem.getSeller());

            // Groups thousands and drops the fraction, for example 1234567.89 becomes "1,234,568".
            lore.add("§7Price: §a" + new DecimalFormat("###,###,###").format(marketItem.getPrice()));

            lore.add("");
            lore.add("§eInformation about this item:");

            // Remaining time is split into days, hours, minutes and seconds by subtracting the
            // larger units already counted. Example: 90,061,000 ms gives toDays 1, toHours 25 - 24
            // = 1, toMinutes 1501 - 60*25 = 1, toSeconds 90061 - 90060 = 1, shown as "1d 1h 1m
            // 1s".
            if(marketItem.isCanExpire()){
                long duration = marketItem.getExpiresIn() - System.currentTimeMillis();
                long diffInDays = TimeUnit.MILLISECONDS.toDays(duration);
                long diffInHours = TimeUnit.MILLISECONDS.toHours(duration) - (diffInDays * 24);
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(duration) - (60 * ((diffInDays * 24) + diffInHours));
                long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(duration) - (((diffInMinutes * 60) + (diffInHours * 60 * 60) + (diffInDays * 24 * 60 * 60)));

                lore.add("§7 Expires in: " + diffInDays + "d " + diffInHours + "h " + diffInMinutes + "m "
                        + diffInSeconds + "s");
            }

            lore.add("§7 Was published in: " + simpleDateFormat.format(marketItem.getAnnouncedIn()));

            lore.add("");

            // Vault's Economy.has checks the player's balance against the price, so the prompt
            // reflects the balance at the moment the page is built.
            if(economy.has(p, marketItem.getPrice())){
                lore.add("§aClick here to buy it.");
            }else{
                lore.add("§cYou don't have enough coins to buy this.");
            }

            meta.setLore(lore);
            itemStack.setItemMeta(meta);

            // The item meta, lore included, is set first; the listing UUID is then written under
            // the key ItemUUID, so the displayed stack carries both the lore and the identifier of
            // its MarketItem.
            NBTItem nbtItem = new NBTItem(itemStack);
            nbtItem.setString("ItemUUID", marketItem.getItemUUID().toString());
            nbtItem.applyNBT(itemStack);

            inventory.setItem(slot, itemStack);

            // Walk the 7-wide inner grid (slots 10-16, 19-25, 28-34), starting a new page after 34
            slot += (slot != 16 && slot != 25 ? (slot == 34 ? -24 : 1) : 3);
        }

        DecimalFormat decimalFormat = new DecimalFormat("###,###,###");
        // Second pass, run after all pages exist so the total page count is known. Slot 53 holds
        // "Next page" and slot 45 holds "Previous page". The first of several pages gets only
        // next, middle pages get both, the last page gets only previous, and a single page gets
        // neither.
        for (int i = 0; i < this.pages.size(); i++) {
            inventory = this.pages.get(i);

            // The lore shows the current page as i + 1 out of the total, for example "(2/3)" on
            // the middle page of three.
            if (i == 0 && this.pages.size() > 1) {
                inventory.setItem(53, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aNext page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());
            }

            if (i > 0 && i < this.pages.size() - 1) {
                inventory.setItem(53, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aNext page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());

                inventory.setItem(45, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aPrevious page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());
            }

            // The i != 0 guard keeps a single-page view from receiving a previous arrow, since its
            // only page is both first and last.
            if (i != 0 && i == this.pages.size() - 1) {
                inventory.setItem(45, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aPrevious page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());
            }
        }

        // At least one page exists on this path, because pages was non-zero and every listing left
        // after the prune created or filled a page. A failure to open is printed and not rethrown.
        try {
            inventory = this.pages.get(0);

            p.openInventory(inventory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the player's own selling items that are still present in SellManager and marked
     * private, each with an edit prompt and no balance check.
     */
    public void openPrivateSales(Player p){
        this.pages.clear();

        MarketUser marketUser = Main.getInstance().getUsers().get(p.getUniqueId());

        SellManager sellManager = SellManager.getAPI();

        // Looks each UUID up twice: once to skip missing listings and once to test the private
        // flag, so only existing private listings count toward the page total.
        List<UUID> privateSales = marketUser.getSellingItems().stream().filter(s -> {
            return sellManager.getItems().get(s) != null && sellManager.getItems().get(s).isPrivateSale();
        }).collect(Collectors.toList());

        // Same 21-per-page sizing as the other views; for example 43 private sales give
        // ceil(43/21.0) = 3 pages.
        int pages = (int) Math.ceil(privateSales.size() / 21.0);

        // Nothing to show: a single barrier page opens and nothing is added to pages.
        if(pages == 0){
            Inventory inventory = Bukkit.createInventory(this, 54, "Private Sales");

            ItemStack itemStack = new ItemStack(Material.BARRIER);
            ItemMeta meta = itemStack.getItemMeta();
            meta.setDisplayName("§cEmpty.");
            List<String> lore = new ArrayList<>();

            meta.setLore(lore);
            itemStack.setItemMeta(meta);

            inventory.setItem(22, itemStack);
            p.openInventory(inventory);
            return;
        }

        int slot = 10;
        Inventory inventory = null;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

        // privateSales was built from listings that existed at filter time; the null check below
        // covers a listing removed from SellManager between the filter and this loop.
        for (UUID uuid : privateSales){

            MarketItem marketItem = sellManager.getItems().get(uuid);

            if(marketItem == null){
                continue;
            }

            if(slot == 10){
                inventory = Bukkit.createInventory(this, 54, "Private Sales");
                this.pages.add(inventory);
            }

            String itemEncoded = marketItem.getItemEncoded();
            ItemStack itemStack = ItemComposer.fromBase64(itemEncoded);

            ItemMeta meta = itemStack.getItemMeta();

            List<String> lore = meta.getLore();

            if(lore == null){
                lore = new ArrayList<>();
            }

            lore.add("");

            lore.add("§7Seller: §f" + marketItem.getSeller());

            lore.add("§7Price: §a" + new DecimalFormat("###,###,###").format(marketItem.getPrice()));

            lore.add("");
            lore.add("§eInformation about this item:");

            if(marketItem.isCanExpire()){
                long duration = marketItem.getExpiresIn() - System.currentTimeMillis();
                long diffInDays = TimeUnit.MILLISECONDS.toDays(duration);
                long diffInHours = TimeUnit.MILLISECONDS.toHours(duration) - (diffInDays * 24);
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(duration) - (60 * ((diffInDays * 24) + diffInHours));
                long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(duration) - (((diffInMinutes * 60) + (diffInHours * 60 * 60) + (diffInDays * 24 * 60 * 60)));

                lore.add("§7 Expires in: " + diffInDays + "d " + diffInHours + "h " + diffInMinutes + "m "
                        + diffInSeconds + "s");
            }

            lore.add("§7 Was published in: " + simpleDateFormat.format(marketItem.getAnnouncedIn()));

            lore.add("");
            // The private-sales view always offers editing, whatever the player's balance.
            lore.add("§eClick here to edit it.");

            meta.setLore(lore);

            itemStack.setItemMeta(meta);

            NBTItem nbtItem = new NBTItem(itemStack);
            nbtItem.setString("ItemUUID", marketItem.getItemUUID().toString());
            nbtItem.applyNBT(itemStack);

            // Every entry in privateSales passed the isPrivateSale filter, so this normally places
            // the stack; the slot still advances either way.
            if(marketItem.isPrivateSale()){
                inventory.setItem(slot, itemStack);
            }

            // Walk the 7-wide inner grid (slots 10-16, 19-25, 28-34), starting a new page after 34
            slot += (slot != 16 && slot != 25 ? (slot == 34 ? -24 : 1) : 3);
        }

        // Same arrow layout as the personal view: next at 53, previous at 45, chosen by the page's
        // position in the list.
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###");
        for (int i = 0; i < this.pages.size(); i++) {
            inventory = this.pages.get(i);

            if (i == 0 && this.pages.size() > 1) {
                inventory.setItem(53, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aNext page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());
            }

            if (i > 0 && i < this.pages.size() - 1) {
                inventory.setItem(53, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aNext page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());

                inventory.setItem(45, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aPrevious page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());
            }

            if (i != 0 && i == this.pages.size() - 1) {
                inventory.setItem(45, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aPrevious page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());
            }
        }

        // pages holds at least one inventory here, because the empty case returned earlier.
        try {
            inventory = this.pages.get(0);

            p.openInventory(inventory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public market view of every listing not marked private, highest weight first, with control
     * buttons at the bottom of each page.
     */
    public void openMenu(Player p){
        this.pages.clear();

        // Sorting by weight in reverse puts the largest weight in slot 10 of page one. Collecting
        // into a LinkedList keeps that order for the index loop below.
        LinkedList<MarketItem> filtered = SellManager.getAPI().getItems().values().stream().filter(s -> {
            return !s.isPrivateSale();
        }).sorted(Comparator.comparingDouble(MarketItem::getWeight).reversed()).collect(Collectors.toCollection(LinkedList::new));

        int pages = (int) Math.ceil(filtered.size() / 21.0);

        // An empty market still gets a page with the barrier and the control buttons, and it is
        // recorded in pages, unlike the personal and private views.
        if(pages == 0){
            Inventory inventory = Bukkit.createInventory(this, 54, "Market");
            this.pages.add(inventory);

            ItemStack itemStack = new ItemStack(Material.BARRIER);
            ItemMeta meta = itemStack.getItemMeta();
            meta.setDisplayName("§cEmpty.");
            List<String> lore = new ArrayList<>();

            meta.setLore(lore);
            itemStack.setItemMeta(meta);

            inventory.setItem(22, itemStack);

            // Slot 48 shows the viewer's own head, durability 3 being the player-head variant on
            // older material ids, and labels the personal market.
            inventory.setItem(48, new ItemBuilder(XMaterial.PLAYER_HEAD.parseMaterial()).setDurability(3).setSkullOwner(p.getName())
                    .setLore("§7See here all the items being", "§7sold specifically for you.")
                    .setName("§aPersonal Market").toItemStack());

            // Slot 49 lists the filter modes; in this unfiltered view "Every item" is the
            // highlighted entry.
            inventory.setItem(49, new ItemBuilder(XMaterial.HOPPER.parseMaterial())
                    .setLore("§7Filter here the items you want to",
                            "§7see on the market.",
                            "",
                            "§b > Every item",
                            "§8 Armor and Weapon",
                            "§8 Tools",
                            "§8 Books",
                            "§8 Potions",
                            "§8 Blocks",
                            "",
                            "§aClick to change the filter mode.")
                    .setName("§aSort").toItemStack());

            inventory.setItem(50, new ItemBuilder(XMaterial.ANVIL.parseMaterial()).setName("§aReset settings")
                    .setLore("§7Clears all your market settings",
                            "§7and set it all to default.",
                            "",
                            "§eClick to clear").toItemStack());

            // Slot 52 links to the player's private sales; only the unfiltered view places this
            // button.
            inventory.setItem(52, new ItemBuilder(XMaterial.CHEST_MINECART.parseMaterial()).setName("§aPrivate sales")
                    .setLore("§7See here all your private sales",
                            "§7for specific players.",
                            "",
                            "§eClick to clear").toItemStack());

            p.openInventory(inventory);
            return;
        }

        int slot = 10;
        Inventory inventory = null;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Economy economy = Main.getInstance().getEcon();
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###");

        // Index-based loop over the sorted list. A null element is skipped before any page is
        // created, so it does not consume a slot.
        for (int i = 0; i < filtered.size(); i++) {
            MarketItem marketItem = filtered.get(i);

            if(marketItem == null){
                continue;
            }

            // The page is created before the private check below; filtered already excludes
            // private listings, so that check does not fire for entries from this list.
            if(slot == 10){
                inventory = Bukkit.createInventory(this, 54, "Market");
                this.pages.add(inventory);
            }

            if(marketItem.isPrivateSale()){
                continue;
            }

            String itemEncoded = marketItem.getItemEncoded();
            ItemStack itemStack = ItemComposer.fromBase64(itemEncoded);

            ItemMeta meta = itemStack.getItemMeta();

            List<String> lore = meta.getLore();

            if(lore == null){
                lore = new ArrayList<>();
            }

            lore.add("");

            lore.add("§7Seller: §f" + marketItem.getSeller());

            lore.add("§7Price: §a" + decimalFormat.format(marketItem.getPrice()));

            lore.add("");
            lore.add("§eInformation about this item:");

            if(marketItem.isCanExpire()){
                long duration = marketItem.getExpiresIn() - System.currentTimeMillis();
                long diffInDays = TimeUnit.MILLISECONDS.toDays(duration);
                long diffInHours = TimeUnit.MILLISECONDS.toHours(duration) - (diffInDays * 24);
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(duration) - (60 * ((diffInDays * 24) + diffInHours));
                long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(duration) - (((diffInMinutes * 60) + (diffInHours * 60 * 60) + (diffInDays * 24 * 60 * 60)));

                lore.add("§7 Expires in: " + diffInDays + "d " + diffInHours + "h " + diffInMinutes + "m "
                        + diffInSeconds + "s");
            }

            lore.add("§7 Was published in: " + simpleDateFormat.format(marketItem.getAnnouncedIn()));

            lore.add("");

            // Sellers are matched to the viewer by name, case-insensitively; the player's own
            // listings get an edit prompt instead of a buy prompt.
            if(marketItem.getSeller().equalsIgnoreCase(p.getName())){
                lore.add("§aClick here to edit.");
            }else{

                if(economy.has(p, marketItem.getPrice())){
                    lore.add("§aClick here to buy it.");
                }else{
                    lore.add("§cYou don't have enough coins to buy this.");
                }

            }

            meta.setLore(lore);

            itemStack.setItemMeta(meta);

            NBTItem nbtItem = new NBTItem(itemStack);
            nbtItem.setString("ItemUUID", marketItem.getItemUUID().toString());
            nbtItem.applyNBT(itemStack);

            // Each page stores listings in reading order: 10-16, then 19-25, then 28-34.
            inventory.setItem(slot, itemStack);

            // Walk the 7-wide inner grid (slots 10-16, 19-25, 28-34), starting a new page after 34
            slot += (slot != 16 && slot != 25 ? (slot == 34 ? -24 : 1) : 3);
        }

        // Controls are placed on every page, then the navigation arrows; slots 45 and 53 never
        // overlap the control slots 48 to 52.
        for (int i = 0; i < this.pages.size(); i++) {
            inventory = this.pages.get(i);

            inventory.setItem(48, new ItemBuilder(XMaterial.PLAYER_HEAD.parseMaterial()).setDurability(3).setSkullOwner(p.getName())
                    .setLore("§7See here all the items being", "§7sold specifically for you.")
                    .setName("§aPersonal Market").toItemStack());

            inventory.setItem(49, new ItemBuilder(XMaterial.HOPPER.parseMaterial())
                    .setLore("§7Filter here the items you want to",
                            "§7see on the market.",
                            "",
                            "§b > Every item",
                            "§8 Armor and Weapon",
                            "§8 Tools",
                            "§8 Books",
                            "§8 Potions",
                            "§8 Blocks",
                            "",
                            "§aClick to change the filter mode.")
                    .setName("§aSort").toItemStack());

            inventory.setItem(50, new ItemBuilder(XMaterial.ANVIL.parseMaterial()).setName("§aReset settings")
                    .setLore("§7Clears all your market settings",
                            "§7and set it all to default.",
                            "",
                            "§eClick to clear").toItemStack());

            inventory.setItem(52, new ItemBuilder(XMaterial.CHEST_MINECART.parseMaterial()).setName("§aPrivate sales")
                    .setLore("§7See here all your private sales",
                            "§7for specific players.",
                            "",
                            "§eClick to clear").toItemStack());

            // First page of several: only a next arrow, with lore such as "(1/4)" when there are
            // four pages.
            if (i == 0 && this.pages.size() > 1) {
                inventory.setItem(53, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aNext page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());
            }

            if (i > 0 && i < this.pages.size() - 1) {
                inventory.setItem(53, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aNext page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());

                inventory.setItem(45, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aPrevious page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());
            }

            if (i != 0 && i == this.pages.size() - 1) {
                inventory.setItem(45, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aPrevious page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());
            }
        }

        // Opens the first page; pages is non-empty here because filtered had at least one listing
        // and the first one created a page.
        try {
            inventory = this.pages.get(0);

            p.openInventory(inventory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same public market view narrowed to listings whose category equals filter. The filter only
     * affects which items are listed and which entry is highlighted in the sort button.
     */
    public void openMenu(Player p, CategoryType filter){
        this.pages.clear();

        // CategoryType.equals is called on each listing's category with filter as the argument, so
        // a listing only passes if its category matches exactly and it is not private.
        List<MarketItem> filtered = SellManager.getAPI().getItems().values().stream().filter(s -> {
            return s.getCategoryType().equals(filter) && !s.isPrivateSale();
        }).sorted(Comparator.comparingDouble(MarketItem::getWeight).reversed()).collect(Collectors.toCollection(LinkedList::new));

        int pages = (int) Math.ceil(filtered.size() / 21.0);

        if(pages == 0){
            Inventory inventory = Bukkit.createInventory(this, 54, "Market");
            this.pages.add(inventory);

            ItemStack itemStack = new ItemStack(Material.BARRIER);
            ItemMeta meta = itemStack.getItemMeta();
            meta.setDisplayName("§cEmpty.");
            List<String> lore = new ArrayList<>();

            meta.setLore(lore);
            itemStack.setItemMeta(meta);

            inventory.setItem(22, itemStack);

            inventory.setItem(48, new ItemBuilder(XMaterial.PLAYER_HEAD.parseMaterial()).setDurability(3).setSkullOwner(p.getName())
                    .setLore("§7See here all the items being", "§7sold specifically for you.")
                    .setName("§aPersonal Market").toItemStack());

            // Each filter line is highlighted with "§b >" when it matches the current filter and
            // greyed out otherwise, so exactly one line is highlighted when filter is one of the
            // five listed categories.
            inventory.setItem(49, new ItemBuilder(XMaterial.HOPPER.parseMaterial())
                    .setLore("§7Filter here the items you want to",
                            "§7see on the market.",
                            "",
                            filter == null ? "§b > Every item" : "§8 Every item",
                            filter == CategoryType.ARMOR ? "§b > Armor and Weapon" : "§8 Armor and Weapon",
                            filter == CategoryType.TOOLS ? "§b > Tools" : "§8 Tools",
                            filter == CategoryType.ENCHANTS ? "§b > Books" : "§8 Books",
                            filter == CategoryType.POTIONS ? "§b > Potion" : "§8 Potion",
                            filter == CategoryType.BLOCKS ? "§b > Blocks" : "§8 Blocks",
                            "",
                            "§aClick to change the filter mode.")
                    .setName("§aSort").toItemStack());

            inventory.setItem(50, new ItemBuilder(XMaterial.ANVIL.parseMaterial()).setName("§aReset settings")
                    .setLore("§7Clears all your market settings",
                            "§7and set it all to default.",
                            "",
                            "§eClick to clear").toItemStack());

            // This empty page carries the head, sort and reset buttons at 48 to 50 but no
            // private-sales button at 52.
            p.openInventory(inventory);
            return;
        }

        int slot = 10;
        Inventory inventory = null;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Economy economy = Main.getInstance().getEcon();
        DecimalFormat decimalFormat = new DecimalFormat("###,###,###");

        // Unlike the unfiltered loop, no private check is needed inside, since the stream already
        // dropped private listings.
        for (int i = 0; i < filtered.size(); i++) {
            MarketItem marketItem = filtered.get(i);

            if(marketItem == null){
                continue;
            }

            if(slot == 10){
                inventory = Bukkit.createInventory(this, 54, "Market");
                this.pages.add(inventory);
            }

            String itemEncoded = marketItem.getItemEncoded();
            ItemStack itemStack = ItemComposer.fromBase64(itemEncoded);

            ItemMeta meta = itemStack.getItemMeta();

            List<String> lore = meta.getLore();

            if(lore == null){
                lore = new ArrayList<>();
            }

            lore.add("");

            lore.add("§7Seller: §f" + marketItem.getSeller());

            lore.add("§7Price: §a" + decimalFormat.format(marketItem.getPrice()));

            lore.add("");
            lore.add("§eInformation about this item:");

            if(marketItem.isCanExpire()){
                long duration = marketItem.getExpiresIn() - System.currentTimeMillis();
                long diffInDays = TimeUnit.MILLISECONDS.toDays(duration);
                long diffInHours = TimeUnit.MILLISECONDS.toHours(duration) - (diffInDays * 24);
                long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(duration) - (60 * ((diffInDays * 24) + diffInHours));
                long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(duration) - (((diffInMinutes * 60) + (diffInHours * 60 * 60) + (diffInDays * 24 * 60 * 60)));

                lore.add("§7 Expires in: " + diffInDays + "d " + diffInHours + "h " + diffInMinutes + "m "
                        + diffInSeconds + "s");
            }

            lore.add("§7 Was published in: " + simpleDateFormat.format(marketItem.getAnnouncedIn()));

            lore.add("");

            // Same seller-name test as the unfiltered view: the player's own listings get an edit
            // prompt and skip the balance check.
            if(marketItem.getSeller().equalsIgnoreCase(p.getName())){
                lore.add("§aClick here to edit.");
            }else{

                if(economy.has(p, marketItem.getPrice())){
                    lore.add("§aClick here to buy it.");
                }else{
                    lore.add("§cYou don't have enough coins to buy this.");
                }

            }

            meta.setLore(lore);

            itemStack.setItemMeta(meta);

            NBTItem nbtItem = new NBTItem(itemStack);
            nbtItem.setString("ItemUUID", marketItem.getItemUUID().toString());
            nbtItem.applyNBT(itemStack);

            inventory.setItem(slot, itemStack);

            // Walk the 7-wide inner grid (slots 10-16, 19-25, 28-34), starting a new page after 34
            slot += (slot != 16 && slot != 25 ? (slot == 34 ? -24 : 1) : 3);
        }

        // Per-page controls mirror the empty case, so every page of a filtered view shows the same
        // sort highlighting.
        for (int i = 0; i < this.pages.size(); i++) {
            inventory = this.pages.get(i);

            inventory.setItem(48, new ItemBuilder(XMaterial.PLAYER_HEAD.parseMaterial()).setDurability(3).setSkullOwner(p.getName())
                    .setLore("§7See here all the items being", "§7sold specifically for you.")
                    .setName("§aPersonal Market").toItemStack());

            inventory.setItem(49, new ItemBuilder(XMaterial.HOPPER.parseMaterial())
                    .setLore("§7Filter here the items you want to",
                            "§7see on the market.",
                            "",
                            filter == null ? "§b > Every item" : "§8 Every item",
                            filter == CategoryType.ARMOR ? "§b > Armor and Weapon" : "§8 Armor and Weapon",
                            filter == CategoryType.TOOLS ? "§b > Tools" : "§8 Tools",
                            filter == CategoryType.ENCHANTS ? "§b > Books" : "§8 Books",
                            filter == CategoryType.POTIONS ? "§b > Potion" : "§8 Potion",
                            filter == CategoryType.BLOCKS ? "§b > Blocks" : "§8 Blocks",
                            "",
                            "§aClick to change the filter mode.")
                    .setName("§aSort").toItemStack());

            inventory.setItem(50, new ItemBuilder(XMaterial.ANVIL.parseMaterial()).setName("§aReset settings")
                    .setLore("§7Clears all your market settings",
                            "§7and set it all to default.",
                            "",
                            "§eClick to clear").toItemStack());

            // Navigation arrows follow the same first, middle and last rules as in the other
            // views.
            if (i == 0 && this.pages.size() > 1) {
                inventory.setItem(53, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aNext page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());
            }

            if (i > 0 && i < this.pages.size() - 1) {
                inventory.setItem(53, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aNext page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());

                inventory.setItem(45, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aPrevious page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());
            }

            if (i != 0 && i == this.pages.size() - 1) {
                inventory.setItem(45, new ItemBuilder(XMaterial.ARROW.parseMaterial())
                        .setName("§aPrevious page")
                        .setLore("§7(" + decimalFormat.format(i + 1) + "/" + decimalFormat.format(this.pages.size()) + ")",
                                "",
                                "§b Right click to skip!",
                                "§eClick to turn page!").toItemStack());
            }
        }

        // Opens the first of the rebuilt pages; any exception raised while opening is printed to
        // the console.
        try {
            inventory = this.pages.get(0);

            p.openInventory(inventory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Inventory getInventory() {
        return null;
    }

    /**
     * Returns the view type given at construction or last set.
     */
    public MenuType getMenuType() {
        return menuType;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it are seen by this Menu,
     * and the next open call clears it.
     */
    public LinkedList<Inventory> getPages() {
        return pages;
    }

    /**
     * Returns the stored category, which is null until setCategoryType is called.
     */
    public CategoryType getCategoryType() {
        return categoryType;
    }

    /**
     * Replaces the stored view type; no pages are rebuilt.
     */
    public void setMenuType(MenuType menuType) {
        this.menuType = menuType;
    }

    /**
     * Stores a category for callers; the open methods do not read it.
     */
    public void setCategoryType(CategoryType categoryType) {
        this.categoryType = categoryType;
    }
}
