package com.valrivex.warnnobility.notes;

import com.valrivex.warnnobility.warmap.MapTool;
import com.valrivex.warnnobility.warmap.WarStroke;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-player pen notes, stored as {@link SavedData} on the overworld.
 * Strokes are bucketed by player, then dimension.
 */
public final class NoteBook extends SavedData {
    /**
     * This is the saved-data key, so renaming it leaves existing notes behind.
     */
    private static final String FILE = "warnnobility_notes";

    /**
     * Per player, then per dimension. Strokes are kept in drawing order, because undo removes the
     * last one.
     */
    private final Map<UUID, Map<ResourceLocation, List<WarStroke>>> notes = new HashMap<>();

    /**
     * One-slot undo for {@link #clear}: the lines a wipe took, per player and dimension, kept until that
     * dimension is cleared again (replace, not stack) so {@link #undo} can bring them back. Saved alongside
     * the notes.
     */
    private final Map<UUID, Map<ResourceLocation, List<WarStroke>>> cleared = new HashMap<>();

    /** Upper bound per map — keeps a pathological client from eating the save file. */
    public static final int MAX_PER_DIM = 2000;

    /**
     * Always stored on the overworld, so one instance holds every dimension's notes.
     */
    public static NoteBook get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(NoteBook::new, NoteBook::load, null), FILE);
    }

    /** The live list for {@code dim}, or an empty list if there is none. */
    public List<WarStroke> strokes(UUID player, ResourceLocation dim) {
        Map<ResourceLocation, List<WarStroke>> byDim = notes.get(player);
        if (byDim == null) return List.of();
        List<WarStroke> l = byDim.get(dim);
        // This is the live list. Writing to it skips MAX_PER_DIM and setDirty.
        return l == null ? List.of() : l;
    }

    public boolean add(UUID player, ResourceLocation dim, WarStroke stroke) {
        List<WarStroke> l = notes.computeIfAbsent(player, k -> new HashMap<>())
                .computeIfAbsent(dim, k -> new ArrayList<>());
        // Once a list is full, the stroke is refused and nothing is marked dirty.
        if (l.size() >= MAX_PER_DIM) return false;
        l.add(stroke);
        setDirty();
        return true;
    }

    /**
     * Erases every stroke that passes within {@code radius} of (x, z).
     * Returns the number removed.
     */
    public int erase(UUID player, ResourceLocation dim, double x, double z, double radius) {
        Map<ResourceLocation, List<WarStroke>> byDim = notes.get(player);
        if (byDim == null) return 0;
        List<WarStroke> l = byDim.get(dim);
        if (l == null) return 0;
        // Distances are compared squared, so no square root is needed. A negative radius squares
        // to the same value: -3 acts like 3.
        double r2 = radius * radius;
        int before = l.size();
        l.removeIf(s -> nearAny(s, x, z, r2));
        int gone = before - l.size();
        if (gone > 0) setDirty();
        return gone;
    }

    /**
     * Undoes one step on {@code dim}: pops the last live stroke, or — if the slate is already empty —
     * brings back whatever the most recent wipe took. Returns {@code true} if something changed.
     */
    public boolean undo(UUID player, ResourceLocation dim) {
        Map<ResourceLocation, List<WarStroke>> byDim = notes.get(player);
        List<WarStroke> l = byDim == null ? null : byDim.get(dim);
        // Live strokes are undone first. The wiped set only comes back once the dimension is
        // empty.
        if (l != null && !l.isEmpty()) {
            l.remove(l.size() - 1);
            setDirty();
            return true;
        }
        return restoreCleared(player, dim);
    }

    /** Gives back the last wiped set for {@code dim}, if there is one. Single-slot: consumed on restore. */
    private boolean restoreCleared(UUID player, ResourceLocation dim) {
        Map<ResourceLocation, List<WarStroke>> byDim = cleared.get(player);
        if (byDim == null) return false;
        List<WarStroke> back = byDim.remove(dim);
        // An empty stored set counts as nothing restored, but its slot is still consumed.
        if (back == null || back.isEmpty()) return false;
        if (byDim.isEmpty()) cleared.remove(player);
        // The live list is empty or absent here, so this put loses nothing. Copying keeps the two
        // maps from sharing a list.
        notes.computeIfAbsent(player, k -> new HashMap<>()).put(dim, new ArrayList<>(back));
        setDirty();
        return true;
    }

    /** How many strokes the last wipe on {@code dim} took and {@link #undo} could restore. */
    public int clearedCount(UUID player, ResourceLocation dim) {
        Map<ResourceLocation, List<WarStroke>> byDim = cleared.get(player);
        if (byDim == null) return 0;
        List<WarStroke> l = byDim.get(dim);
        return l == null ? 0 : l.size();
    }

    /**
     * Drops every pen note on {@code dim}. The whole set is kept for one-step {@link #undo}.
     * Returns {@code true} only when it removed something.
     */
    public boolean clear(UUID player, ResourceLocation dim) {
        Map<ResourceLocation, List<WarStroke>> byDim = notes.get(player);
        if (byDim == null) return false;
        List<WarStroke> l = byDim.remove(dim);
        // An empty or missing dimension returns false and leaves the earlier undo slot untouched.
        if (l == null || l.isEmpty()) return false;
        // Replaces any earlier wipe for this dimension. Only the latest one can be undone.
        cleared.computeIfAbsent(player, k -> new HashMap<>()).put(dim, new ArrayList<>(l));
        setDirty();
        return true;
    }

    /**
     * True when any segment of the stroke (or its single point) lies within the radius; for a box,
     * any side of its outline, and for a circle, its rim.
     */
    private static boolean nearAny(WarStroke s, double x, double z, double r2) {
        double[] p = s.pts;
        // Coordinates are (x, z) pairs. With fewer than two values there is no point, and a
        // trailing odd value is never read.
        if (p.length < 2) return false;
        if (p.length == 2) {            // a single point
            double dx = p[0] - x, dz = p[1] - z;
            return dx * dx + dz * dz <= r2;
        }
        // A box keeps two corners and a circle its centre and a rim point, as they are drawn.
        int l = p.length / 2 * 2 - 2;
        if (s.tool == MapTool.BOX) p = new double[] { p[0], p[1], p[l], p[1], p[l], p[l + 1], p[0], p[l + 1], p[0], p[1] };
        if (s.tool == MapTool.CIRCLE) {
            double d = Math.hypot(x - p[0], z - p[1]) - Math.hypot(p[l] - p[0], p[l + 1] - p[1]);
            return d * d <= r2;
        }
        // Each step tests the segment between two consecutive points. For example, 6 values give
        // two segments: (p0,p1)-(p2,p3) and (p2,p3)-(p4,p5).
        for (int i = 0; i + 3 < p.length; i += 2) {
            if (segDist2(p[i], p[i + 1], p[i + 2], p[i + 3], x, z) <= r2) return true;
        }
        return false;
    }

    private static double segDist2(double x0, double z0, double x1, double z1, double px, double pz) {
        double dx = x1 - x0, dz = z1 - z0;
        double len2 = dx * dx + dz * dz;
        // A near-zero-length segment is treated as the point (x0, z0), which avoids dividing by
        // zero.
        double t = len2 <= 1e-9 ? 0 : ((px - x0) * dx + (pz - z0) * dz) / len2;
        // Clamping keeps the nearest point on the segment. For segment (0,0)-(10,0) and point
        // (15,3): t=1.5 becomes 1, the nearest point is (10,0), and the distance squared is
        // 25+9=34.
        t = t < 0 ? 0 : t > 1 ? 1 : t;
        double cx = x0 + t * dx, cz = z0 + t * dz;
        double ex = px - cx, ez = pz - cz;
        return ex * ex + ez * ez;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("Players", writeBooks(notes));
        tag.put("Cleared", writeBooks(cleared));
        return tag;
    }

    /** {@code Cleared} uses the same shape as {@code Players} so one reader serves both on {@link #load}. */
    private static ListTag writeBooks(Map<UUID, Map<ResourceLocation, List<WarStroke>>> src) {
        ListTag players = new ListTag();
        src.forEach((uuid, byDim) -> {
            ListTag dims = new ListTag();
            byDim.forEach((dim, list) -> {
                // Empty lists and players with no dimensions are not written.
                if (list.isEmpty()) return;
                CompoundTag d = new CompoundTag();
                d.putString("Dim", dim.toString());
                ListTag marks = new ListTag();
                for (WarStroke s : list) marks.add(s.toNbt());
                d.put("Marks", marks);
                dims.add(d);
            });
            if (dims.isEmpty()) return;
            CompoundTag p = new CompoundTag();
            p.putUUID("Player", uuid);
            p.put("Dims", dims);
            players.add(p);
        });
        return players;
    }

    public static NoteBook load(CompoundTag tag, HolderLookup.Provider registries) {
        NoteBook book = new NoteBook();
        // A missing key reads as an empty list, so saves without "Cleared" load with no undo slot.
        readBooks(tag.getList("Players", Tag.TAG_COMPOUND), book.notes);
        readBooks(tag.getList("Cleared", Tag.TAG_COMPOUND), book.cleared);
        return book;
    }

    private static void readBooks(ListTag players, Map<UUID, Map<ResourceLocation, List<WarStroke>>> into) {
        for (int i = 0; i < players.size(); i++) {
            CompoundTag p = players.getCompound(i);
            // Entries without a UUID are skipped. A dimension name that doesn't parse drops only
            // that dimension.
            if (!p.hasUUID("Player")) continue;
            UUID uuid = p.getUUID("Player");
            Map<ResourceLocation, List<WarStroke>> byDim = new HashMap<>();
            ListTag dims = p.getList("Dims", Tag.TAG_COMPOUND);
            for (int j = 0; j < dims.size(); j++) {
                CompoundTag d = dims.getCompound(j);
                ResourceLocation dim = ResourceLocation.tryParse(d.getString("Dim"));
                if (dim == null) continue;
                List<WarStroke> list = new ArrayList<>();
                ListTag marks = d.getList("Marks", Tag.TAG_COMPOUND);
                for (int k = 0; k < marks.size(); k++) list.add(WarStroke.fromNbt(marks.getCompound(k)));
                if (!list.isEmpty()) byDim.put(dim, list);
            }
            if (!byDim.isEmpty()) into.put(uuid, byDim);
        }
    }

    public static ResourceLocation dimOf(Level level) {
        return level.dimension().location();
    }
}
