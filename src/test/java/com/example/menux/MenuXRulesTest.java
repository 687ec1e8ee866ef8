/*
 * Pins down the lower-level rules the MenuX features rely on, using ServerTestBase's helpers and
 * mostly the shared MENUS file. In that file, slot 0 of main has LEFT, RIGHT, MIDDLE, SHIFT and
 * ANY action lists, and slot 3 has only LEFT.
 */
package com.example.menux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on: click type fallback, placeholder order, cooldown, permissions and
 * console senders.
 */
class MenuXRulesTest extends ServerTestBase {

    /**
     * ANY runs only for click types without their own list, and SHIFT covers both SHIFT_LEFT and
     * SHIFT_RIGHT.
     */
    @Test
    void anyRunsOnlyWhereTheClickTypeHasNoActionsAndBothShiftsAreShift() throws Exception {
        startWithPlayers();
        run("as Steve /menux open main");
        String left = run("click Steve 0 LEFT");
        assertTrue(left.contains("left Steve"));
        assertFalse(left.contains("any"));
        assertTrue(run("click Steve 0 SHIFT_LEFT").contains("[Steve] shift"));
        assertTrue(run("click Steve 0 SHIFT_RIGHT").contains("[Steve] shift"));
        assertTrue(run("click Steve 0 DOUBLE_CLICK").contains("[Steve] any"));
        assertTrue(run("click Steve 0 NUMBER_KEY").contains("[Steve] any"));
        // Slot 3 has no RIGHT and no ANY list, so a right click produces no output at all, not
        // even the click-sound.
        assertEquals("", run("click Steve 3 RIGHT"));
    }

    @Test
    void placeholdersRunBuiltInFirstThenPlayerPointsThenPlaceholderApi() throws Exception {
        // The players are named points and name so that %player% expands into further
        // placeholders. For points the text becomes "%playerpoints_points% %player_points%", and
        // for name it becomes "%playerpoints_name% %player_name%". Only the expected ones are
        // filled, which proves %player% is replaced first.
        start(NO_COOLDOWN, MENUS.replace("[message] left %player%", "[message] %playerpoints_%player%% %player_%player%%"));
        run("join points", "points give points 42", "join name", "points give name 7");
        run("as points /menux open main", "as name /menux open main");
        assertTrue(run("click points 0").contains("[points] 42 %player_points%"));
        assertTrue(run("click name 0").contains("[name] %playerpoints_name% name"));
    }

    @Test
    void secondOpenInsideTheCooldownIsRefused() throws Exception {
        start("menu-cooldown: 60000\n", MENUS);
        run("join Steve");
        assertTrue(run("as Steve /menux open main").contains("opened window"));
        // A missing menu is reported without a cooldown message.
        assertTrue(run("as Steve /menux open nope").contains("Menu nope does not exist."));
        String again = run("as Steve /m");
        assertTrue(again.contains("Please wait before opening another menu."));
        assertFalse(again.contains("opened window"));
    }

    @Test
    void permissionsGuardMenusAndAdminCommands() throws Exception {
        startWithPlayers();
        assertTrue(run("as Alex /menux open other").contains("You don't have permission to open this menu."));
        assertNull(window("Alex"));
        assertTrue(run("as Steve /menux open other").contains("opened window \"Other\""));
        // Each pair holds a subcommand and the phrase its refusal message must contain.
        String[][] refusals = {
            {"reload", "reload the config"}, {"create x X 9", "create menus"}, {"delete main", "delete menus"},
            {"edit main size 9", "edit menus"}, {"additem main 5 stone", "add items"},
            {"removeitem main 0", "remove items"}, {"setaction main 0 left x", "set actions"}};
        for (String[] refusal : refusals) {
            assertEquals("[Alex] [MenuX] You don't have permission to " + refusal[1] + ".", run("as Alex /menux " + refusal[0]));
        }
        // After all the refusals, main is still present with its size of 27.
        assertTrue(savedMenus().getConfigurationSection("menus").contains("main"));
        assertEquals(27, savedMenus().getConfigurationSection("menus").getConfigurationSection("main").getInt("size", 0));
    }

    @Test
    void consoleSenderIsRefused() throws Exception {
        startWithPlayers();
        // /menux refusals carry the [MenuX] prefix, while short-command refusals, namespaced or
        // not, do not.
        assertEquals("[MenuX] This command can only be used by players.", run("menux open main"));
        assertEquals("This command can only be used by players.", run("m"));
        assertEquals("This command can only be used by players.", run("menux:m"));
    }
}
