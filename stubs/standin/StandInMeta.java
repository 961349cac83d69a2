// Stand-in host to run Market without a server: item meta (name, lore, skull owner, persistent data).
package standin;

import java.io.Serializable;
import java.util.*;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.*;
import org.bukkit.persistence.*;

public class StandInMeta implements ItemMeta, Serializable {
    private static final long serialVersionUID = 1L;
    private String displayName;
    private ArrayList<String> lore;
    private Data data = new Data();

    /**
     * Only a player head gets its own meta type here; Bukkit also gives potions, enchanted books
     * and other items their own meta types, such as PotionMeta.
     */
    public static StandInMeta of(Material type) { return type == Material.PLAYER_HEAD ? new Skull() : new StandInMeta(); }

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLore() { return lore != null; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public boolean isEmpty() { return displayName == null && lore == null && data.values.isEmpty(); }

    @Override
    public StandInMeta clone() {
        try {
            StandInMeta m = (StandInMeta) super.clone();
            m.lore = lore == null ? null : new ArrayList<>(lore);
            m.data = new Data();
            m.data.values.putAll(data.values);
            return m;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(displayName, ((StandInMeta) o).displayName)
                && Objects.equals(lore, ((StandInMeta) o).lore) && data.values.equals(((StandInMeta) o).data.values);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, data.values); }

    public static final class Skull extends StandInMeta implements SkullMeta {
        private static final long serialVersionUID = 1L;
        private String owner;

        public String getOwner() { return owner; }
        /**
         * Always true here; Bukkit returns false for a name longer than 16 characters.
         */
        public boolean setOwner(String owner) { this.owner = owner; return true; }
        @Override public boolean isEmpty() { return super.isEmpty() && owner == null; }
        @Override public Skull clone() { return (Skull) super.clone(); }
        @Override public boolean equals(Object o) { return super.equals(o) && Objects.equals(owner, ((Skull) o).owner); }
        @Override public int hashCode() { return 31 * super.hashCode() + Objects.hashCode(owner); }
    }

    // values in their primitive form, by "namespace:key"
    static final class Data implements PersistentDataContainer, Serializable {
        private static final long serialVersionUID = 1L;
        private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

        public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
            values.put(key.toString(), Objects.requireNonNull(type.toPrimitive(value)));
        }

        public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
            return type.getPrimitiveType().isInstance(values.get(key.toString()));
        }

        public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
            Object v = values.get(key.toString());
            return v == null ? null : type.fromPrimitive(type.getPrimitiveType().cast(v));
        }
    }
}
