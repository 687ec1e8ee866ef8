/*
 * Shared harness for the MenuX tests. start writes the data files, builds a fresh StandInServer in
 * a JUnit temporary folder and loads MenuX from the test class path. run then feeds console lines
 * and returns what was printed since the previous call. stop runs after every test and at the
 * start of each start, so only one server is live at a time.
 */
package com.example.menux;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInInventory;
import standin.StandInServer;

/**
 * Starts the stand-in server on a temporary folder and loads MenuX from the class path, as the
 * server loads a plugin; console lines then act as players.
 */
abstract class ServerTestBase {
    /**
     * A zero cooldown lets a test open menus back to back.
     */
    static final String NO_COOLDOWN = "menu-cooldown: 0\n";
    /**
     * main exercises every click type, sounds, fill, placeholders and an animation, and other
     * needs a permission and closes on click. The five shop slots cover payment by money, payment
     * by points, a missing payment action, a bad cost and a bad points amount.
     */
    static final String MENUS = String.join("\n",
            "menus:",
            "  main:",
            "    title: '&aMain'",
            "    size: 27",
            "    short-command: m",
            "    open-sound: BLOCK_CHEST_OPEN",
            "    click-sound: UI_BUTTON_CLICK",
            "    fill-empty: {material: BLACK_STAINED_GLASS_PANE}",
            "    items:",
            "      0:",
            "        material: DIAMOND",
            "        name: '&bHi %player%'",
            "        lore: ['%world% %x% %y% %z%', '%playerpoints_points% %playerpoints_balance_formatted% %player_name%']",
            "        actions:",
            "          LEFT: ['[message] left %player%']",
            "          RIGHT: ['[console] eco give %player% 7', '[player] menux list']",
            "          MIDDLE: ['[broadcast] &ehello', '[sound] ENTITY_PLAYER_LEVELUP:0.5:2']",
            "          SHIFT: ['[message] shift']",
            "          ANY: ['[message] any']",
            "      1: {material: BOOK, actions: {ANY: ['[close]', '[message] after close']}}",
            "      2: {material: ARROW, actions: {ANY: ['[menu] other']}}",
            "      3: {material: PAPER, actions: {LEFT: ['menux list']}}",
            "    animated-items:",
            "      4: {interval: 5, frames: {a: {material: CLOCK, name: tick}, b: {material: COMPASS}}}",
            "  other:",
            "    title: Other",
            "    size: 9",
            "    permission: menux.other",
            "    close-on-click: true",
            "    items:",
            "      0: {material: EMERALD, actions: {ANY: ['[message] bye']}}",
            "  shop:",
            "    title: Shop",
            "    size: 9",
            "    shop-mode: true",
            "    items:",
            "      0: {material: GOLD_INGOT, actions: {ANY: ['[cost] 100', '[message] bought']}}",
            "      1: {material: EMERALD, actions: {ANY: ['[points] 10', '[message] bought']}}",
            "      2: {material: PAPER, actions: {ANY: ['[message] free']}}",
            "      3: {material: PAPER, actions: {ANY: ['[cost] lots', '[message] bought']}}",
            "      4: {material: PAPER, actions: {ANY: ['[points] 1.5', '[message] bought']}}",
            "");

    /**
     * JUnit supplies a new empty folder for each test.
     */
    @TempDir
    Path dir;
    StandInServer server;
    MenuX plugin;

    /**
     * Writes config.yml and menus.yml where given (null leaves them absent), starts the server
     * without the named stand-in plugins, loads MenuX, and gives what the start printed.
     */
    String start(String config, String menus, String... without) throws Exception {
        // Stopping first lets a test call start again to replace its server.
        stop();
        Path folder = Files.createDirectories(dataFolder());
        if (config != null) Files.writeString(folder.resolve("config.yml"), config);
        if (menus != null) Files.writeString(folder.resolve("menus.yml"), menus);
        // The server's own stream is discarded, so output is read only through takeOutput; without
        // names the plugins that are not loaded.
        server = new StandInServer(dir.toFile(), new PrintStream(OutputStream.nullOutputStream()), List.of(without));
        ClassLoader loader = MenuX.class.getClassLoader();
        // plugin.yml is looked up with the loader that holds the MenuX classes.
        plugin = (MenuX) server.loadPlugin(loader, loader.getResource("plugin.yml"));
        // A call with no lines returns only what startup printed.
        return run();
    }

    /**
     * Starts with MENUS and no cooldown; Steve is op, Alex is not.
     */
    void startWithPlayers() throws Exception {
        start(NO_COOLDOWN, MENUS);
        run("join Steve", "op Steve", "join Alex");
    }

    /**
     * Acts on console lines and gives what was printed since the last call, colour codes
     * removed.
     */
    String run(String... lines) {
        for (String line : lines) server.line(line);
        // Lines are joined with \n and colour codes removed, so assertions can match plain text
        // across several lines.
        return ChatColor.stripColor(String.join("\n", server.takeOutput()));
    }

    StandInInventory window(String player) {
        // This is null once the player has no window open, which some tests assert.
        return server.player(player).getWindow();
    }

    Path dataFolder() {
        return dir.resolve("plugins").resolve("MenuX");
    }

    YamlConfiguration savedMenus() {
        // The file is reread from disk on every call, so it reflects the latest save.
        return YamlConfiguration.loadConfiguration(dataFolder().resolve("menus.yml").toFile());
    }

    @AfterEach
    void stop() throws IOException {
        // The null check covers tests that never started a server, and clearing the field keeps a
        // later call from stopping the same server twice.
        if (server != null) server.stop();
        server = null;
    }
}
