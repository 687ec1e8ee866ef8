// Stand-in for the server API's HumanEntity, written from MenuX's calls; not the real server API.
package org.bukkit.entity;

/**
 * What inventory events hand out; MenuX casts it to Player.
 */
public interface HumanEntity {
}
