// Stand-in of the Bukkit API, only what Market calls.
package org.bukkit.util.io;

import java.io.*;

// items and their meta are Serializable here, so Java serialisation carries them
public class BukkitObjectOutputStream extends ObjectOutputStream {
    public BukkitObjectOutputStream(OutputStream out) throws IOException { super(out); }
}
