// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.event.inventory;

import org.bukkit.inventory.*;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final boolean rightClick;

    public InventoryClickEvent(InventoryView view, int rawSlot, boolean rightClick) {
        super(view);
        this.rawSlot = rawSlot;
        this.rightClick = rightClick;
    }

    public int getRawSlot() { return rawSlot; }
    public ItemStack getCurrentItem() { return getView().getItem(rawSlot); }
    public boolean isRightClick() { return rightClick; }
}
