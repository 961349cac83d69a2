/*
 * Builds and opens a 54-slot chest menu for editing one market listing, which is identified by the
 * UUID given at construction. generateInventory looks the listing up in the shared SellManager map
 * and decodes its stored item. It then appends the seller, price, remaining time and publish date
 * to that item's lore and places it beside two action buttons. This holder is passed to
 * createInventory, so the open inventory carries the listing UUID.
 */
package org.daldarel.market.manager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.daldarel.market.model.MarketItem;
import org.daldarel.market.util.ItemBuilder;
import org.daldarel.market.util.ItemComposer;
import com.cryptomorin.xseries.XMaterial;

public class EditInventoryHolder implements InventoryHolder {

    private UUID marketItemUUID;

    public EditInventoryHolder(UUID marketItemUUID) {
        this.marketItemUUID = marketItemUUID;
    }

    public void generateInventory(Player player) {

        // Looks the listing up in the shared live map; if the listing was removed after this
        // holder was built, the result is null and no menu opens.
        MarketItem marketItem = SellManager.getAPI().getItems().get(this.marketItemUUID);

        if (marketItem == null)
            return;

        Inventory inventory = Bukkit.createInventory(this, 54, "Edit Auction");

        // Groups whole digits by thousands and drops decimals, so 1234567.8 is shown as 1,234,568.
        final DecimalFormat decimalFormat = new DecimalFormat("###,###,###");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

        String itemEncoded = marketItem.getItemEncoded();
        ItemStack itemStack = ItemComposer.fromBase64(itemEncoded);

        ItemMeta meta = itemStack.getItemMeta();
        List<String> lore = meta.getLore();

        // Keeps any lore the item already had, and the listing details are appended after it.
        if (lore == null) {
            lore = new ArrayList<>();
        }

        lore.add("");
        lore.add("§7Seller: §f" + marketItem.getSeller());
        lore.add("§7Price: §a" + decimalFormat.format(marketItem.getPrice()));
        lore.add("");

        lore.add("§eInformation about this item:");

        if (marketItem.isCanExpire()) {

            // expiresIn is an absolute epoch time, so this gives the remaining milliseconds; once
            // the listing is past expiry, every part below is negative.
            long duration = marketItem.getExpiresIn() - System.currentTimeMillis();

            // Each unit subtracts the larger units already counted; for example, 90,061,000 ms
            // gives 1d, then 25h-24=1h, 1501m-1500=1m and 90061s-90060=1s.
            long diffInDays = TimeUnit.MILLISECONDS.toDays(duration);
            long diffInHours = TimeUnit.MILLISECONDS.toHours(duration) - (diffInDays * 24);
            long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(duration) - ((diffInDays * 24 + diffInHours) * 60);
            long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(duration) - ((diffInMinutes * 60) + (diffInHours * 60 * 60) + (diffInDays * 24 * 60 * 60));

            lore.add("§7 Expires in: " + diffInDays + "d " + diffInHours + "h " + diffInMinutes + "m " + diffInSeconds + "s");
        }

        lore.add("§7 Was published in: " + simpleDateFormat.format(marketItem.getAnnouncedIn()));
        lore.add("");

        meta.setLore(lore);
        itemStack.setItemMeta(meta);

        // Slot 13 is the centre of the second row, and slots 30 and 32 sit on either side of the
        // centre of the fourth row.
        inventory.setItem(13, itemStack);

        inventory.setItem(30, new ItemBuilder(XMaterial.GOLD_INGOT.parseMaterial())
                .setName("§aChance price")
                .setLore("§7Click here to change the", "§7price of this auction.")
                .toItemStack());

        inventory.setItem(32, new ItemBuilder(XMaterial.BARRIER.parseMaterial())
                .setName("§aRemove auction")
                .setLore("§7Click here to remove the item", "§7from the market.")
                .toItemStack());

        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return null;
    }

    public UUID getMarketItemUUID() {
        return marketItemUUID;
    }
}
