// Stand-in host to run Market without a server: starts it and reads console lines until stop.
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import org.bukkit.plugin.java.JavaPlugin;

public final class Launcher {
    public static void main(String[] args) throws IOException {
        StandInServer server = StandInServer.start(new File(args.length > 0 ? args[0] : "server"));
        JavaPlugin p = server.plugin();
        System.out.println(p != null && p.isEnabled() ? p.getName() + " " + server.version
                + " enabled; type a line (join, quit, op, give, money, <player> /<command>, click, chat, stop)" : "no plug-in enabled; type stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equalsIgnoreCase("stop"); ) server.console(line);
        server.stop();
        System.exit(0); // the plug-in leaves threads of its own
    }
}
