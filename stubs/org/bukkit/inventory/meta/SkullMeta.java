// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
    String getOwner();
    boolean setOwner(String owner);
    @Override
    SkullMeta clone();
}
