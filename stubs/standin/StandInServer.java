// Stand-in host to run Market without a server: the server, its plug-ins, events, services, world and console.
package standin;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.*;
import net.milkbowl.vault.economy.*;
import org.bukkit.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class StandInServer implements Server, PluginManager, ServicesManager {
    private static final ThreadLocal<List<String>> CAPTURE = new ThreadLocal<>();

    private record Hook(Class<?> type, Listener listener, Method method, Plugin plugin) {}

    private final Logger logger = Logger.getLogger("Minecraft");
    private final StandInScheduler scheduler = new StandInScheduler();
    private final World world = new TheWorld();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Hook> hooks = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new ConcurrentHashMap<>();
    private final List<StandInPlayer> players = new CopyOnWriteArrayList<>();
    private final StandInEconomy economy = new StandInEconomy();
    private JavaPlugin plugin;
    private boolean stopped;
    String version;

    public static StandInServer start(File serverDir) {
        String format = "java.util.logging.SimpleFormatter.format";
        System.setProperty(format, System.getProperty(format, "[%4$s] %3$s: %5$s%6$s%n"));
        StandInServer s = new StandInServer();
        Bukkit.setServer(s);
        File dir = new File(serverDir, "plugins");
        dir.mkdirs();
        s.enable(new JavaPlugin() {}, "Vault", dir);
        s.enable(s.economy, "Economy", dir);
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            s.load(new Yaml(new SafeConstructor(new LoaderOptions())).load(Objects.requireNonNull(in, "no plugin.yml")), dir);
        } catch (Exception e) {
            s.logger.log(Level.SEVERE, "Could not load the plug-in of plugin.yml", e);
        }
        return s;
    }

    private void load(Map<?, ?> yml, File dir) throws ReflectiveOperationException {
        String name = String.valueOf(yml.get("name"));
        version = String.valueOf(yml.get("version"));
        for (Object dep : list(yml.get("depend"))) {
            if (plugins.containsKey(String.valueOf(dep))) continue;
            logger.severe("Could not load '" + name + "': unknown dependency " + dep);
            return;
        }
        plugin = Class.forName(String.valueOf(yml.get("main"))).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        (yml.get("commands") instanceof Map<?, ?> all ? all : Map.of()).forEach((cmd, v) -> {
            Map<?, ?> c = v instanceof Map<?, ?> m ? m : Map.of();
            PluginCommand pc = new PluginCommand(String.valueOf(cmd), plugin);
            pc.setUsage(c.get("usage") == null ? null : c.get("usage").toString());
            commands.put(pc.getName().toLowerCase(Locale.ROOT), pc);
            list(c.get("aliases")).forEach(a -> commands.putIfAbsent(a.toString().toLowerCase(Locale.ROOT), pc));
        });
        new File(dir, name).mkdirs();
        enable(plugin, name, dir);
    }

    private static List<?> list(Object o) { return o instanceof List<?> l ? l : o == null ? List.of() : List.of(o); }

    private void enable(JavaPlugin p, String name, File dir) {
        p.init(this, name, new File(dir, name));
        plugins.put(name, p);
        logger.info("Enabling " + name);
        try {
            p.setEnabled(true);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + name, t);
        }
    }

    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        List<JavaPlugin> all = new ArrayList<>(plugins.values());
        Collections.reverse(all);
        for (JavaPlugin p : all) disablePlugin(p);
    }

    public StandInPlayer player(String name) {
        for (StandInPlayer p : players) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public Economy economy() { return economy; }
    public JavaPlugin plugin() { return plugin; }
    public void awaitAsync() { scheduler.awaitIdle(5000); }

    // printed, and returned by console() when printed on its thread
    static void print(String line) {
        System.out.println(line);
        List<String> out = CAPTURE.get();
        if (out != null) out.add(line);
    }

    public static String describe(ItemStack item) {
        StringBuilder b = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) b.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
        if (meta != null && meta.hasLore()) meta.getLore().forEach(line -> b.append(" | ").append(ChatColor.stripColor(line)));
        return b.toString();
    }

    public List<String> console(String line) {
        List<String> out = new ArrayList<>();
        CAPTURE.set(out);
        try {
            run(line.trim());
        } catch (NumberFormatException e) {
            print("not a number: " + e.getMessage());
        } finally {
            CAPTURE.remove();
        }
        return out;
    }

    private void run(String line) {
        String[] w = line.split("\\s+");
        String verb = w.length > 1 && w[1].startsWith("/") ? "/" : w[0].toLowerCase(Locale.ROOT);
        int words = switch (verb) {
            case "stop" -> 1;
            case "/", "join", "quit", "op" -> 2;
            case "give", "money", "click", "chat" -> 3;
            default -> line.isEmpty() ? 0 : 99;
        };
        if (w.length < words) {
            print("usage: join <player> | quit <player> | op <player> | give <player> <MATERIAL> [amount] | money <player> <amount>"
                    + " | <player> /<command> [args] | click <player> <slot> [right] | chat <player> <text> | stop");
            return;
        }
        switch (verb) {
            case "stop" -> stop();
            case "join" -> join(w[1]);
            case "money" -> {
                OfflinePlayer p = getOfflinePlayer(w[1]);
                EconomyResponse r = economy.depositPlayer(p, Double.parseDouble(w[2]));
                print(r.transactionSuccess() ? p.getName() + "'s balance: " + r.balance : r.errorMessage);
            }
            case "/", "quit", "op", "give", "click", "chat" -> {
                StandInPlayer p = player(verb.equals("/") ? w[0] : w[1]);
                if (p == null || !p.isOnline()) print((verb.equals("/") ? w[0] : w[1]) + " is not online");
                else if (verb.equals("/")) command(p, line.substring(line.indexOf('/') + 1).trim());
                else if (verb.equals("quit")) quit(p);
                else if (verb.equals("op")) {
                    p.setOp(true);
                    print("Made " + p.getName() + " a server operator");
                }
                else if (verb.equals("give")) give(p, w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1);
                else if (verb.equals("click")) click(p, Integer.parseInt(w[2]), w.length > 3 && w[3].equalsIgnoreCase("right"));
                else chat(p, line.split("\\s+", 3)[2]);
            }
            default -> { }
        }
    }

    private void join(String name) {
        StandInPlayer p = player(name);
        if (p != null && p.isOnline()) {
            print(p.getName() + " is already online");
            return;
        }
        if (p == null) {
            // each player stands on a spot of their own, so a drop there is at their feet
            players.add(p = new StandInPlayer(name, new Location(world, 16 * players.size() + 0.5, 64, 0.5)));
        }
        p.setOnline(true);
        print(p.getName() + " joined the game");
        callEvent(new PlayerJoinEvent(p));
    }

    private void quit(StandInPlayer p) {
        callEvent(new PlayerQuitEvent(p));
        p.setOnline(false);
        print(p.getName() + " left the game");
    }

    private void give(StandInPlayer p, String material, int amount) {
        Material m = Material.getMaterial(material.toUpperCase(Locale.ROOT));
        if (m == null || m == Material.AIR || amount < 1) {
            print("cannot give " + amount + " " + material);
            return;
        }
        p.setItemInHand(new ItemStack(m, amount));
        print("[" + p.getName() + "] holds " + describe(p.getItemInHand()));
    }

    private void click(StandInPlayer p, int slot, boolean right) {
        InventoryView view = p.getOpenInventory();
        if (view == null) print(p.getName() + " has no inventory open");
        else if (slot < 0 || slot >= view.countSlots()) print("no slot " + slot + " in \"" + view.getTitle() + "\"");
        else callEvent(new InventoryClickEvent(view, slot, right));
    }

    private void chat(StandInPlayer p, String text) {
        // Fired on the console thread and waited for, while Bukkit fires this event for player
        // chat off the main server thread.
        AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text, new LinkedHashSet<Player>(getOnlinePlayers()));
        callEvent(e);
        if (!e.isCancelled()) e.getRecipients().forEach(to -> to.sendMessage("<" + p.getName() + "> " + e.getMessage()));
    }

    private void command(StandInPlayer p, String text) {
        String[] parts = text.split("\\s+");
        PluginCommand c = getPluginCommand(parts[0]);
        if (c == null) {
            p.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            c.execute(p, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception executing '/" + text + "' in " + c.getPlugin().getName(), t);
            p.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
    }

    // Server
    public String getVersion() { return "1.18.2-R0.1-SNAPSHOT (MC: 1.18.2)"; }
    public Logger getLogger() { return logger; }
    public PluginManager getPluginManager() { return this; }
    public ServicesManager getServicesManager() { return this; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public Collection<? extends Player> getOnlinePlayers() { return players.stream().filter(StandInPlayer::isOnline).toList(); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }
    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new StandInInventory(owner, size, title); }

    public Player getPlayerExact(String name) {
        StandInPlayer p = player(name);
        return p != null && p.isOnline() ? p : null;
    }

    // the exact name, else the shortest online name that starts with it
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) return found;
        for (Player p : getOnlinePlayers()) {
            boolean shorter = found == null || p.getName().length() < found.getName().length();
            if (shorter && p.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))) found = p;
        }
        return found;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer p = player(name);
        return p != null ? p : new StandInPlayer(name, null);
    }

    // PluginManager
    public Plugin getPlugin(String name) { return plugins.get(name); }

    public void registerEvents(Listener listener, Plugin owner) {
        // Bukkit throws IllegalPluginAccessException here, not IllegalStateException.
        if (!owner.isEnabled()) throw new IllegalStateException(owner.getName() + " registered " + listener + " while not enabled");
        // Only public methods are scanned in this stub, while Bukkit also registers non-public
        // handlers that the listener's class declares.
        for (Method m : listener.getClass().getMethods()) {
            // A handler with a bad signature is skipped silently here, while Bukkit logs it as an
            // error.
            if (!m.isAnnotationPresent(EventHandler.class) || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            hooks.add(new Hook(m.getParameterTypes()[0], listener, m, owner));
        }
    }

    /**
     * Bukkit also unregisters the plug-in's listeners and services when disabling it; this stub
     * keeps both, and callEvent only skips hooks whose plug-in is no longer enabled.
     */
    public void disablePlugin(Plugin p) {
        if (!p.isEnabled()) return;
        logger.info("Disabling " + p.getName());
        try {
            ((JavaPlugin) p).setEnabled(false);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + p.getName(), t);
        }
        scheduler.cancelTasks(p);
    }

    public void callEvent(Event event) {
        // Hooks run in registration order, with no event priorities or ignoreCancelled handling,
        // unlike Bukkit.
        for (Hook h : hooks) {
            if (!h.type.isInstance(event) || !h.plugin.isEnabled()) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                logger.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ServicesManager: the provider of the highest priority wins
    public <T> void register(Class<T> service, T provider, Plugin owner, ServicePriority priority) {
        // On equal priority the newer provider replaces the older one here, while Bukkit keeps
        // returning the one registered first; a lower provider is dropped rather than kept as
        // Bukkit keeps it.
        services.merge(service, new RegisteredServiceProvider<>(service, provider, priority, owner),
                (old, add) -> add.getPriority().compareTo(old.getPriority()) >= 0 ? add : old);
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) { return (RegisteredServiceProvider<T>) services.get(service); }

    private static final class TheWorld implements World {
        public String getName() { return "world"; }

        /**
         * Nothing is spawned: the returned Item stays exactly at the given spot and belongs to no
         * world, while Bukkit spawns a real item entity with a small random offset.
         */
        public Item dropItemNaturally(Location at, ItemStack stack) {
            ItemStack dropped = stack.clone();
            UUID id = UUID.randomUUID();
            print(Bukkit.getOnlinePlayers().stream().filter(p -> at.equals(p.getLocation())).map(p -> "[" + p.getName() + "] dropped at feet: ")
                    .findFirst().orElse("dropped at " + at + ": ") + describe(dropped));
            return new Item() {
                public ItemStack getItemStack() { return dropped; }
                public Location getLocation() { return at.clone(); }
                public World getWorld() { return TheWorld.this; }
                public UUID getUniqueId() { return id; }
                public String getName() { return dropped.getType().name(); }
                public void sendMessage(String message) { }
            };
        }
    }
}
