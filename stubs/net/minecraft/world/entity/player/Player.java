package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's player: an id, a level and a position. */
public abstract class Player {

    private final UUID uuid;
    private Level level;
    /**
     * Starts at y 64 here, where Minecraft's entities start at the origin.
     */
    private Vec3 position = new Vec3(0, 64, 0);

    protected Player(UUID uuid, Level level) { this.uuid = uuid; this.level = level; }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public Vec3 position() { return position; }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
}
