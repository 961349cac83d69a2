// Stand-in host to run Market without a server: an inventory of item slots (a chest menu or a player's).
package standin;

import java.util.Arrays;
import java.util.HashMap;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.*;

public class StandInInventory implements Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] slots;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        // Bukkit also rejects sizes above 54; this stub accepts any positive multiple of 9.
        if (size <= 0 || size % 9 != 0) throw new IllegalArgumentException("Inventory size must be a multiple of 9, not " + size);
        this.holder = holder;
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public String getTitle() { return title; }
    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return slots.length; }
    public ItemStack getItem(int index) { return slots[index]; }
    public ItemStack[] getContents() { return slots.clone(); }
    public void clear() { Arrays.fill(slots, null); }
    public void setItem(int index, ItemStack item) { slots[index] = item == null || item.getType() == Material.AIR ? null : item.clone(); }

    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) if (slots[i] == null) return i;
        return -1;
    }

    // fills similar stacks up to their max size, then empty slots; returns what did not fit, by argument index
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int todo = items[i].getAmount(), max = items[i].getMaxStackSize();
            for (int pass = 0; pass < 2; pass++) {
                for (int s = 0; s < slots.length && todo > 0; s++) {
                    if (pass == 1 && slots[s] == null) slots[s] = copy(items[i], 0);
                    else if (slots[s] == null || !slots[s].isSimilar(items[i])) continue;
                    int n = Math.max(0, Math.min(todo, max - slots[s].getAmount()));
                    slots[s].setAmount(slots[s].getAmount() + n);
                    todo -= n;
                }
            }
            int got = items[i].getAmount() - todo;
            if (got > 0 && holder instanceof StandInPlayer p) StandInServer.print("[" + p.getName() + "] gets " + StandInServer.describe(copy(items[i], got)));
            if (todo > 0) left.put(i, copy(items[i], todo));
        }
        return left;
    }

    private static ItemStack copy(ItemStack item, int amount) {
        ItemStack c = item.clone();
        c.setAmount(amount);
        return c;
    }

    // 36 storage slots; slot 0 is the hand
    static final class OfPlayer extends StandInInventory implements PlayerInventory {
        /**
         * Bukkit's player inventory also holds armour and off-hand slots, and its main hand
         * follows the selected hotbar slot; here the hand is always slot 0 of 36.
         */
        OfPlayer(StandInPlayer player) { super(player, 36, "Inventory"); }

        @Override public HumanEntity getHolder() { return (HumanEntity) super.getHolder(); }
        public void setItemInMainHand(ItemStack item) { setItem(0, item); }
        public ItemStack getItemInMainHand() { return getItem(0) == null ? new ItemStack(Material.AIR) : getItem(0); }
    }
}
