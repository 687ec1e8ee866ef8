/*
 * Connects the menu plugin to the PlayerPoints plugin. The constructor looks up PlayerPoints once
 * and, only if it is loaded and enabled, caches its API and sets the flag that every other method
 * checks first. Point lookups and transfers take the player's UUID as a string. Placeholder
 * parsing replaces the plain and formatted balance tokens in menu text with the player's current
 * points.
 */
package com.example.menux;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.black_ixx.playerpoints.PlayerPoints;
import org.black_ixx.playerpoints.PlayerPointsAPI;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PlayerPointsIntegration {
    
    private MenuX plugin;
    private PlayerPointsAPI ppAPI;
    /**
     * Set true only by setup; while false, lookups return 0 and transfers return false without
     * touching the API.
     */
    private boolean enabled = false;
    
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("%([^%]+)%");
    private static final Pattern PP_PLACEHOLDER_PATTERN = Pattern.compile("%playerpoints_(?:balance|points)%");
    /**
     * Kept separate because the plain pattern needs the closing % right after balance or points,
     * so it never matches the _formatted tokens.
     */
    private static final Pattern PP_PLACEHOLDER_PATTERN_FORMATTED = Pattern.compile("%playerpoints_(?:balance|points)_formatted%");
    
    public PlayerPointsIntegration(MenuX plugin) {
        this.plugin = plugin;
        setupPlayerPoints();
    }
    
    private void setupPlayerPoints() {
        Plugin ppPlugin = Bukkit.getPluginManager().getPlugin("PlayerPoints");
        
        if (ppPlugin != null && ppPlugin.isEnabled()) {
            this.ppAPI = PlayerPoints.getInstance().getAPI();
            this.enabled = true;
            plugin.log("&aPlayerPoints integration enabled successfully!");
        } else {
            plugin.log("&ePlayerPoints not found. PlayerPoints functionality will be disabled.");
        }
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public int getPoints(String playerUUID) {
        if (!enabled) return 0;
        // UUID.fromString throws IllegalArgumentException on a malformed string, and nothing here
        // catches it.
        return ppAPI.look(UUID.fromString(playerUUID));
    }
    
    public boolean takePoints(String playerUUID, int amount) {
        if (!enabled) return false;
        return ppAPI.take(UUID.fromString(playerUUID), amount);
    }
    
    public boolean givePoints(String playerUUID, int amount) {
        if (!enabled) return false;
        return ppAPI.give(UUID.fromString(playerUUID), amount);
    }
    
    public String formatNumber(int number) {
        // For example, 1500 gives "1.5K" and 2500000 gives "2.5M"; String.format uses the default
        // locale, so the decimal separator may differ.
        if (number < 1000) {
            return String.valueOf(number);
        } else if (number < 1000000) {
            double result = number / 1000.0;
            return String.format("%.1fK", result);
        } else {
            double result = number / 1000000.0;
            return String.format("%.1fM", result);
        }
    }
    
    public String parsePlaceholders(String text, String playerUUID) {
        // When disabled, the tokens are left in the text unchanged.
        if (!enabled || text == null) return text;
        
        // Substituir placeholders do PlayerPoints
        Matcher ppMatcher = PP_PLACEHOLDER_PATTERN.matcher(text);
        // find() is checked first so the balance is only fetched when a token is present;
        // replaceAll then replaces every occurrence.
        if (ppMatcher.find()) {
            int points = getPoints(playerUUID);
            text = ppMatcher.replaceAll(String.valueOf(points));
        }
        
        // Substituir placeholders formatados do PlayerPoints
        Matcher formattedMatcher = PP_PLACEHOLDER_PATTERN_FORMATTED.matcher(text);
        if (formattedMatcher.find()) {
            int points = getPoints(playerUUID);
            text = formattedMatcher.replaceAll(formatNumber(points));
        }
        
        return text;
    }
}
