package com.valrivex.warnnobility.warmap;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** One mark on the map: a tool's shape through world points, or a label at one. */
public final class WarStroke {

    public final MapTool tool;
    /** RGB, no alpha. */
    public final int color;
    public final UUID owner;
    /** The text of a TEXT mark; empty for shapes. */
    public final String label;
    /** World points, flat {@code [x,z, x,z, ...]}. */
    public final double[] pts;
    /** Brush size, 1..6. */
    public final int size;

    public WarStroke(MapTool tool, int color, UUID owner, String label, double[] pts, int size) {
        this.tool = tool;
        this.color = color;
        this.owner = owner;
        this.label = label;
        this.pts = pts;
        this.size = size;
    }

    public CompoundTag toNbt() {
        CompoundTag t = new CompoundTag();
        t.putString("Tool", tool.name());
        t.putInt("Color", color);
        t.putUUID("Owner", owner);
        t.putString("Label", label);
        ListTag p = new ListTag();
        for (double v : pts) p.add(DoubleTag.valueOf(v));
        t.put("Pts", p);
        t.putInt("Size", size);
        return t;
    }

    public static WarStroke fromNbt(CompoundTag t) {
        ListTag p = t.getList("Pts", Tag.TAG_DOUBLE);
        double[] pts = new double[p.size()];
        for (int i = 0; i < pts.length; i++) pts[i] = p.getDouble(i);
        return new WarStroke(MapTool.valueOf(t.getString("Tool")), t.getInt("Color"), t.getUUID("Owner"),
                t.getString("Label"), pts, t.getInt("Size"));
    }
}
