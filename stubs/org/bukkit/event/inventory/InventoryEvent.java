// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.*;

public abstract class InventoryEvent extends Event {
    protected InventoryView transaction;

    public InventoryEvent(InventoryView transaction) { this.transaction = transaction; }

    public InventoryView getView() { return transaction; }
    public Inventory getInventory() { return transaction.getTopInventory(); }
}
