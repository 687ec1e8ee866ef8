/*
 * Drives each MenuX feature end to end on a StandInServer. Every test starts the server through
 * ServerTestBase and feeds console lines with run: joins, ops, player commands, clicks, waits, and
 * economy and points commands. It then checks the printed output, the player's open window, or
 * menus.yml as reread by savedMenus. Most tests begin with startWithPlayers, which gives them the
 * shared MENUS file with Steve as op and Alex as not. A few call start directly for a custom
 * config or custom menus, or to leave out Vault, PlayerPoints or PlaceholderAPI.
 */
package com.example.menux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInInventory;

/**
 * One test for each job MenuX offers, through the stand-in server.
 */
class MenuXJobsTest extends ServerTestBase {

    @Test
    void startWritesBundledFilesHooksPluginsRegistersCommandsAndStops() throws Exception {
        // Neither file is written beforehand, so whatever config.yml and menus.yml exist
        // afterwards were created by the plugin itself.
        String out = start(null, null);
        try (InputStream bundled = MenuX.class.getResourceAsStream("/menus.yml")) {
            // The bundled resource is read through MenuX's own class loader, so the written
            // menus.yml must match the packaged copy exactly.
            assertEquals(new String(bundled.readAllBytes()), Files.readString(dataFolder().resolve("menus.yml")));
        }
        assertTrue(Files.readString(dataFolder().resolve("config.yml")).contains("menu-cooldown: 1000"));
        assertTrue(out.contains("Vault economy hooked successfully!"));
        assertTrue(out.contains("PlayerPoints integration enabled successfully!"));
        // The bundled menus.yml holds one menu with one short command, which the next line opens
        // as /example.
        assertTrue(out.contains("Loaded 1 menus with 1 short commands."));
        assertTrue(run("join Steve", "as Steve /example").contains("opened window \"Example Menu\" size 27"));
        assertTrue(run("as Steve /menux list").contains("example (Size: 27) (/example)"));
        server.stop();
        // run() with no lines only collects what the stop printed.
        assertTrue(run().contains("Plugin disabled."));
    }

    @Test
    void startKeepsEditedMenusAndRunsWithoutThePlugins() throws Exception {
        // Both files are written, and the three named plugins are left out of the server.
        String out = start(NO_COOLDOWN, MENUS, "Vault", "PlayerPoints", "PlaceholderAPI");
        // An existing menus.yml must survive startup unchanged rather than be replaced by the
        // bundled copy.
        assertEquals(MENUS, Files.readString(dataFolder().resolve("menus.yml")));
        assertTrue(out.contains("Vault not found. Shop functionality will be limited."));
        assertTrue(out.contains("PlayerPoints not found. PlayerPoints functionality will be disabled."));
        // MENUS defines main, other and shop, and only main has a short-command.
        assertTrue(out.contains("Loaded 3 menus with 1 short commands."));
        run("join Steve", "op Steve");
        // Steve is op, yet the shop line stays hidden because no economy was hooked.
        assertFalse(run("as Steve /menux").contains("Shop functionality is enabled"));
        run("as Steve /menux open main");
        ItemStack diamond = window("Steve").getItem(0);
        // With PlayerPoints and PlaceholderAPI absent, their placeholders stay literal, while
        // %world% %x% %y% %z% are still filled from the player's position.
        assertEquals(List.of("world 0 64 0", "%playerpoints_points% %playerpoints_balance_formatted% %player_name%"),
                diamond.getItemMeta().getLore());
        run("as Steve /menux open shop");
        // Slot 0 of shop starts with [cost] 100 and slot 1 with [points] 10, so each hits a
        // different missing-plugin refusal.
        assertTrue(run("click Steve 0").contains("Shop functionality requires an economy plugin or PlayerPoints."));
        assertTrue(run("click Steve 1").contains("PlayerPoints is not available. Please contact an administrator."));
    }

    @Test
    void helpShowsAdminLinesToAdminsOnly() throws Exception {
        startWithPlayers();
        String admin = run("as Steve /menux");
        assertTrue(admin.contains("/menux open <menu> - Open a menu"));
        assertTrue(admin.contains("/menux setaction <menu> <slot> <clicktype> <action> - Set item action"));
        assertTrue(admin.contains("Shop functionality is enabled!"));
        // An unknown subcommand prints exactly the same help as a bare /menux.
        assertEquals(admin, run("as Steve /menux nonsense"));
        String player = run("as Alex /menux");
        assertTrue(player.contains("/menux list - List all available menus"));
        // Alex is not op, so the admin lines and the shop status are both absent.
        assertFalse(player.contains("/menux reload"));
        assertFalse(player.contains("Shop functionality"));
    }

    @Test
    void openShowsTitledWindowWithFillerItemsAndSound() throws Exception {
        startWithPlayers();
        // The name is given as MAIN, so menu lookup must not depend on case.
        String out = run("as Steve /menux open MAIN");
        assertTrue(out.contains("[Steve] sound BLOCK_CHEST_OPEN 1.0 1.0"));
        StandInInventory window = window("Steve");
        // The '&aMain' title arrives with & codes turned into ChatColor.
        assertEquals(ChatColor.GREEN + "Main", window.getTitle());
        assertEquals(27, window.getSize());
        // Slot 26 has no item in MENUS, so it holds the fill-empty pane with a blank " " name.
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, window.getItem(26).getType());
        assertEquals(" ", window.getItem(26).getItemMeta().getDisplayName());
        ItemStack diamond = window.getItem(0);
        assertEquals(Material.DIAMOND, diamond.getType());
        // %player% in the item name is replaced by the viewer's name.
        assertEquals(ChatColor.AQUA + "Hi Steve", diamond.getItemMeta().getDisplayName());
        assertTrue(run("as Steve /menux open").contains("Usage: /menux open <menu>"));
        assertTrue(run("as Steve /menux open nope").contains("Menu nope does not exist."));
    }

    @Test
    void shortCommandsOpenTheirMenu() throws Exception {
        startWithPlayers();
        assertTrue(run("as Alex /m").contains("[Alex] opened window \"Main\" size 27"));
        // The namespaced form menux:m reaches the same short command.
        assertTrue(run("as Steve /menux:m").contains("[Steve] opened window \"Main\" size 27"));
    }

    @Test
    void listColoursMenusByPermission() throws Exception {
        startWithPlayers();
        // This discards the join output, and the list output is then read raw because run would
        // strip the colours under test.
        server.takeOutput();
        server.line("as Alex /menux list");
        String raw = String.join("\n", server.takeOutput());
        // A menu the player may open is green, the size grey, and the short command yellow.
        assertTrue(raw.contains(ChatColor.GREEN + "main" + ChatColor.GRAY + " (Size: 27)" + ChatColor.YELLOW + " (/m)"));
        // other needs menux.other, which Alex lacks, so it is red; it has no short command, so no
        // suffix appears.
        assertTrue(raw.contains(ChatColor.RED + "other" + ChatColor.GRAY + " (Size: 9)"));
        assertTrue(run("as Steve /menux list").contains("[Steve] other (Size: 9)"));
        // This is a new server with an empty menus map, so Steve has to join again.
        start(NO_COOLDOWN, "menus: {}\n");
        run("join Steve");
        assertTrue(run("as Steve /menux list").contains("No menus are currently configured."));
    }

    @Test
    void clicksRunTheirActions() throws Exception {
        startWithPlayers();
        run("as Steve /menux open main");
        // LEFT runs [message] left %player%, followed by the menu's click-sound at volume and
        // pitch 1.0.
        assertTrue(run("click Steve 0").contains("[Steve] left Steve\n[Steve] sound UI_BUTTON_CLICK 1.0 1.0"));
        // RIGHT runs a console eco give of 7 and makes Steve run menux list; Steve began with no
        // money, which explains the $7.00.
        String right = run("click Steve 0 RIGHT", "eco balance Steve");
        assertTrue(right.contains("[Steve] main (Size: 27)"));
        assertTrue(right.contains("Steve has $7.00"));
        String middle = run("click Steve 0 MIDDLE");
        // A [broadcast] reaches Alex as well as the clicker.
        assertTrue(middle.contains("[Alex] hello"));
        // The text ENTITY_PLAYER_LEVELUP:0.5:2 is split into sound, volume 0.5 and pitch 2.0.
        assertTrue(middle.contains("[Steve] sound ENTITY_PLAYER_LEVELUP 0.5 2.0"));
        // Slot 3's action has no bracket tag, yet it yields Steve's own list output, so it runs as
        // a command of the player.
        assertTrue(run("click Steve 3").contains("[Steve] main (Size: 27)"));
        // [close] does not end the list, so the message after it still runs once the window is
        // closed.
        assertTrue(run("click Steve 1").contains("[Steve] closed window\n[Steve] after close"));
        run("as Steve /menux open main", "click Steve 2");
        // [menu] other closes main at once, and the new menu is only present after one tick.
        assertNull(window("Steve"));
        run("wait 1");
        assertEquals("Other", window("Steve").getTitle());
        // other has close-on-click, so its message runs first and the window closes after it.
        assertTrue(run("click Steve 0").contains("[Steve] bye\n[Steve] closed window"));
        run("as Steve /menux open main");
        // Slot 40 lies outside the 27-slot main window.
        InventoryClickEvent outside = new InventoryClickEvent(server.player("Steve"), 40, ClickType.LEFT);
        server.callEvent(outside);
        assertTrue(outside.isCancelled());
        // The outside click is cancelled but runs no action and plays no sound.
        assertEquals("", run());
    }

    @Test
    void shopChargesMoneyOrPointsBeforeTheRest() throws Exception {
        startWithPlayers();
        run("eco give Steve 50", "as Steve /menux open shop");
        // With $50 against a $100 cost the click is refused, and this exact output proves that
        // [message] bought did not run.
        assertEquals("[Steve] [MenuX] You don't have enough money! You need $100.00.", run("click Steve 0"));
        // The balance is now $150; paying $100 runs the remaining actions.
        assertTrue(run("eco give Steve 100", "click Steve 0").contains("You paid $100.00.\n[Steve] bought"));
        // $150 minus $100 leaves $50.
        assertTrue(run("eco balance Steve").contains("Steve has $50.00"));
        run("points give Steve 5");
        // With 5 points against 10 needed, the message reports both numbers.
        assertEquals("[Steve] [MenuX] You don't have enough points! You need 10 points, but you only have 5.", run("click Steve 1"));
        assertTrue(run("points give Steve 10", "click Steve 1").contains("You paid 10 points.\n[Steve] bought"));
        // The balance was 15 after the top-up, and paying 10 leaves 5.
        assertTrue(run("points look Steve").contains("Steve has 5 points"));
        // Slot 2 is a shop item whose first action is plain [message], which shop-mode rejects.
        assertEquals("[Steve] [MenuX] Invalid shop configuration: First action must be [cost] or [points]", run("click Steve 2"));
        // The cost "lots" is not a number.
        assertEquals("[Steve] [MenuX] Invalid cost format in shop", run("click Steve 3"));
        // The points amount "1.5" is rejected, while the whole number 10 in slot 1 is accepted.
        assertEquals("[Steve] [MenuX] Invalid points format in shop", run("click Steve 4"));
    }

    @Test
    void placeholdersFillNamesLoreAndActions() throws Exception {
        startWithPlayers();
        run("points give Steve 1500", "as Steve /menux open main");
        // 1500 points give "1500" raw and "1.5K" formatted, and PlaceholderAPI fills
        // %player_name%.
        assertEquals(List.of("world 0 64 0", "1500 1.5K Steve"), window("Steve").getItem(0).getItemMeta().getLore());
        assertTrue(run("click Steve 0").contains("left Steve"));
    }

    @Test
    void animationsCycleFramesUntilTheMenuCloses() throws Exception {
        startWithPlayers();
        run("as Steve /menux open main");
        StandInInventory window = window("Steve");
        // Until the first interval of 5 ticks passes, slot 4 shows the fill-empty pane.
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, window.getItem(4).getType());
        run("wait 5");
        // Frame a is a CLOCK named tick.
        assertEquals(Material.CLOCK, window.getItem(4).getType());
        assertEquals("tick", window.getItem(4).getItemMeta().getDisplayName());
        run("wait 5");
        assertEquals(Material.COMPASS, window.getItem(4).getType());
        run("wait 5");
        // After frame b, a COMPASS, the cycle wraps back to frame a.
        assertEquals(Material.CLOCK, window.getItem(4).getType());
        run("close Steve", "wait 10");
        // The closed window object is still held here, and it stays on CLOCK, so closing stopped
        // the animation.
        assertEquals(Material.CLOCK, window.getItem(4).getType());
        run("as Steve /menux open main");
        StandInInventory second = window("Steve");
        // The animation runs 5 ticks in main, then other is opened and 5 more ticks pass; without
        // a stop, second would have moved on to COMPASS.
        run("wait 5", "as Steve /menux open other", "wait 5");
        assertEquals(Material.CLOCK, second.getItem(4).getType());
        // other has no slot 4 item and no fill-empty.
        assertNull(window("Steve").getItem(4));
    }

    @Test
    void closedMenuRunsNothing() throws Exception {
        startWithPlayers();
        run("as Steve /menux open main", "close Steve");
        InventoryClickEvent click = new InventoryClickEvent(server.player("Steve"), 0, ClickType.LEFT);
        server.callEvent(click);
        // Once the menu is closed, the click is neither cancelled nor handled.
        assertFalse(click.isCancelled());
        assertEquals("", run());
    }

    @Test
    void reloadRereadsFilesAndRegistersShortCommands() throws Exception {
        startWithPlayers();
        Files.writeString(dataFolder().resolve("config.yml"), "menu-cooldown: 60000\n");
        // The new menus.yml replaces every menu with fresh, which has the short command fr.
        Files.writeString(dataFolder().resolve("menus.yml"), "menus:\n  fresh: {title: Fresh, size: 9, short-command: fr}\n");
        String out = run("as Steve /menux reload");
        assertTrue(out.contains("Registered short command: /fr for menu fresh"));
        assertTrue(out.contains("Configuration reloaded successfully!"));
        assertTrue(run("as Steve /fr").contains("opened window \"Fresh\" size 9"));
        // The /fr open just above started the newly read 60000 ms cooldown.
        assertTrue(run("as Steve /menux open fresh").contains("Please wait before opening another menu."));
        // main is gone from memory as well as from the file.
        assertTrue(run("as Steve /menux open main").contains("Menu main does not exist."));
    }

    @Test
    void createWritesMenuThatOpensAtOnce() throws Exception {
        startWithPlayers();
        // The name Deals is lower-cased, the middle words form the title "My Deals", and size 10
        // is raised to the next multiple of 9, which is 18.
        String out = run("as Steve /menux create Deals My Deals 10");
        assertTrue(out.contains("Size adjusted to 18 (must be multiple of 9 between 9-54)."));
        assertTrue(out.contains("Menu deals created successfully!"));
        ConfigurationSection saved = savedMenus().getConfigurationSection("menus").getConfigurationSection("deals");
        assertEquals("My Deals", saved.getString("title", ""));
        assertEquals(18, saved.getInt("size", 0));
        assertTrue(run("as Steve /menux open deals").contains("opened window \"My Deals\" size 18"));
        // Creating a menu never overwrites an existing one.
        assertTrue(run("as Steve /menux create main Again 9").contains("A menu with that name already exists."));
    }

    @Test
    void deleteRemovesMenuFromFileAndMemory() throws Exception {
        startWithPlayers();
        // The name Other is matched as other.
        assertTrue(run("as Steve /menux delete Other").contains("Menu other deleted successfully!"));
        assertFalse(savedMenus().getConfigurationSection("menus").contains("other"));
        assertTrue(run("as Steve /menux open other").contains("Menu other does not exist."));
        assertTrue(run("as Steve /menux delete other").contains("Menu other does not exist."));
    }

    @Test
    void editSavesEachPropertyAndPutsItInForce() throws Exception {
        startWithPlayers();
        // Size 30 is rounded up to 36, sound names are upper-cased, and TRUE is read as true.
        run("as Steve /menux edit main title &6Gold Main", "as Steve /menux edit main size 30",
                "as Steve /menux edit main permission menux.main", "as Steve /menux edit main close-on-click TRUE",
                "as Steve /menux edit main open-sound entity_villager_no", "as Steve /menux edit main click-sound block_chest_close",
                "as Steve /menux edit main shop-mode true");
        // A new short command is registered at once, without a reload.
        String out = run("as Steve /menux edit main short-command gold");
        assertTrue(out.contains("Registered short command: /gold for menu main"));
        ConfigurationSection saved = savedMenus().getConfigurationSection("menus").getConfigurationSection("main");
        assertEquals("&6Gold Main", saved.getString("title", ""));
        assertEquals(36, saved.getInt("size", 0));
        assertEquals("menux.main", saved.getString("permission", ""));
        assertEquals("gold", saved.getString("short-command", ""));
        assertTrue(saved.getBoolean("close-on-click", false));
        assertEquals("ENTITY_VILLAGER_NO", saved.getString("open-sound", ""));
        assertEquals("BLOCK_CHEST_CLOSE", saved.getString("click-sound", ""));
        assertTrue(saved.getBoolean("shop-mode", false));
        // The new permission menux.main keeps out Alex, who is not op.
        assertTrue(run("as Alex /gold").contains("You don't have permission to open this menu."));
        assertTrue(run("as Steve /gold").contains("sound ENTITY_VILLAGER_NO 1.0 1.0\n[Steve] opened window \"Gold Main\" size 36"));
        // Shop-mode is now on, but slot 0's LEFT list starts with [message], so the shop check
        // fails.
        String click = run("click Steve 0");
        assertTrue(click.contains("Invalid shop configuration"));
        // The click-sound still plays, and close-on-click closes the window.
        assertTrue(click.contains("sound BLOCK_CHEST_CLOSE 1.0 1.0\n[Steve] closed window"));
        assertTrue(run("as Steve /menux edit main title").contains("Please provide a title."));
        assertTrue(run("as Steve /menux edit main size big").contains("Size must be a number"));
        assertTrue(run("as Steve /menux edit main open-sound loud").contains("Invalid sound name."));
        assertTrue(run("as Steve /menux edit main short-command no/slash").contains("Command can only contain letters"));
        assertTrue(run("as Steve /menux edit main short-command menux").contains("Cannot use 'menux' as a short command."));
        assertTrue(run("as Steve /menux edit main colour red").contains("Unknown property: colour"));
        // The rejected edits above leave the saved size at 36.
        assertEquals(36, savedMenus().getConfigurationSection("menus").getConfigurationSection("main").getInt("size", 0));
    }

    @Test
    void addItemWritesDefaultItemAndShowsIt() throws Exception {
        startWithPlayers();
        // The material name emerald is upper-cased.
        assertTrue(run("as Steve /menux additem main 5 emerald").contains("Added item EMERALD to slot 5 in menu main"));
        ConfigurationSection item = savedMenus().getConfigurationSection("menus").getConfigurationSection("main")
                .getConfigurationSection("items").getConfigurationSection("5");
        assertEquals("EMERALD", item.getString("material", ""));
        // With no name given, the default is &f followed by the material.
        assertEquals("&fEMERALD", item.getString("name", ""));
        assertEquals(List.of("&7Item added via command", "&7Edit in menus.yml for more options"), item.getStringList("lore"));
        run("as Steve /menux open main");
        assertEquals(ChatColor.WHITE + "EMERALD", window("Steve").getItem(5).getItemMeta().getDisplayName());
        // The added item gets a default action that reports the click.
        assertTrue(run("click Steve 5").contains("You clicked on the EMERALD!"));
        // main has 27 slots, so slot 27 is the first invalid one.
        assertTrue(run("as Steve /menux additem main 27 stone").contains("Invalid slot! Must be between 0 and 26"));
        assertTrue(run("as Steve /menux additem main x stone").contains("Slot must be a number."));
        // mud is rejected as a material here.
        assertTrue(run("as Steve /menux additem main 5 mud").contains("Invalid material!"));
    }

    @Test
    void removeItemEmptiesTheSlot() throws Exception {
        startWithPlayers();
        assertTrue(run("as Steve /menux removeitem main 0").contains("Removed item from slot 0 in menu main"));
        assertFalse(savedMenus().getConfigurationSection("menus").getConfigurationSection("main")
                .getConfigurationSection("items").contains("0"));
        run("as Steve /menux open main");
        // The emptied slot falls back to the fill-empty pane.
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, window("Steve").getItem(0).getType());
        // Clicking a filler slot runs nothing and plays no click-sound.
        assertEquals("", run("click Steve 0"));
        assertTrue(run("as Steve /menux removeitem main 0").contains("No item exists in slot 0 of menu main"));
    }

    @Test
    void setActionReplacesTheClickTypeList() throws Exception {
        startWithPlayers();
        // The click type left is upper-cased to LEFT, and all remaining words become a single
        // action.
        assertTrue(run("as Steve /menux setaction main 0 left [message] now %player%")
                .contains("Set LEFT click action for slot 0 in menu main"));
        // The saved LEFT list holds only the new action, so the old one was replaced, not appended
        // to.
        assertEquals(List.of("[message] now %player%"), savedMenus().getConfigurationSection("menus")
                .getConfigurationSection("main").getConfigurationSection("items").getConfigurationSection("0")
                .getConfigurationSection("actions").getStringList("LEFT"));
        run("as Steve /menux open main");
        // The output starts with the new message, which shows the old LEFT action no longer runs.
        assertTrue(run("click Steve 0").startsWith("[Steve] now Steve\n[Steve] sound"));
        // double is not accepted as a click type name.
        assertTrue(run("as Steve /menux setaction main 0 double [message] x").contains("Invalid click type!"));
        assertTrue(run("as Steve /menux setaction main 9 left [message] x").contains("No item exists in slot 9"));
    }

    @Test
    void menuFileRulesRoundSizesClampAmountsAndSkipBadEntries() throws Exception {
        // This file tests clamping and skipping. Size 10 becomes 18, amount 0 becomes 1, and
        // STICKS is not a material. Slot 18 is outside 0 to 17 and "one" is not a slot number. MUD
        // is refused as a fill, WHEEL is not a click type, the animated item has no frames, and
        // sizes 60 and 0 fall outside 9 to 54.
        String out = start(NO_COOLDOWN, String.join("\n",
                "menus:",
                "  small:",
                "    size: 10",
                "    fill-empty: {material: MUD}",
                "    items:",
                "      0: {material: DIAMOND, amount: 0, actions: {WHEEL: ['[message] no'], LEFT: ['[message] yes']}}",
                "      1: {material: STICKS, amount: 100}",
                "      18: {material: DIAMOND}",
                "      one: {material: DIAMOND}",
                "    animated-items:",
                "      2: {interval: 1}",
                "  big: {size: 60}",
                "  tiny: {size: 0}",
                ""));
        assertTrue(out.contains("Invalid click type: WHEEL in menu small, slot 0"));
        assertTrue(out.contains("Invalid material: STICKS in menu small, slot 1"));
        assertTrue(out.contains("Invalid slot 18 for menu small! Must be between 0 and 17"));
        assertTrue(out.contains("Invalid slot number: one in menu small"));
        assertTrue(out.contains("Invalid fill material: MUD in menu small"));
        run("join Steve");
        assertTrue(run("as Steve /menux open big").contains("size 54"));
        assertTrue(run("as Steve /menux open tiny").contains("size 9"));
        run("as Steve /menux open small");
        StandInInventory window = window("Steve");
        assertEquals(18, window.getSize());
        // Amount 0 is raised to 1.
        assertEquals(1, window.getItem(0).getAmount());
        assertEquals(Material.STONE, window.getItem(1).getType());
        // The bad material falls back to STONE, and amount 100 is lowered to 64.
        assertEquals(64, window.getItem(1).getAmount());
        // With MUD refused, slot 17 still gets the black glass pane fill.
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, window.getItem(17).getType());
        // The invalid WHEEL entry is skipped, but LEFT from the same item still runs.
        assertTrue(run("click Steve 0").contains("[Steve] yes"));
        run("wait 3");
        // An animated item without frames never replaces the filler.
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, window.getItem(2).getType());
    }

    @Test
    void pointsIntegrationCallsPlayerPointsOnlyWhenPresent() throws Exception {
        start(NO_COOLDOWN, MENUS);
        // A fixed UUID string is used as the player id for the points calls.
        String id = "9a9f8a9e-0000-4000-8000-000000000001";
        // The integration is built directly on the running plugin, with PlayerPoints present.
        PlayerPointsIntegration points = new PlayerPointsIntegration(plugin);
        assertTrue(points.givePoints(id, 100));
        assertTrue(points.takePoints(id, 30));
        // 100 minus 30 leaves 70, so taking 71 fails and takes nothing.
        assertFalse(points.takePoints(id, 71));
        assertEquals(70, points.getPoints(id));
        assertEquals("999", points.formatNumber(999));
        assertEquals("1.0K", points.formatNumber(1000));
        // Below 1000 the number is printed plainly, thousands get one decimal and K, and millions
        // get one decimal and M.
        assertEquals("2.5M", points.formatNumber(2500000));
        // The second server lacks PlayerPoints, so a new integration built on it is disabled.
        start(NO_COOLDOWN, MENUS, "PlayerPoints");
        PlayerPointsIntegration absent = new PlayerPointsIntegration(plugin);
        assertFalse(absent.isEnabled());
        assertEquals(0, absent.getPoints(id));
        assertFalse(absent.givePoints(id, 5));
        assertFalse(absent.takePoints(id, 5));
        // When disabled, PlayerPoints placeholders are returned untouched.
        assertEquals("%playerpoints_points%", absent.parsePlaceholders("%playerpoints_points%", id));
    }
}
