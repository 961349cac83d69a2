/*
 * Runs as a repeating task that scans every listing in SellManager's shared map. Each listing
 * marked as able to expire whose expiry time is at or before now is removed from its seller's
 * stored data through Storage, with the seller resolved by name to a UUID. It is then removed from
 * the in-memory map.
 */
package org.daldarel.market.handler;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.daldarel.market.Main;
import org.daldarel.market.manager.SellManager;
import org.daldarel.market.model.MarketItem;
import org.daldarel.market.sql.Storage;

public class ExpireHandler implements Runnable {

    //remove itens que devem expirar depois de X minutos

    private Long sumUp =  60000L * Main.getInstance().getConfig().getInt("settings.time");

    @Override
    public void run() {
        // Expiry times are compared against the current epoch time in milliseconds.
        Long currentTimeMillis = System.currentTimeMillis();
        Iterator<Map.Entry<UUID, MarketItem>> iterator = SellManager.getAPI().getItems().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, MarketItem> uuidMarketItemEntry = iterator.next();
            if (uuidMarketItemEntry.getValue().isCanExpire() && uuidMarketItemEntry.getValue().getExpiresIn() <= currentTimeMillis) {
                // The entry is dropped from the map only after the Storage call returns. If that
                // call throws, the listing stays and is checked again on the next run.
                try {
                    Storage.removeItemFromUser(Bukkit.getOfflinePlayer(uuidMarketItemEntry.getValue().getSeller()).getUniqueId().toString(), true, uuidMarketItemEntry.getValue());
                    iterator.remove();
                } catch (Exception e) {
                }
            }
        }
    }
}
