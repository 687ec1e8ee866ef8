/*
 * Loads menu definitions from menus.yml into in-memory MenuData objects, shows them to players as
 * chest inventories, and runs the action strings stored for a slot when a player clicks it.
 * Players reach a menu through /menux open, through a short command added to the server's command
 * map, or through a [menu] action in another menu. While a menu is open, the player's UUID maps to
 * its name in activeMenus; the click handler, the shop logic and the animation tasks all read that
 * map, and the close handler removes the entry. Admin subcommands change the YAML in memory, save
 * it to disk and call loadMenus, so the in-memory menus are rebuilt from the file after each
 * change. Shop menus charge Vault money or PlayerPoints before running their remaining actions.
 */
package com.example.menux;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as the plugin entry point and as its own event listener; onEnable registers this instance
 * for the inventory click and close handlers below.
 */
public class MenuX extends JavaPlugin implements Listener {

    /**
     * Parsed copy of menus.yml. Admin commands edit this object, write it out with
     * saveMenusConfig, then call loadMenus so that the menus map matches the file.
     */
    private FileConfiguration menusConfig;
    private File menusFile;
    /**
     * Menus by lowercased config key. Every lookup in this class lowercases the name first, so
     * "Shop" and "shop" in menus.yml resolve to the same entry and the one parsed last wins.
     */
    private Map<String, MenuData> menus = new HashMap<>();
    /**
     * Player UUID to the lowercased name of the MenuX menu that player has open. An entry is added
     * in openMenu and removed on inventory close; its presence is what marks an inventory click as
     * a menu click.
     */
    private Map<UUID, String> activeMenus = new HashMap<>();
    /**
     * Lowercased short command to lowercased menu name. loadMenus rebuilds it from menus.yml, and
     * listMenus and registerShortCommands read it.
     */
    private Map<String, String> shortCommands = new HashMap<>();
    /**
     * Player UUID to the System.currentTimeMillis() time of that player's last successful menu
     * open, used for the open cooldown.
     */
    private Map<UUID, Long> cooldowns = new HashMap<>();
    private boolean debug = false;
    private String prefix;
    /**
     * Set only when setupEconomy finds a Vault economy provider; the [cost] shop path reads it
     * only after checking vaultEnabled.
     */
    private Economy economy = null;
    private boolean vaultEnabled = false;

    /**
     * Created in onEnable before any menu can open; parsePlaceholders and the [points] shop path
     * check isEnabled before using it.
     */
    private PlayerPointsIntegration playerPoints;

    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%([^%]+)%");

    /**
     * Looks up a Vault economy provider and leaves economy null and vaultEnabled false when either
     * the Vault plugin or a registered provider is missing. The only effect of failing is that
     * [cost] shop actions are refused later.
     */
    private void setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            log("&eVault not found. Shop functionality will be limited.");
            return;
        }

        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            log("&eNo economy provider found. Shop functionality will be limited.");
            return;
        }

        economy = rsp.getProvider();
        vaultEnabled = true;
        log("&aVault economy hooked successfully!");
    }

    /**
     * Startup order matters: the prefix must be set before log() is called, menus.yml must be read
     * before loadMenus parses it, and loadMenus must run before registerShortCommands because it
     * is what fills shortCommands.
     */
    @Override
    public void onEnable() {
        saveDefaultConfig();
        createMenusConfig();

        // The prefix is colour-translated once here and again inside log(); translating a string
        // twice has no further effect because the & codes are already gone after the first pass.
        prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix", "&8[&bMenuX&8] &r"));
        debug = getConfig().getBoolean("debug", false);

        setupEconomy();

        playerPoints = new PlayerPointsIntegration(this);

        getServer().getPluginManager().registerEvents(this, this);

        // Parses all menus. /menux reload repeats this step, but prefix and debug are read only at
        // this point.
        loadMenus();

        getCommand("menux").setExecutor(new MenuXCommand());

        registerShortCommands();

        log("&aPlugin enabled successfully!");
        log("&bLoaded &e" + menus.size() + " &bmenus with &e" + shortCommands.size() + " &bshort commands.");
    }

    /**
     * Expands placeholders in three passes: first the built-in tokens, then PlayerPoints tokens,
     * then PlaceholderAPI. Each pass sees the output of the one before, so later passes cannot see
     * a token the built-ins already replaced. For example, "%player% at %x%" becomes "Steve at
     * 120" for a player named Steve standing at block x 120. A null or empty input returns "",
     * which createItemStack treats as "no custom name".
     */
    private String parsePlaceholders(String text, Player player) {
        if (text == null || text.isEmpty()) return "";

        text = text.replace("%player%", player.getName())
                .replace("%uuid%", player.getUniqueId().toString())
                .replace("%world%", player.getWorld().getName())
                .replace("%x%", String.valueOf(player.getLocation().getBlockX()))
                .replace("%y%", String.valueOf(player.getLocation().getBlockY()))
                .replace("%z%", String.valueOf(player.getLocation().getBlockZ()));

        // Only called when the PlayerPoints hook reports it is enabled; the player's UUID is
        // passed as a string.
        if (playerPoints.isEnabled()) {
            text = playerPoints.parsePlaceholders(text, player.getUniqueId().toString());
        }

        // PlaceholderAPI is used only when that plugin is present. Any exception it throws is
        // swallowed, so the text keeps whatever expansion the earlier passes did, and the error is
        // logged only in debug mode.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            try {
                text = PlaceholderAPI.setPlaceholders(player, text);
            } catch (Exception e) {
                if (debug) log("&cError processing PlaceholderAPI placeholders: " + e.getMessage());
            }
        }

        return text;
    }

    /**
     * Applies the single-string expansion to each lore line and returns a new list. A null list
     * gives an empty list, and a null or empty line becomes "".
     */
    private List<String> parsePlaceholders(List<String> lines, Player player) {
        if (lines == null) return new ArrayList<>();

        List<String> result = new ArrayList<>();
        for (String line : lines) {
            result.add(parsePlaceholders(line, player));
        }
        return result;
    }

    /**
     * Clears all in-memory state. Short commands already added to the server's command map are not
     * removed here.
     */
    @Override
    public void onDisable() {
        menus.clear();
        activeMenus.clear();
        shortCommands.clear();
        cooldowns.clear();
        log("&cPlugin disabled.");
    }

    /**
     * Copies the bundled menus.yml out of the plugin jar on first run, then loads the file from
     * the data folder. Reload also calls this, so edits made to the file by hand are picked up.
     */
    private void createMenusConfig() {
        menusFile = new File(getDataFolder(), "menus.yml");
        if (!menusFile.exists()) {
            // The data folder may not exist yet on a fresh install, and saveResource needs it.
            menusFile.getParentFile().mkdirs();
            saveResource("menus.yml", false);
        }
        menusConfig = YamlConfiguration.loadConfiguration(menusFile);
    }

    /**
     * Rebuilds menus and shortCommands from menusConfig. An entry that is not a section is
     * skipped. A bad slot is logged and skipped. A bad material falls back to STONE for items and
     * frames and to BLACK_STAINED_GLASS_PANE for the filler. An unknown click type is logged and
     * dropped. The method does not touch the server's command map; registration happens
     * separately.
     */
    private void loadMenus() {
        // Both maps are cleared before parsing, so a menu or short command removed from the file
        // disappears after the next load.
        menus.clear();
        shortCommands.clear();
        ConfigurationSection menusSection = menusConfig.getConfigurationSection("menus");
        if (menusSection == null) {
            log("&cNo menus found in configuration!");
            return;
        }
        for (String menuName : menusSection.getKeys(false)) {
            ConfigurationSection menuSection = menusSection.getConfigurationSection(menuName);
            if (menuSection == null) continue;
            String title = ChatColor.translateAlternateColorCodes('&', menuSection.getString("title", "Menu"));
            // A size that is not a multiple of 9 between 9 and 54 is rounded by validateSize, and
            // slot keys are checked against the adjusted size below.
            int size = validateSize(menuSection.getInt("size", 27));
            String permission = menuSection.getString("permission", "");
            String shortCommand = menuSection.getString("short-command", "");
            boolean closeOnClick = menuSection.getBoolean("close-on-click", false);
            String openSound = menuSection.getString("open-sound", "");
            String clickSound = menuSection.getString("click-sound", "");
            boolean shopMode = menuSection.getBoolean("shop-mode", false);
            MenuData menu = new MenuData(menuName, title, size, permission, closeOnClick, openSound, clickSound, shopMode);
            ConfigurationSection itemsSection = menuSection.getConfigurationSection("items");
            if (itemsSection != null) {
                // Slot keys are YAML keys, so they arrive as strings such as "13" and must parse
                // as integers in the range 0 to size-1.
                for (String slotStr : itemsSection.getKeys(false)) {
                    int slot;
                    try {
                        slot = Integer.parseInt(slotStr);
                        if (slot < 0 || slot >= size) {
                            log("&cInvalid slot " + slot + " for menu " + menuName + "! Must be between 0 and " + (size - 1));
                            continue;
                        }
                    } catch (NumberFormatException e) {
                        log("&cInvalid slot number: " + slotStr + " in menu " + menuName);
                        continue;
                    }
                    ConfigurationSection itemSection = itemsSection.getConfigurationSection(slotStr);
                    if (itemSection == null) continue;
                    String materialStr = itemSection.getString("material", "STONE");
                    // The material name is uppercased, so "diamond_sword" matches DIAMOND_SWORD.
                    // An unknown name is logged but still produces a STONE item, so the slot and
                    // its actions survive.
                    Material material = Material.getMaterial(materialStr.toUpperCase());
                    if (material == null) {
                        log("&cInvalid material: " + materialStr + " in menu " + menuName + ", slot " + slot);
                        material = Material.STONE;
                    }
                    // The stack amount is clamped to the range 1 to 64: for example, 0 becomes 1
                    // and 100 becomes 64.
                    int amount = Math.max(1, Math.min(64, itemSection.getInt("amount", 1)));
                    String displayName = itemSection.getString("name", "");
                    List<String> lore = itemSection.getStringList("lore");
                    // Colour codes are translated at load time, so the stored text already holds
                    // section-sign codes; placeholders are expanded later, each time the menu
                    // opens.
                    if (!displayName.isEmpty())
                        displayName = ChatColor.translateAlternateColorCodes('&', displayName);
                    lore = lore.stream()
                            .map(line -> ChatColor.translateAlternateColorCodes('&', line))
                            .collect(Collectors.toList());
                    ConfigurationSection actionsSection = itemSection.getConfigurationSection("actions");
                    // Keys under "actions" must be ClickType names in any case (for example "left"
                    // or "ANY"). An unknown key throws from valueOf, is logged, and only that key
                    // is dropped.
                    Map<ClickType, List<String>> actions = new EnumMap<>(ClickType.class);
                    if (actionsSection != null) {
                        for (String clickTypeStr : actionsSection.getKeys(false)) {
                            try {
                                ClickType clickType = ClickType.valueOf(clickTypeStr.toUpperCase());
                                List<String> clickActions = actionsSection.getStringList(clickTypeStr);
                                actions.put(clickType, clickActions);
                            } catch (IllegalArgumentException e) {
                                log("&cInvalid click type: " + clickTypeStr + " in menu " + menuName + ", slot " + slot);
                            }
                        }
                    }
                    menu.setItem(slot, material, amount, displayName, lore, actions);
                }
            }
            // The filler is optional. Its material defaults to BLACK_STAINED_GLASS_PANE and its
            // name to a single space.
            if (menuSection.contains("fill-empty")) {
                ConfigurationSection fillSection = menuSection.getConfigurationSection("fill-empty");
                if (fillSection != null) {
                    String materialStr = fillSection.getString("material", "BLACK_STAINED_GLASS_PANE");
                    Material material = Material.getMaterial(materialStr.toUpperCase());
                    if (material == null) {
                        log("&cInvalid fill material: " + materialStr + " in menu " + menuName);
                        material = Material.BLACK_STAINED_GLASS_PANE;
                    }
                    // The default name is a single space, not an empty string, so the filler gets
                    // a blank display name instead of showing the material's own name.
                    String displayName = fillSection.getString("name", " ");
                    if (!displayName.isEmpty())
                        displayName = ChatColor.translateAlternateColorCodes('&', displayName);
                    List<String> lore = fillSection.getStringList("lore").stream()
                            .map(line -> ChatColor.translateAlternateColorCodes('&', line))
                            .collect(Collectors.toList());
                    menu.setFiller(material, displayName, lore);
                }
            }
            // Animated slots are parsed like items but hold a list of frames and a tick interval.
            // They have no actions of their own; clicks on that slot use whatever the "items"
            // section defines for the same slot.
            ConfigurationSection animatedSection = menuSection.getConfigurationSection("animated-items");
            if (animatedSection != null) {
                for (String slotStr : animatedSection.getKeys(false)) {
                    int slot;
                    try {
                        slot = Integer.parseInt(slotStr);
                        if (slot < 0 || slot >= size) {
                            log("&cInvalid animated slot " + slot + " for menu " + menuName);
                            continue;
                        }
                    } catch (NumberFormatException e) {
                        log("&cInvalid animated slot number: " + slotStr + " in menu " + menuName);
                        continue;
                    }
                    ConfigurationSection animationSection = animatedSection.getConfigurationSection(slotStr);
                    if (animationSection == null) continue;
                    // The interval is in server ticks and is used both as the start delay and as
                    // the period of the repeating task; the default 20 means one frame per second
                    // at 20 ticks per second.
                    int interval = animationSection.getInt("interval", 20);
                    List<Map<String, Object>> frames = new ArrayList<>();
                    ConfigurationSection framesSection = animationSection.getConfigurationSection("frames");
                    if (framesSection != null) {
                        // Frames play in the order getKeys returns the frame keys. Each frame's
                        // material and amount get the same fallback and clamping as regular items.
                        for (String frameKey : framesSection.getKeys(false)) {
                            ConfigurationSection frameSection = framesSection.getConfigurationSection(frameKey);
                            if (frameSection == null) continue;
                            String materialStr = frameSection.getString("material", "STONE");
                            Material material = Material.getMaterial(materialStr.toUpperCase());
                            if (material == null) {
                                log("&cInvalid frame material: " + materialStr + " in menu " + menuName);
                                material = Material.STONE;
                            }
                            int amount = Math.max(1, Math.min(64, frameSection.getInt("amount", 1)));
                            String displayName = frameSection.getString("name", "");
                            List<String> lore = frameSection.getStringList("lore");
                            if (!displayName.isEmpty())
                                displayName = ChatColor.translateAlternateColorCodes('&', displayName);
                            lore = lore.stream()
                                    .map(line -> ChatColor.translateAlternateColorCodes('&', line))
                                    .collect(Collectors.toList());
                            // Each frame is stored as an untyped map. startAnimations reads back
                            // exactly these four keys and casts them, so the key names and value
                            // types here must match that code.
                            Map<String, Object> frameData = new HashMap<>();
                            frameData.put("material", material);
                            frameData.put("amount", amount);
                            frameData.put("name", displayName);
                            frameData.put("lore", lore);
                            frames.add(frameData);
                        }
                    }
                    // A slot whose frames are all missing or malformed is not registered, so
                    // startAnimations never sees an empty animation from the file.
                    if (!frames.isEmpty()) {
                        menu.setAnimatedItem(slot, interval, frames);
                    }
                }
            }
            // Stored under the lowercased key, but MenuData keeps the original-case name, which
            // the admin commands need in order to find the section in menus.yml again.
            menus.put(menuName.toLowerCase(), menu);
            // "menux" is refused as a short command so it cannot replace the plugin's main
            // command.
            if (!shortCommand.isEmpty() && !shortCommand.equalsIgnoreCase("menux")) {
                shortCommands.put(shortCommand.toLowerCase(), menuName.toLowerCase());
            }
        }
    }

    /**
     * Rounds sizes up to the next multiple of 9 and clamps them to the range 9 to 54. For example,
     * 30 gives ceil(30/9.0)=4, so 36; 60 gives 63, clamped to 54; 0 or a negative value gives 0,
     * raised to 9. Valid sizes such as 27 are returned unchanged.
     */
    private int validateSize(int size) {
        if (size % 9 != 0 || size < 9 || size > 54) {
            return Math.max(9, Math.min(54, (int) (Math.ceil(size / 9.0) * 9)));
        }
        return size;
    }

    /**
     * Adds one short command at runtime, for use from /menux edit. Any command already in the map
     * under that name is unregistered first so the new one takes its place. The shortCommands
     * entry is added only after registration succeeds.
     */
    private void registerShortCommand(String command, String menuName) {
        if (command.isEmpty() || command.equalsIgnoreCase("menux")) return;

        try {
            // The server's command map is read from its private commandMap field by reflection.
            // Any failure, such as a server class without that field, is caught below and logged.
            final Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            bukkitCommandMap.setAccessible(true);
            CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());

            Command existingCommand = commandMap.getCommand(command);
            if (existingCommand != null) {
                existingCommand.unregister(commandMap);
            }

            // Registers under the plugin name as the fallback prefix, so the command can also be
            // typed with that prefix, as "menux:" followed by the command, if the plain label is
            // already taken.
            commandMap.register(getName(), new DynamicCommand(
                    command,
                    "Opens the " + menuName + " menu",
                    "/" + command,
                    Collections.singletonList(command),
                    this,
                    menuName
            ));

            log("&aRegistered short command: &e/" + command + " &afor menu &e" + menuName);
            shortCommands.put(command.toLowerCase(), menuName.toLowerCase());
        } catch (Exception e) {
            log("&cFailed to register short command: &e/" + command);
            if (debug) e.printStackTrace();
        }
    }

    /**
     * Registers every short command collected by loadMenus. Unlike registerShortCommand, it does
     * not unregister an existing command of the same name first, and a failure for one command is
     * logged without stopping the rest.
     */
    private void registerShortCommands() {
        for (Map.Entry<String, String> entry : shortCommands.entrySet()) {
            String command = entry.getKey();
            String menuName = entry.getValue();

            try {
                final Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
                bukkitCommandMap.setAccessible(true);
                CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());

                commandMap.register(getName(), new DynamicCommand(
                        command,
                        "Opens the " + menuName + " menu",
                        "/" + command,
                        Collections.singletonList(command),
                        this,
                        menuName
                ));

                log("&aRegistered short command: &e/" + command + " &afor menu &e" + menuName);
            } catch (Exception e) {
                log("&cFailed to register short command: &e/" + command);
                if (debug) e.printStackTrace();
            }
        }
    }

    /**
     * Writes the in-memory YAML back to menus.yml. Failures are only logged, so callers continue
     * and reload from the in-memory copy even if the disk write failed.
     */
    public void saveMenusConfig() {
        try {
            menusConfig.save(menusFile);
        } catch (IOException e) {
            log("&cCould not save menus config: " + e.getMessage());
            if (debug) e.printStackTrace();
        }
    }

    /**
     * Handles clicks only for players with an active MenuX menu. It picks the action list for the
     * click type, falls back to ANY, and then plays the click sound and closes the menu only if
     * some action actually ran.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The clicker is cast straight to Player; this handler assumes every entity that can click
        // an inventory is a player.
        Player player = (Player) event.getWhoClicked();
        UUID playerUUID = player.getUniqueId();
        // Clicks in inventories not opened by openMenu return before anything is cancelled, so
        // those inventories behave normally.
        if (!activeMenus.containsKey(playerUUID)) return;
        // The click is cancelled before the slot checks, so while a menu is open the player also
        // cannot move items in their own inventory.
        event.setCancelled(true);
        String menuName = activeMenus.get(playerUUID);
        MenuData menu = menus.get(menuName);
        if (menu == null) return;
        // Raw slots below the menu size belong to the top (menu) inventory; raw slots in the
        // player's inventory start at the menu size, and outside clicks give -999. Both of those
        // end here with no action.
        int slot = event.getRawSlot();
        if (slot < 0 || slot >= menu.getSize()) return;
        org.bukkit.event.inventory.ClickType clickType = event.getClick();
        ClickType translatedClickType;
        // Maps Bukkit click types onto the plugin's five types. Both shift clicks become SHIFT;
        // double clicks, number-key presses, drops and any other click type become ANY.
        switch (clickType) {
            case LEFT: translatedClickType = ClickType.LEFT; break;
            case RIGHT: translatedClickType = ClickType.RIGHT; break;
            case MIDDLE: translatedClickType = ClickType.MIDDLE; break;
            case SHIFT_LEFT: case SHIFT_RIGHT: translatedClickType = ClickType.SHIFT; break;
            default: translatedClickType = ClickType.ANY; break;
        }

        // Action lists for the specific click type come first, and ANY is only a fallback. For
        // example, if a slot defines LEFT and ANY, a left click runs only LEFT while a right click
        // runs ANY.
        boolean actionsRun = false;
        List<String> typeActions = menu.getItemActions(slot, translatedClickType);
        if (typeActions != null && !typeActions.isEmpty()) {
            executeActions(player, typeActions);
            actionsRun = true;
        }

        if (!actionsRun) {
            List<String> anyActions = menu.getItemActions(slot, ClickType.ANY);
            if (anyActions != null && !anyActions.isEmpty()) {
                executeActions(player, anyActions);
                actionsRun = true;
            }
        }

        // An invalid click-sound name is ignored silently here; edit checks the name only when it
        // is set through the command.
        if (actionsRun && !menu.getClickSound().isEmpty()) {
            try {
                Sound sound = Sound.valueOf(menu.getClickSound().toUpperCase());
                player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
            } catch (IllegalArgumentException ignored) {}
        }
        // The menu closes after the actions, so an action list ending in [menu] still reopens its
        // target one tick later.
        if (actionsRun && menu.isCloseOnClick()) {
            player.closeInventory();
        }
    }

    /**
     * Removing the mapping ends menu handling for the player, and their animation tasks stop on
     * their next tick. It also fires when openMenu replaces one inventory with another, which is
     * why openMenu records the mapping only after opening.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        Player player = (Player) event.getPlayer();
        activeMenus.remove(player.getUniqueId());
    }

    /**
     * Picks the shop or regular path from the player's current menu. This runs inside the click
     * handler, before any action has closed the inventory, so activeMenus still holds the clicked
     * menu.
     */
    private void executeActions(Player player, List<String> actions) {
        if (actions == null || actions.isEmpty()) return;

        String menuName = activeMenus.get(player.getUniqueId());
        MenuData menu = menus.get(menuName);

        if (menu != null && menu.isShopMode()) {
            executeShopActions(player, actions);
        } else {
            executeRegularActions(player, actions);
        }
    }

    /**
     * Runs each action in list order, choosing the behaviour by its bracketed prefix; placeholders
     * are expanded per action just before use. Empty strings are skipped. Text with no recognised
     * prefix is run as a command by the player, so "spawn" acts like the player typing /spawn.
     */
    private void executeRegularActions(Player player, List<String> actions) {
        for (String action : actions) {
            if (action.isEmpty()) continue;
            // "[menu] shop" becomes "shop". The current inventory closes at once and the target
            // opens one tick later, outside the click event. An unknown menu name is ignored
            // without any message.
            if (action.startsWith("[menu]")) {
                String menuName = action.substring(6).trim().toLowerCase();
                if (menus.containsKey(menuName)) {
                    player.closeInventory();
                    Bukkit.getScheduler().runTaskLater(this, () -> openMenu(player, menuName), 1L);
                }
            } else if (action.startsWith("[console]")) {
                // Runs with console rights, so the command is not limited by the player's
                // permissions; for example, "[console] give %player% diamond 1" names the clicker.
                String command = action.substring(9).trim();
                command = parsePlaceholders(command, player);
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
            } else if (action.startsWith("[player]")) {
                // Runs as the clicking player and is therefore subject to that player's
                // permissions.
                String command = action.substring(8).trim();
                command = parsePlaceholders(command, player);
                player.performCommand(command);
            } else if (action.startsWith("[message]")) {
                // Colour codes are translated after placeholder expansion, so & codes returned by
                // PlaceholderAPI are coloured too.
                String message = action.substring(9).trim();
                message = parsePlaceholders(message, player);
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
            } else if (action.startsWith("[sound]")) {
                // The format is NAME[:volume[:pitch]]. For example,
                // "ENTITY_EXPERIENCE_ORB_PICKUP:0.5:1.2" plays at volume 0.5 and pitch 1.2, and a
                // bare name uses 1.0 for both. An unknown name or a non-numeric part is caught,
                // logged and skipped.
                String soundData = action.substring(7).trim();
                String[] parts = soundData.split(":");
                try {
                    String soundName = parts[0].toUpperCase();
                    float volume = parts.length > 1 ? Float.parseFloat(parts[1]) : 1.0f;
                    float pitch = parts.length > 2 ? Float.parseFloat(parts[2]) : 1.0f;
                    Sound sound = Sound.valueOf(soundName);
                    player.playSound(player.getLocation(), sound, volume, pitch);
                } catch (Exception e) {
                    log("&cInvalid sound format: " + soundData);
                }
            } else if (action.startsWith("[close]")) {
                // Anything after [close] is ignored. Actions after it in the same list still run.
                player.closeInventory();
            } else if (action.startsWith("[broadcast]")) {
                // Sent to every online player, not just the one who clicked.
                String message = action.substring(11).trim();
                message = parsePlaceholders(message, player);
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', message));
            } else {
                String command = parsePlaceholders(action, player);
                player.performCommand(command);
            }
        }
    }

    /**
     * In shop menus the first action must be the price, given as "[cost]<money>" or
     * "[points]<int>". The remaining actions run through executeRegularActions only after payment
     * succeeds; any failed check sends a message and runs nothing. A list that contains only the
     * price charges the player and does nothing else.
     */
    private void executeShopActions(Player player, List<String> actions) {
        if (actions.isEmpty()) return;

        String costAction = actions.get(0);
        // This check is made on every click, not at load time, so a misconfigured shop item
        // reports its error to the player who clicks it.
        if (!costAction.startsWith("[cost]") && !costAction.startsWith("[points]")) {
            player.sendMessage(prefix + ChatColor.RED + "Invalid shop configuration: First action must be [cost] or [points]");
            if (debug) log("&cInvalid shop configuration for player " + player.getName() +
                    ": First action must be [cost] or [points]");
            return;
        }

        // [points] is tested before [cost], and the two prefixes cannot both match, so one price
        // type applies per item.
        if (costAction.startsWith("[points]")) {
            if (!playerPoints.isEnabled()) {
                player.sendMessage(prefix + ChatColor.RED + "PlayerPoints is not available. Please contact an administrator.");
                return;
            }

            // "[points] 25" gives 25 after trimming. Decimals are rejected because the value must
            // parse as an int.
            String pointsData = costAction.substring(8).trim();
            int pointsCost;
            try {
                pointsCost = Integer.parseInt(pointsData);
            } catch (NumberFormatException e) {
                player.sendMessage(prefix + ChatColor.RED + "Invalid points format in shop");
                if (debug) log("&cInvalid points format in shop: " + pointsData);
                return;
            }

            // The balance is checked first so a short balance gets a message showing both numbers;
            // takePoints failing after the check is reported as a separate, generic error.
            int currentPoints = playerPoints.getPoints(player.getUniqueId().toString());
            if (currentPoints < pointsCost) {
                player.sendMessage(prefix + ChatColor.RED + "You don't have enough points! You need " + pointsCost + " points, but you only have " + currentPoints + ".");
                return;
            }

            boolean success = playerPoints.takePoints(player.getUniqueId().toString(), pointsCost);
            if (!success) {
                player.sendMessage(prefix + ChatColor.RED + "Transaction failed. Please try again later.");
                return;
            }

            player.sendMessage(prefix + ChatColor.GREEN + "You paid " + pointsCost + " points.");
            // The view excludes the price entry. For example, ["[points]25", "[console] give
            // %player% diamond 1"] charges 25 points and then runs only the give command.
            List<String> remainingActions = actions.subList(1, actions.size());
            executeRegularActions(player, remainingActions);
        }
        else {
            // "[cost]100.5" gives 100.5. The amount may have a fractional part and is formatted by
            // the economy provider in messages.
            String costData = costAction.substring(6).trim();
            double cost;
            try {
                cost = Double.parseDouble(costData);
            } catch (NumberFormatException e) {
                player.sendMessage(prefix + ChatColor.RED + "Invalid cost format in shop");
                if (debug) log("&cInvalid cost format in shop: " + costData);
                return;
            }

            // PlayerPoints being available does not help here; a [cost] price needs the Vault
            // economy.
            if (vaultEnabled) {
                // The balance check is made before withdrawPlayer so the player gets a clear
                // message; withdrawPlayer can still fail and its error text is shown.
                if (economy.getBalance(player) < cost) {
                    player.sendMessage(prefix + ChatColor.RED + "You don't have enough money! You need " + economy.format(cost) + ".");
                    return;
                }

                EconomyResponse response = economy.withdrawPlayer(player, cost);
                if (!response.transactionSuccess()) {
                    player.sendMessage(prefix + ChatColor.RED + "Transaction failed: " + response.errorMessage);
                    return;
                }

                player.sendMessage(prefix + ChatColor.GREEN + "You paid " + economy.format(cost) + ".");
                List<String> remainingActions = actions.subList(1, actions.size());
                executeRegularActions(player, remainingActions);
            } else {
                player.sendMessage(prefix + ChatColor.RED + "Shop functionality requires an economy plugin or PlayerPoints.");
            }
        }
    }

    /**
     * Checks run in this order: menu exists, permission, cooldown; the first failure sends a
     * message and stops. Then the inventory is built with placeholders expanded for this player,
     * the open sound plays, the inventory opens, the player is recorded as viewing the menu, and
     * animations start. An empty permission means anyone may open the menu.
     */
    private void openMenu(Player player, String menuName) {
        MenuData menu = menus.get(menuName.toLowerCase());
        if (menu == null) {
            player.sendMessage(prefix + ChatColor.RED + "Menu " + menuName + " does not exist.");
            return;
        }
        String permission = menu.getPermission();
        if (!permission.isEmpty() && !player.hasPermission(permission)) {
            player.sendMessage(prefix + ChatColor.RED + "You don't have permission to open this menu.");
            return;
        }
        UUID playerUUID = player.getUniqueId();
        // The cooldown is read from config.yml in milliseconds on every open (default 1000). For
        // example, a second open 400 ms after the first is refused because 400 < 1000. It covers
        // any menu, not only the same one.
        if (cooldowns.containsKey(playerUUID)) {
            long lastUse = cooldowns.get(playerUUID);
            long cooldownTime = getConfig().getLong("menu-cooldown", 1000);
            if (System.currentTimeMillis() - lastUse < cooldownTime) {
                player.sendMessage(prefix + ChatColor.RED + "Please wait before opening another menu.");
                return;
            }
        }
        // The timestamp is written before the inventory is built, so an open that later fails
        // still starts the cooldown.
        cooldowns.put(playerUUID, System.currentTimeMillis());
        // The inventory has no holder, so menu inventories are recognised only through
        // activeMenus, never from the inventory itself.
        Inventory inventory = Bukkit.createInventory(null, menu.getSize(), menu.getTitle());
        fillInventory(inventory, menu, player);
        if (!menu.getOpenSound().isEmpty()) {
            try {
                Sound sound = Sound.valueOf(menu.getOpenSound().toUpperCase());
                player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
            } catch (IllegalArgumentException ignored) {}
        }
        // The inventory must open before the mapping is stored: opening replaces any inventory the
        // player had open, which fires InventoryCloseEvent and removes the old mapping. Writing
        // the mapping afterwards keeps it for the new menu.
        player.openInventory(inventory);
        activeMenus.put(playerUUID, menuName.toLowerCase());
        if (menu.hasAnimations()) {
            startAnimations(player, inventory, menu);
        }
    }

    /**
     * Fills every slot with the filler first, then puts configured items on top, so items win over
     * the filler. Animated slots show their static item or the filler until the first frame is
     * drawn, one interval after opening.
     */
    private void fillInventory(Inventory inventory, MenuData menu, Player player) {
        if (menu.hasFiller()) {
            ItemStack filler = createItemStack(menu.getFillerMaterial(), 1,
                    parsePlaceholders(menu.getFillerName(), player),
                    parsePlaceholders(menu.getFillerLore(), player));
            for (int i = 0; i < menu.getSize(); i++) {
                inventory.setItem(i, filler);
            }
        }
        // Loops over every slot up to the menu size and asks for an item, so only slots present in
        // the items map change.
        for (int slot = 0; slot < menu.getSize(); slot++) {
            MenuItemData item = menu.getItem(slot);
            if (item != null) {
                ItemStack itemStack = createItemStack(item.getMaterial(), item.getAmount(),
                        parsePlaceholders(item.getDisplayName(), player),
                        parsePlaceholders(item.getLore(), player));
                inventory.setItem(slot, itemStack);
            }
        }
    }

    /**
     * Starts one repeating sync task per animated slot. Each task draws the current frame with
     * placeholders expanded for this player, then advances the frame index with wrap-around.
     */
    private void startAnimations(Player player, Inventory inventory, MenuData menu) {
        for (Map.Entry<Integer, AnimationData> entry : menu.getAnimations().entrySet()) {
            int slot = entry.getKey();
            AnimationData animation = entry.getValue();
            // Frames are never empty for menus built by loadMenus; this guard just avoids a modulo
            // by zero below.
            if (animation.getFrames().isEmpty()) continue;
            // [0] holds the current frame index, [1] the scheduler task id
            int[] currentFrame = {0, 0};

            // The task id is known only once scheduling returns, so it is written into
            // currentFrame[1] below. The first run comes on a later tick, by which time the id is
            // set. Each task cancels itself once the player has no active menu, a different one,
            // or no longer views this inventory, as when the same menu was opened again.
            int taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, () -> {
                if (!activeMenus.containsKey(player.getUniqueId()) || !inventory.getViewers().contains(player)) {
                    Bukkit.getScheduler().cancelTask(currentFrame[1]);
                    return;
                }
                if (!activeMenus.get(player.getUniqueId()).equalsIgnoreCase(menu.getName())) {
                    Bukkit.getScheduler().cancelTask(currentFrame[1]);
                    return;
                }
                // The casts must match the value types loadMenus stores for each key: Material,
                // Integer, String and List<String>.
                Map<String, Object> frameData = animation.getFrames().get(currentFrame[0]);
                String displayName = (String) frameData.get("name");
                List<String> lore = (List<String>) frameData.get("lore");

                ItemStack item = createItemStack(
                        (Material) frameData.get("material"),
                        (Integer) frameData.get("amount"),
                        parsePlaceholders(displayName, player),
                        parsePlaceholders(lore, player)
                );
                inventory.setItem(slot, item);
                // Wraps around; with 3 frames the index runs 0, 1, 2, 0, 1, and so on.
                currentFrame[0] = (currentFrame[0] + 1) % animation.getFrames().size();
            }, animation.getInterval(), animation.getInterval());

            currentFrame[1] = taskId;
        }
    }

    /**
     * Sends to the server console with the plugin prefix, translating & colour codes in the prefix
     * and in the message.
     */
    public void log(String message) {
        getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + message));
    }

    /**
     * Builds a display item. An empty or null name leaves the material's default name, and an
     * empty or null lore leaves no lore.
     */
    private ItemStack createItemStack(Material material, int amount, String displayName, List<String> lore) {
        ItemStack item = new ItemStack(material, amount);
        ItemMeta meta = item.getItemMeta();
        // Some materials, such as AIR, have no item meta; for those the stack is returned without
        // a name or lore.
        if (meta != null) {
            if (displayName != null && !displayName.isEmpty()) {
                meta.setDisplayName(displayName);
            }
            if (lore != null && !lore.isEmpty()) {
                meta.setLore(lore);
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Holds one parsed menu: settings read from the menu section, items and animations by slot,
     * and an optional filler. Items and animations are filled in by loadMenus after construction
     * and are replaced as a whole on each reload.
     */
    private static class MenuData {
        private final String name;
        private final String title;
        private final int size;
        private final String permission;
        private final boolean closeOnClick;
        private final String openSound;
        private final String clickSound;
        /**
         * Chooses between executeShopActions and executeRegularActions for every click in this
         * menu.
         */
        private boolean shopMode = false;

        public boolean isShopMode() {
            return shopMode;
        }

        /**
         * Slot to static item; slots are checked against the size before they are added here.
         */
        private final Map<Integer, MenuItemData> items = new HashMap<>();
        /**
         * Slot to animation; a slot can have both an entry here and one in items, with the item
         * giving the first picture and the clicks.
         */
        private final Map<Integer, AnimationData> animations = new HashMap<>();
        private Material fillerMaterial;
        private String fillerName;
        private List<String> fillerLore;
        /**
         * The filler fields are read only when this flag is true, and setFiller is the only place
         * that sets it.
         */
        private boolean hasFiller = false;

        public MenuData(String name, String title, int size, String permission, boolean closeOnClick, String openSound, String clickSound, boolean shopMode) {
            this.name = name;
            this.title = title;
            this.size = size;
            this.permission = permission;
            this.closeOnClick = closeOnClick;
            this.openSound = openSound;
            this.clickSound = clickSound;
            this.shopMode = shopMode;
        }

        public String getName() { return name; }
        public String getTitle() { return title; }
        public int getSize() { return size; }
        public String getPermission() { return permission; }
        public boolean isCloseOnClick() { return closeOnClick; }
        public String getOpenSound() { return openSound; }
        public String getClickSound() { return clickSound; }

        /**
         * Replaces any item already stored for the slot.
         */
        public void setItem(int slot, Material material, int amount, String displayName, List<String> lore, Map<ClickType, List<String>> actions) {
            items.put(slot, new MenuItemData(material, amount, displayName, lore, actions));
        }

        public MenuItemData getItem(int slot) { return items.get(slot); }

        /**
         * Returns null only when the slot has no item; an item with no list for this click type
         * gives an empty list, and the click handler treats both cases the same way.
         */
        public List<String> getItemActions(int slot, ClickType clickType) {
            MenuItemData item = items.get(slot);
            if (item == null) return null;
            return item.getActions(clickType);
        }

        /**
         * Sets the filler material, name and lore and enables the filler for this menu.
         */
        public void setFiller(Material material, String displayName, List<String> lore) {
            this.fillerMaterial = material;
            this.fillerName = displayName;
            this.fillerLore = lore;
            this.hasFiller = true;
        }

        public boolean hasFiller() { return hasFiller; }
        public Material getFillerMaterial() { return fillerMaterial; }
        public String getFillerName() { return fillerName; }
        public List<String> getFillerLore() { return fillerLore; }

        /**
         * Replaces any animation already stored for the slot.
         */
        public void setAnimatedItem(int slot, int interval, List<Map<String, Object>> frames) {
            animations.put(slot, new AnimationData(interval, frames));
        }

        public boolean hasAnimations() { return !animations.isEmpty(); }
        public Map<Integer, AnimationData> getAnimations() { return animations; }
    }

    /**
     * Holds one static slot item together with its click-type to action-list map.
     */
    private static class MenuItemData {
        private final Material material;
        private final int amount;
        private final String displayName;
        private final List<String> lore;
        private final Map<ClickType, List<String>> actions;

        public MenuItemData(Material material, int amount, String displayName, List<String> lore, Map<ClickType, List<String>> actions) {
            this.material = material;
            this.amount = amount;
            this.displayName = displayName;
            this.lore = lore;
            this.actions = actions;
        }

        public Material getMaterial() { return material; }
        public int getAmount() { return amount; }
        public String getDisplayName() { return displayName; }
        public List<String> getLore() { return lore; }
        /**
         * A click type with no configured actions gives an empty list, never null.
         */
        public List<String> getActions(ClickType clickType) {
            return actions.getOrDefault(clickType, Collections.emptyList());
        }
    }

    /**
     * Holds one animated slot: the tick interval and the frame maps built in loadMenus.
     */
    private static class AnimationData {
        private final int interval;
        private final List<Map<String, Object>> frames;

        public AnimationData(int interval, List<Map<String, Object>> frames) {
            this.interval = interval;
            this.frames = frames;
        }

        public int getInterval() { return interval; }
        public List<Map<String, Object>> getFrames() { return frames; }
    }

    /**
     * The click types used as keys under "actions" in menus.yml. SHIFT covers both shift clicks,
     * and ANY is the fallback list and also receives clicks with no type of their own.
     */
    private enum ClickType {
        LEFT, RIGHT, MIDDLE, SHIFT, ANY
    }

    /**
     * Handles /menux. The subcommands open and list are open to all players; the others need
     * menux.admin. Every editing subcommand changes menusConfig, saves it and reloads the menus.
     * Console senders are refused, and a missing or unknown subcommand shows the help.
     */
    private class MenuXCommand implements CommandExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(prefix + ChatColor.RED + "This command can only be used by players.");
                return true;
            }
            Player player = (Player) sender;
            if (args.length == 0) {
                sendHelp(player);
                return true;
            }
            // The subcommand is matched case-insensitively; other arguments keep their case unless
            // a handler lowercases them.
            String subCommand = args[0].toLowerCase();
            switch (subCommand) {
                case "open":
                    if (args.length < 2) {
                        player.sendMessage(prefix + ChatColor.RED + "Usage: /menux open <menu>");
                        return true;
                    }
                    String menuName = args[1].toLowerCase();
                    openMenu(player, menuName);
                    break;
                case "reload":
                    if (!player.hasPermission("menux.admin")) {
                        player.sendMessage(prefix + ChatColor.RED + "You don't have permission to reload the config.");
                        return true;
                    }
                    // The order matters: menus.yml is re-read from disk before parsing, and short
                    // commands are registered from the map that loadMenus just rebuilt.
                    reloadConfig();
                    createMenusConfig();
                    loadMenus();
                    registerShortCommands();
                    player.sendMessage(prefix + ChatColor.GREEN + "Configuration reloaded successfully!");
                    log("&aConfig reloaded by " + player.getName());
                    break;
                case "list":
                    listMenus(player);
                    break;
                case "create":
                    if (!player.hasPermission("menux.admin")) {
                        player.sendMessage(prefix + ChatColor.RED + "You don't have permission to create menus.");
                        return true;
                    }
                    if (args.length < 4) {
                        player.sendMessage(prefix + ChatColor.RED + "Usage: /menux create <name> <title> <size>");
                        return true;
                    }
                    try {
                        // The first argument after the subcommand is the name, the last is the
                        // size, and everything between them is joined into the title. For example,
                        // "create shop My Cool Shop 27" gives the name shop, the title "My Cool
                        // Shop" and size 27. A non-numeric last word shows the usage.
                        createMenu(player, args[1], String.join(" ", Arrays.copyOfRange(args, 2, args.length - 1)),
                                Integer.parseInt(args[args.length - 1]));
                    } catch (NumberFormatException e) {
                        player.sendMessage(prefix + ChatColor.RED + "Usage: /menux create <name> <title> <size>");
                    }
                    break;
                case "delete":
                    if (!player.hasPermission("menux.admin")) {
                        player.sendMessage(prefix + ChatColor.RED + "You don't have permission to delete menus.");
                        return true;
                    }
                    if (args.length < 2) {
                        player.sendMessage(prefix + ChatColor.RED + "Usage: /menux delete <menu>");
                        return true;
                    }
                    deleteMenu(player, args[1]);
                    break;
                case "edit":
                    if (!player.hasPermission("menux.admin")) {
                        player.sendMessage(prefix + ChatColor.RED + "You don't have permission to edit menus.");
                        return true;
                    }
                    if (args.length < 3) {
                        player.sendMessage(prefix + ChatColor.RED + "Usage: /menux edit <menu> <property> [value]");
                        return true;
                    }
                    // Everything after the property name is joined back with spaces, so a title
                    // may contain spaces; with no value the empty string is passed, which some
                    // properties treat as "remove".
                    editMenu(player, args[1], args[2], args.length > 3 ? String.join(" ", Arrays.copyOfRange(args, 3, args.length)) : "");
                    break;
                case "additem":
                    if (!player.hasPermission("menux.admin")) {
                        player.sendMessage(prefix + ChatColor.RED + "You don't have permission to add items.");
                        return true;
                    }
                    if (args.length < 4) {
                        player.sendMessage(prefix + ChatColor.RED + "Usage: /menux additem <menu> <slot> <material>");
                        return true;
                    }
                    addItem(player, args[1], args[2], args[3]);
                    break;
                case "removeitem":
                    if (!player.hasPermission("menux.admin")) {
                        player.sendMessage(prefix + ChatColor.RED + "You don't have permission to remove items.");
                        return true;
                    }
                    if (args.length < 3) {
                        player.sendMessage(prefix + ChatColor.RED + "Usage: /menux removeitem <menu> <slot>");
                        return true;
                    }
                    removeItem(player, args[1], args[2]);
                    break;
                case "setaction":
                    if (!player.hasPermission("menux.admin")) {
                        player.sendMessage(prefix + ChatColor.RED + "You don't have permission to set actions.");
                        return true;
                    }
                    if (args.length < 5) {
                        player.sendMessage(prefix + ChatColor.RED + "Usage: /menux setaction <menu> <slot> <clicktype> <action>");
                        return true;
                    }
                    // The action text is everything after the click type, so "[message] &aHello
                    // there" keeps its spaces.
                    setItemAction(player, args[1], args[2], args[3], String.join(" ", Arrays.copyOfRange(args, 4, args.length)));
                    break;
                default:
                    sendHelp(player);
                    break;
            }
            return true;
        }

        /**
         * The admin lines are shown only to holders of menux.admin, and the shop hint appears only
         * when a Vault economy is hooked.
         */
        private void sendHelp(Player player) {
            player.sendMessage(ChatColor.AQUA + "======== " + ChatColor.GOLD + "MenuX Help" + ChatColor.AQUA + " ========");
            player.sendMessage(ChatColor.YELLOW + "/menux open <menu> " + ChatColor.WHITE + "- Open a menu");
            player.sendMessage(ChatColor.YELLOW + "/menux list " + ChatColor.WHITE + "- List all available menus");

            if (player.hasPermission("menux.admin")) {
                player.sendMessage(ChatColor.YELLOW + "/menux reload " + ChatColor.WHITE + "- Reload the configuration");
                player.sendMessage(ChatColor.YELLOW + "/menux create <name> <title> <size> " + ChatColor.WHITE + "- Create a new menu");
                player.sendMessage(ChatColor.YELLOW + "/menux delete <menu> " + ChatColor.WHITE + "- Delete a menu");
                player.sendMessage(ChatColor.YELLOW + "/menux edit <menu> <property> [value] " + ChatColor.WHITE + "- Edit menu properties");
                player.sendMessage(ChatColor.YELLOW + "/menux additem <menu> <slot> <material> " + ChatColor.WHITE + "- Add item to slot");
                player.sendMessage(ChatColor.YELLOW + "/menux removeitem <menu> <slot> " + ChatColor.WHITE + "- Remove item from slot");
                player.sendMessage(ChatColor.YELLOW + "/menux setaction <menu> <slot> <clicktype> <action> " + ChatColor.WHITE + "- Set item action");

                if (vaultEnabled) {
                    player.sendMessage(ChatColor.GREEN + "Shop functionality is enabled! Use [cost]<amount> as first action in shop menus.");
                }
            }
        }

        /**
         * Lists every loaded menu, green if the player may open it and red otherwise, with the
         * first matching short command found in the map.
         */
        private void listMenus(Player player) {
            if (menus.isEmpty()) {
                player.sendMessage(prefix + ChatColor.RED + "No menus are currently configured.");
                return;
            }
            player.sendMessage(ChatColor.AQUA + "======== " + ChatColor.GOLD + "Available Menus" + ChatColor.AQUA + " ========");
            for (MenuData menu : menus.values()) {
                // An empty permission counts as open to all, matching the check in openMenu.
                boolean hasPermission = menu.getPermission().isEmpty() || player.hasPermission(menu.getPermission());
                ChatColor menuColor = hasPermission ? ChatColor.GREEN : ChatColor.RED;

                StringBuilder menuInfo = new StringBuilder()
                        .append(menuColor).append(menu.getName())
                        .append(ChatColor.GRAY).append(" (Size: ").append(menu.getSize()).append(")");

                // Scans the whole short-command map for each menu and stops at the first match, so
                // at most one short command is shown per menu.
                for (Map.Entry<String, String> entry : shortCommands.entrySet()) {
                    if (entry.getValue().equalsIgnoreCase(menu.getName())) {
                        menuInfo.append(ChatColor.YELLOW).append(" (/").append(entry.getKey()).append(")");
                        break;
                    }
                }

                player.sendMessage(menuInfo.toString());
            }
        }

        /**
         * Creates a minimal menu section under the lowercased name and reloads. The size is
         * adjusted by validateSize with a warning. The title is stored as typed, and loadMenus
         * translates its colour codes.
         */
        private void createMenu(Player player, String name, String title, int size) {
            name = name.toLowerCase();
            if (menus.containsKey(name)) {
                player.sendMessage(prefix + ChatColor.RED + "A menu with that name already exists.");
                return;
            }
            // The adjusted size is what gets written, so menus.yml never receives a size that
            // loadMenus would change again.
            int validSize = validateSize(size);
            if (validSize != size) {
                player.sendMessage(prefix + ChatColor.YELLOW + "Size adjusted to " + validSize + " (must be multiple of 9 between 9-54).");
            }
            // The top-level menus section is created on demand, so this works even on an empty
            // menus.yml.
            ConfigurationSection menusSection = menusConfig.getConfigurationSection("menus");
            if (menusSection == null) {
                menusSection = menusConfig.createSection("menus");
            }
            ConfigurationSection menuSection = menusSection.createSection(name);
            menuSection.set("title", title);
            menuSection.set("size", validSize);
            menuSection.set("permission", "");
            menuSection.set("close-on-click", false);
            menuSection.set("shop-mode", false);
            // An empty items section is written so that additem and the file have a place to put
            // entries.
            menuSection.createSection("items");
            // Saving before reloading makes loadMenus parse the new section from menusConfig,
            // which now contains it.
            saveMenusConfig();
            loadMenus();
            player.sendMessage(prefix + ChatColor.GREEN + "Menu " + name + " created successfully! Use /menux edit to configure it.");
        }

        /**
         * Removes the menu's section and reloads. Players who have the menu open keep the
         * inventory, but their clicks do nothing because the lookup in menus fails.
         */
        private void deleteMenu(Player player, String name) {
            name = name.toLowerCase();
            // menus.yml may key the menu in another case, which MenuData keeps.
            if (menus.containsKey(name)) name = menus.get(name).getName();
            ConfigurationSection menusSection = menusConfig.getConfigurationSection("menus");
            if (menusSection != null && menusSection.contains(name)) {
                // Setting a path to null removes it from the YAML section.
                menusSection.set(name, null);
                saveMenusConfig();
                loadMenus();
                player.sendMessage(prefix + ChatColor.GREEN + "Menu " + name + " deleted successfully!");
            } else {
                player.sendMessage(prefix + ChatColor.RED + "Menu " + name + " does not exist.");
            }
        }

        /**
         * Writes a basic item with a sample name, lore and an ANY message action into the given
         * slot, creating the items section if needed. The slot is checked against the size stored
         * in menus.yml, with 27 when the key is missing.
         */
        private void addItem(Player player, String menuName, String slotStr, String materialStr) {
            menuName = menuName.toLowerCase();
            if (menus.containsKey(menuName)) menuName = menus.get(menuName).getName();
            ConfigurationSection menusSection = menusConfig.getConfigurationSection("menus");

            if (menusSection == null || !menusSection.contains(menuName)) {
                player.sendMessage(prefix + ChatColor.RED + "Menu " + menuName + " does not exist.");
                return;
            }

            ConfigurationSection menuSection = menusSection.getConfigurationSection(menuName);
            if (menuSection == null) {
                player.sendMessage(prefix + ChatColor.RED + "Menu section is invalid. Try reloading the config.");
                return;
            }

            int slot;
            try {
                slot = Integer.parseInt(slotStr);
                // The size comes from the YAML, not from the loaded MenuData, so it is the value
                // as written in the file before any rounding.
                int size = menuSection.getInt("size", 27);
                if (slot < 0 || slot >= size) {
                    player.sendMessage(prefix + ChatColor.RED + "Invalid slot! Must be between 0 and " + (size - 1));
                    return;
                }
            } catch (NumberFormatException e) {
                player.sendMessage(prefix + ChatColor.RED + "Slot must be a number.");
                return;
            }

            Material material = Material.getMaterial(materialStr.toUpperCase());
            if (material == null) {
                player.sendMessage(prefix + ChatColor.RED + "Invalid material! Example materials: DIAMOND_SWORD, CHEST, PAPER");
                return;
            }

            ConfigurationSection itemsSection = menuSection.getConfigurationSection("items");
            if (itemsSection == null) {
                itemsSection = menuSection.createSection("items");
            }

            // createSection on an existing key replaces it, so adding to an occupied slot
            // overwrites that item and its actions.
            ConfigurationSection itemSection = itemsSection.createSection(String.valueOf(slot));
            itemSection.set("material", material.name());
            itemSection.set("amount", 1);
            itemSection.set("name", "&f" + material.name().replace("_", " "));
            itemSection.set("lore", Arrays.asList("&7Item added via command", "&7Edit in menus.yml for more options"));

            ConfigurationSection actionsSection = itemSection.createSection("actions");
            // The default action goes under ANY, so any click on the new item sends the message.
            actionsSection.set("ANY", Arrays.asList("[message]&aYou clicked on the " + material.name().replace("_", " ") + "!"));

            saveMenusConfig();
            loadMenus();

            player.sendMessage(prefix + ChatColor.GREEN + "Added item " + material.name() + " to slot " + slot + " in menu " + menuName);
        }

        /**
         * Deletes the slot's entry from menus.yml and reloads. The slot only has to parse as an
         * integer and exist in the items section; it is not checked against the menu size.
         */
        private void removeItem(Player player, String menuName, String slotStr) {
            menuName = menuName.toLowerCase();
            if (menus.containsKey(menuName)) menuName = menus.get(menuName).getName();
            ConfigurationSection menusSection = menusConfig.getConfigurationSection("menus");

            if (menusSection == null || !menusSection.contains(menuName)) {
                player.sendMessage(prefix + ChatColor.RED + "Menu " + menuName + " does not exist.");
                return;
            }

            ConfigurationSection menuSection = menusSection.getConfigurationSection(menuName);
            if (menuSection == null) {
                player.sendMessage(prefix + ChatColor.RED + "Menu section is invalid. Try reloading the config.");
                return;
            }

            // Keys are compared as String.valueOf of the parsed int, so "07" is read as slot 7.
            int slot;
            try {
                slot = Integer.parseInt(slotStr);
            } catch (NumberFormatException e) {
                player.sendMessage(prefix + ChatColor.RED + "Slot must be a number.");
                return;
            }

            ConfigurationSection itemsSection = menuSection.getConfigurationSection("items");
            if (itemsSection == null || !itemsSection.contains(String.valueOf(slot))) {
                player.sendMessage(prefix + ChatColor.RED + "No item exists in slot " + slot + " of menu " + menuName);
                return;
            }

            // Removing the key drops the item together with all of its actions.
            itemsSection.set(String.valueOf(slot), null);
            saveMenusConfig();
            loadMenus();

            player.sendMessage(prefix + ChatColor.GREEN + "Removed item from slot " + slot + " in menu " + menuName);
        }

        /**
         * Replaces the whole action list for one click type with a list holding just the given
         * action, under the uppercased click-type key. The slot must already have an item.
         */
        private void setItemAction(Player player, String menuName, String slotStr, String clickType, String action) {
            menuName = menuName.toLowerCase();
            if (menus.containsKey(menuName)) menuName = menus.get(menuName).getName();
            ConfigurationSection menusSection = menusConfig.getConfigurationSection("menus");

            if (menusSection == null || !menusSection.contains(menuName)) {
                player.sendMessage(prefix + ChatColor.RED + "Menu " + menuName + " does not exist.");
                return;
            }

            ConfigurationSection menuSection = menusSection.getConfigurationSection(menuName);
            if (menuSection == null) {
                player.sendMessage(prefix + ChatColor.RED + "Menu section is invalid. Try reloading the config.");
                return;
            }

            int slot;
            try {
                slot = Integer.parseInt(slotStr);
            } catch (NumberFormatException e) {
                player.sendMessage(prefix + ChatColor.RED + "Slot must be a number.");
                return;
            }

            ConfigurationSection itemsSection = menuSection.getConfigurationSection("items");
            if (itemsSection == null || !itemsSection.contains(String.valueOf(slot))) {
                player.sendMessage(prefix + ChatColor.RED + "No item exists in slot " + slot + " of menu " + menuName);
                return;
            }

            // The earlier contains check on the slot key makes this section non-null for items
            // that additem or loadMenus-compatible YAML created.
            ConfigurationSection itemSection = itemsSection.getConfigurationSection(String.valueOf(slot));
            ConfigurationSection actionsSection = itemSection.getConfigurationSection("actions");
            if (actionsSection == null) {
                actionsSection = itemSection.createSection("actions");
            }

            // The click type is checked against the plugin's own enum so it uses the same names
            // that loadMenus accepts.
            try {
                ClickType.valueOf(clickType.toUpperCase());
            } catch (IllegalArgumentException e) {
                player.sendMessage(prefix + ChatColor.RED + "Invalid click type! Valid types: LEFT, RIGHT, MIDDLE, SHIFT, ANY");
                return;
            }

            // A new list holding just this action is stored, so any earlier actions for this click
            // type are discarded.
            List<String> actions = new ArrayList<>();
            actions.add(action);
            actionsSection.set(clickType.toUpperCase(), actions);

            saveMenusConfig();
            loadMenus();

            player.sendMessage(prefix + ChatColor.GREEN + "Set " + clickType.toUpperCase() + " click action for slot " + slot + " in menu " + menuName);
        }

        /**
         * Changes a single property in the menu's YAML section and then saves and reloads. An
         * unknown property returns early without saving; other invalid values send a message but
         * still reach the save and reload, which is harmless because nothing changed.
         */
        private void editMenu(Player player, String menuName, String property, String value) {
            menuName = menuName.toLowerCase();
            if (menus.containsKey(menuName)) menuName = menus.get(menuName).getName();
            ConfigurationSection menusSection = menusConfig.getConfigurationSection("menus");
            if (menusSection == null || !menusSection.contains(menuName)) {
                player.sendMessage(prefix + ChatColor.RED + "Menu " + menuName + " does not exist.");
                return;
            }
            ConfigurationSection menuSection = menusSection.getConfigurationSection(menuName);
            if (menuSection == null) {
                player.sendMessage(prefix + ChatColor.RED + "Menu section is invalid. Try reloading the config.");
                return;
            }

            // Property names are matched case-insensitively; each case writes the YAML key of the
            // same name.
            switch (property.toLowerCase()) {
                case "title":
                    if (value.isEmpty()) {
                        player.sendMessage(prefix + ChatColor.RED + "Please provide a title.");
                        return;
                    }
                    // The title is stored raw with its & codes; loadMenus translates them on the
                    // reload below.
                    menuSection.set("title", value);
                    player.sendMessage(prefix + ChatColor.GREEN + "Menu title updated to: " + value);
                    break;
                case "size":
                    try {
                        int size = Integer.parseInt(value);
                        // The value is rounded by validateSize before it is stored, so "30" is
                        // saved as 36.
                        int validSize = validateSize(size);
                        menuSection.set("size", validSize);
                        player.sendMessage(prefix + ChatColor.GREEN + "Menu size updated to: " + validSize);
                    } catch (NumberFormatException e) {
                        player.sendMessage(prefix + ChatColor.RED + "Size must be a number (9, 18, 27, 36, 45, or 54).");
                    }
                    break;
                // An empty value clears the permission, which makes the menu open to everyone.
                case "permission":
                    menuSection.set("permission", value);
                    player.sendMessage(prefix + ChatColor.GREEN + "Menu permission updated to: " + (value.isEmpty() ? "none" : value));
                    break;
                // Replacing a short command removes the old one from shortCommands and from the
                // server's command map, writes the new value, and registers it straight away, so
                // no full reload is needed for the new command to work.
                case "short-command":
                    if (value.equalsIgnoreCase("menux")) {
                        player.sendMessage(prefix + ChatColor.RED + "Cannot use 'menux' as a short command.");
                        return;
                    }
                    // An empty value passes this check because it means "remove the short
                    // command".
                    if (!value.isEmpty() && !value.matches("^[a-zA-Z0-9_-]+$")) {
                        player.sendMessage(prefix + ChatColor.RED + "Command can only contain letters, numbers, underscores, and hyphens.");
                        return;
                    }
                    // The old command is read from the YAML before the new value is written, so
                    // the right name is unregistered.
                    String oldCommand = menuSection.getString("short-command", "");
                    if (!oldCommand.isEmpty()) {
                        shortCommands.remove(oldCommand.toLowerCase());
                        // Also taken out of the server's command map, so it no longer opens the menu.
                        try {
                            final Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
                            bukkitCommandMap.setAccessible(true);
                            CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());
                            Command existingCommand = commandMap.getCommand(oldCommand);
                            if (existingCommand != null) {
                                existingCommand.unregister(commandMap);
                            }
                        } catch (Exception e) {
                            if (debug) e.printStackTrace();
                        }
                    }
                    // The section is saved here and again after the switch; the second save writes
                    // the same content.
                    menuSection.set("short-command", value);
                    saveMenusConfig();
                    if (!value.isEmpty()) {
                        // registerShortCommand also records the command in shortCommands, but the
                        // loadMenus call after the switch rebuilds that map from the saved YAML
                        // anyway.
                        registerShortCommand(value, menuName.toLowerCase());
                        player.sendMessage(prefix + ChatColor.GREEN + "Menu short command updated to: /" + value);
                    } else {
                        player.sendMessage(prefix + ChatColor.GREEN + "Menu short command removed.");
                    }
                    break;
                case "close-on-click":
                    // Only "true", in any case, enables it; any other value, including an empty
                    // one, stores false.
                    boolean closeOnClick = value.equalsIgnoreCase("true");
                    menuSection.set("close-on-click", closeOnClick);
                    player.sendMessage(prefix + ChatColor.GREEN + "Menu close-on-click updated to: " + closeOnClick);
                    break;
                // The sound name is checked with Sound.valueOf and stored uppercased; an invalid
                // name is reported and the YAML is left unchanged.
                case "open-sound":
                    if (value.isEmpty()) {
                        menuSection.set("open-sound", "");
                        player.sendMessage(prefix + ChatColor.GREEN + "Menu open sound removed.");
                    } else {
                        try {
                            Sound.valueOf(value.toUpperCase());
                            menuSection.set("open-sound", value.toUpperCase());
                            player.sendMessage(prefix + ChatColor.GREEN + "Menu open sound updated to: " + value.toUpperCase());
                        } catch (IllegalArgumentException e) {
                            player.sendMessage(prefix + ChatColor.RED + "Invalid sound name. See: https://hub.spigotmc.org/javadocs/bukkit/org/bukkit/Sound.html");
                        }
                    }
                    break;
                case "click-sound":
                    if (value.isEmpty()) {
                        menuSection.set("click-sound", "");
                        player.sendMessage(prefix + ChatColor.GREEN + "Menu click sound removed.");
                    } else {
                        try {
                            Sound.valueOf(value.toUpperCase());
                            menuSection.set("click-sound", value.toUpperCase());
                            player.sendMessage(prefix + ChatColor.GREEN + "Menu click sound updated to: " + value.toUpperCase());
                        } catch (IllegalArgumentException e) {
                            player.sendMessage(prefix + ChatColor.RED + "Invalid sound name. See: https://hub.spigotmc.org/javadocs/bukkit/org/bukkit/Sound.html");
                        }
                    }
                    break;
                // Like close-on-click, only "true" enables shop mode.
                case "shop-mode":
                    boolean shopMode = value.equalsIgnoreCase("true");
                    menuSection.set("shop-mode", shopMode);
                    player.sendMessage(prefix + ChatColor.GREEN + "Menu shop-mode updated to: " + shopMode);
                    // Only the Vault hook is checked here, so this warning also appears for menus
                    // that will charge [points].
                    if (shopMode && !vaultEnabled) {
                        player.sendMessage(prefix + ChatColor.YELLOW + "Warning: Vault economy not detected. Shop functionality will be limited.");
                    }
                    break;
                // Returns without the save and reload because nothing was changed.
                default:
                    player.sendMessage(prefix + ChatColor.RED + "Unknown property: " + property);
                    player.sendMessage(prefix + ChatColor.YELLOW + "Available properties: title, size, permission, short-command, close-on-click, open-sound, click-sound, shop-mode");
                    return;
            }
            // Every successful property case ends here, so the loaded menu reflects the change at
            // once.
            saveMenusConfig();
            loadMenus();
        }
    }

    /**
     * A command created at runtime that opens one fixed menu; registerShortCommand and
     * registerShortCommands add it to the server's command map.
     */
    private static class DynamicCommand extends Command {
        private final MenuX plugin;
        private final String menuName;

        public DynamicCommand(String name, String description, String usageMessage, List<String> aliases, MenuX plugin, String menuName) {
            super(name, description, usageMessage, aliases);
            this.plugin = plugin;
            this.menuName = menuName;
        }

        /**
         * Only players can use it; arguments are ignored, and openMenu applies the menu's
         * permission and cooldown checks.
         */
        @Override
        public boolean execute(CommandSender sender, String commandLabel, String[] args) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
                return true;
            }
            Player player = (Player) sender;
            // The menu name was lowercased when the command was registered, and openMenu
            // lowercases it again before the lookup.
            plugin.openMenu(player, menuName);
            return true;
        }
    }
}
