/*
 * A client-side player built from a UUID and a level, adding nothing to Player.
 */
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's client-side player. */
public class LocalPlayer extends Player {
    public LocalPlayer(UUID uuid, Level level) { super(uuid, level); }
}
