// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit;

import java.util.Objects;

public class Location implements Cloneable {
    private final World world;
    private final double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    @Override
    public Location clone() { return new Location(world, x, y, z); }

    @Override
    public boolean equals(Object o) { return o instanceof Location l && world == l.world && x == l.x && y == l.y && z == l.z; }

    @Override
    public int hashCode() { return Objects.hash(x, y, z); }

    /**
     * Bukkit's version also prints the world, pitch and yaw; this stub gives only x,y,z.
     */
    @Override
    public String toString() { return x + "," + y + "," + z; }
}
