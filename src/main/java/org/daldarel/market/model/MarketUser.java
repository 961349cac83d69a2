/*
 * Per-player market state: the UUIDs of listings the player is selling, a second UUID list named
 * sellsForMe, and expired listings kept as full items. The constructor starts all three lists
 * empty, and the getters hand out the live lists for callers to change.
 */
package org.daldarel.market.model;

import java.util.LinkedList;
import java.util.UUID;

public class MarketUser {

    private final UUID userUUID;
    private final LinkedList<UUID> sellingItems;
    private final LinkedList<UUID> sellsForMe;
    private final LinkedList<MarketItem> expired;

    public MarketUser(UUID userUUID) {
        this.userUUID = userUUID;
        this.sellingItems = new LinkedList<>();
        this.sellsForMe = new LinkedList<>();
        this.expired = new LinkedList<>();
    }

    public UUID getUserUUID() {
        return userUUID;
    }

    public LinkedList<UUID> getSellingItems() {
        return sellingItems;
    }

    public LinkedList<UUID> getSellsForMe() {
        return sellsForMe;
    }

    public LinkedList<MarketItem> getExpired() {
        return expired;
    }
}
