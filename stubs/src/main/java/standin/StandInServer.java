// Stand-in for a Minecraft server: loads plugin jars as a server does, runs ticks, and reads
// console lines that act as players. Not a real server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import me.clip.placeholderapi.PlaceholderAPI;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server, its plugin manager, its scheduler and its console in one. Everything runs on the
 * thread that calls it. The stand-in plugins Vault, PlayerPoints and PlaceholderAPI are enabled
 * on creation, but for those left out.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler, CommandSender {
    // Plugins reach this field by reflection, under this name.
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final File root;
    private final PrintStream out;
    private final List<String> output = new ArrayList<>();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final ServicesManager servicesManager = new ServicesManager();
    private final World world = () -> "world";
    private long currentTick;
    private int lastTaskId;

    /**
     * @param root the working folder, holding plugins/
     * @param out where every line is printed, colour codes removed
     * @param without names of the stand-in plugins to leave out
     */
    public StandInServer(File root, PrintStream out, Collection<String> without) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
        if (!without.contains("Vault")) enable(new Vault(), "Vault", List.of("eco"));
        if (!without.contains("PlayerPoints")) enable(new PlayerPoints(), "PlayerPoints", List.of("points"));
        if (!without.contains("PlaceholderAPI")) enable(new PlaceholderAPI(), "PlaceholderAPI", List.of());
    }

    public static void main(String[] args) throws InterruptedException {
        Set<String> without = new HashSet<>();
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--without")) without.addAll(Arrays.asList(args[i + 1].split(",")));
        }
        StandInServer server = new StandInServer(new File("."), System.out, without);
        server.loadPlugins();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long waitUntil = 0;
        while (true) {
            Thread.sleep(50);
            server.tick(1);
            while (server.currentTick >= waitUntil && !lines.isEmpty()) {
                String line = lines.take().trim();
                if (line.startsWith("wait ")) {
                    waitUntil = server.currentTick + Long.parseLong(line.substring(5).trim());
                } else if (!server.line(line)) {
                    return;
                }
            }
        }
    }

    /**
     * Loads and enables every jar in plugins/.
     */
    public void loadPlugins() {
        File[] jars = new File(root, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) return;
        // Jars load in file-name order and plugin.yml's depend and softdepend are not read,
        // whereas Bukkit orders loading by them.
        Arrays.sort(jars);
        for (File jar : jars) {
            try {
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
                loadPlugin(loader, loader.findResource("plugin.yml"));
            } catch (Exception e) {
                print("Could not load " + jar + ": " + e);
            }
        }
    }

    /**
     * Reads plugin.yml for name, main and commands, creates the main class from loader and
     * enables it.
     */
    public JavaPlugin loadPlugin(ClassLoader loader, URL description) throws Exception {
        YamlConfiguration yml;
        try (Reader reader = new InputStreamReader(description.openStream(), StandardCharsets.UTF_8)) {
            yml = YamlConfiguration.loadConfiguration(reader);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getString("main", ""), true, loader)
                .getDeclaredConstructor().newInstance();
        ConfigurationSection commands = yml.getConfigurationSection("commands");
        // Only command names come from plugin.yml; aliases, usage and permission, which Bukkit
        // applies, are ignored.
        enable(plugin, yml.getString("name", ""), commands == null ? List.of() : new ArrayList<>(commands.getKeys(false)));
        return plugin;
    }

    private void enable(JavaPlugin plugin, String name, List<String> commandNames) {
        List<PluginCommand> commands = new ArrayList<>();
        for (String commandName : commandNames) {
            PluginCommand command = new PluginCommand(commandName, plugin);
            commandMap.register(name, command);
            commands.add(command);
        }
        // Each plugin is enabled right after it loads and onLoad is never called; Bukkit loads
        // every plugin, calling onLoad, before enabling any.
        plugin.init(this, name, new File(new File(root, "plugins"), name), commands);
        plugins.put(name, plugin);
        print("Enabling " + name);
        try {
            plugin.setEnabled(true);
        } catch (RuntimeException e) {
            print("Error occurred while enabling " + name + ": " + e);
            e.printStackTrace();
        }
    }

    /**
     * Acts on one console line; false once the server has stopped.
     */
    public boolean line(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "":
                    break;
                case "join":
                    players.put(words[1].toLowerCase(), new StandInPlayer(this, words[1]));
                    print(words[1] + " joined the game");
                    break;
                case "op":
                    player(words[1]).setOp(true);
                    print("Made " + words[1] + " a server operator");
                    break;
                case "as":
                    player(words[1]).performCommand(line.trim().split(" +", 3)[2].replaceFirst("^/", ""));
                    break;
                case "click":
                    click(player(words[1]), Integer.parseInt(words[2]), words.length > 3 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT);
                    break;
                case "close":
                    player(words[1]).closeInventory();
                    break;
                case "show":
                    show(player(words[1]));
                    break;
                case "wait":
                    tick(Integer.parseInt(words[1]));
                    break;
                case "stop":
                    stop();
                    return false;
                default:
                    dispatchCommand(this, line);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            print("Cannot do \"" + line + "\": " + e.getMessage());
        }
        return true;
    }

    public StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null) throw new IllegalArgumentException("no player " + name + " has joined");
        return player;
    }

    private void click(StandInPlayer player, int slot, ClickType type) {
        if (player.getWindow() == null) {
            print(player.getName() + " has no open window");
            return;
        }
        callEvent(new InventoryClickEvent(player, slot, type));
    }

    private void show(StandInPlayer player) {
        StandInInventory window = player.getWindow();
        if (window == null) {
            print("[" + player.getName() + "] no open window");
            return;
        }
        print("[" + player.getName() + "] window \"" + window.getTitle() + "\" size " + window.getSize());
        for (int slot = 0; slot < window.getSize(); slot++) {
            ItemStack item = window.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            String name = meta == null || meta.getDisplayName() == null ? "" : " \"" + meta.getDisplayName() + "\"";
            String lore = meta == null || meta.getLore() == null ? "" : " " + meta.getLore();
            print("  " + slot + ": " + item.getType() + " x" + item.getAmount() + name + lore);
        }
    }

    /**
     * Disables every plugin, the last enabled first.
     */
    public void stop() {
        List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
        for (int i = enabled.size() - 1; i >= 0; i--) {
            try {
                // Disabling here leaves the plugin's tasks, listeners and services registered;
                // Bukkit cancels and unregisters them.
                enabled.get(i).setEnabled(false);
            } catch (RuntimeException e) {
                print("Error occurred while disabling " + enabled.get(i).getName() + ": " + e);
            }
        }
        print("Server stopped");
    }

    /**
     * Runs the tasks that fall due in each of the next ticks.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!tasks.contains(task) || task.nextTick > currentTick) continue;
                if (task.period > 0) {
                    task.nextTick += task.period;
                } else {
                    tasks.remove(task);
                }
                try {
                    task.body.run();
                } catch (RuntimeException e) {
                    print("Task " + task.id + " failed: " + e);
                }
            }
        }
    }

    /**
     * Every line printed since the last call, colour codes kept.
     */
    public List<String> takeOutput() {
        List<String> taken = new ArrayList<>(output);
        output.clear();
        return taken;
    }

    void print(String line) {
        output.add(line);
        out.println(ChatColor.stripColor(line));
    }

    World getWorld() {
        return world;
    }

    /**
     * Takes any object and calls matching handlers in registration order, without priorities or
     * ignoreCancelled; Bukkit's callEvent takes an Event and orders handlers by priority.
     */
    public void callEvent(Object event) {
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[1];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler[0], event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                print("Could not pass " + event.getClass().getSimpleName() + ": " + cause);
                cause.printStackTrace();
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored and only public methods are scanned; Bukkit rejects a
        // plugin that is not enabled and also registers non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public CommandSender getConsoleSender() {
        return this;
    }

    /**
     * An error inside the command is told to the sender and printed.
     */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        try {
            return commandMap.dispatch(sender, commandLine);
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            print("Command \"" + commandLine + "\" failed: " + e);
            return false;
        }
    }

    @Override
    public int broadcastMessage(String message) {
        print(message);
        for (StandInPlayer player : players.values()) player.sendMessage(message);
        return players.size();
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Any size is accepted and owner is dropped; Bukkit accepts only multiples of 9 from 9 to
        // 54 and keeps owner as the holder.
        return new StandInInventory(size, title);
    }

    @Override
    public int runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    private int schedule(Runnable task, long delay, long period) {
        tasks.add(new Task(++lastTaskId, task, currentTick + Math.max(1, delay), period));
        return lastTaskId;
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.removeIf(task -> task.id == taskId);
    }

    /**
     * A scheduled task: it runs at nextTick, then every period ticks; a period of 0 runs it once.
     */
    private static final class Task {
        final int id;
        final Runnable body;
        long nextTick;
        final long period;

        Task(int id, Runnable body, long nextTick, long period) {
            this.id = id;
            this.body = body;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    /**
     * The console: it has every permission.
     */
    @Override
    public void sendMessage(String message) {
        print(message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
