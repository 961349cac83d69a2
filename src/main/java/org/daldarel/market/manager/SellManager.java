/*
 * Holds every market listing in one process-wide registry, keyed by UUID and kept in insertion
 * order; a default instance exists from class load, and setAPI can replace it.
 */
package org.daldarel.market.manager;

import java.util.LinkedHashMap;
import java.util.UUID;

import org.daldarel.market.model.MarketItem;

public class SellManager {

    private static SellManager API;

    static {
        API = new SellManager();
    }

    private final LinkedHashMap<UUID, MarketItem> items = new LinkedHashMap<>();

    protected SellManager() {
    }

    public static void setAPI(SellManager API) {
        SellManager.API = API;
    }

    public static SellManager getAPI() {
        return API;
    }

    /**
     * Returns the live map itself.
     */
    public LinkedHashMap<UUID, MarketItem> getItems() {
        return items;
    }
}
