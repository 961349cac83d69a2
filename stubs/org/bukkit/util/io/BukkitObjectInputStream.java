// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.util.io;

import java.io.*;

public class BukkitObjectInputStream extends ObjectInputStream {
    public BukkitObjectInputStream(InputStream in) throws IOException { super(in); }
}
