package com.valrivex.warnnobility.notes.client;

import com.valrivex.warnnobility.notes.net.NoteActionPayload;
import com.valrivex.warnnobility.warmap.MapTool;
import com.valrivex.warnnobility.warmap.WarStroke;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side drawing session for the shared map notes. Holds the brush state, the in-progress
 * shape and the open text box, and sends finished edits to the server.
 */
public final class EditMode {

    private EditMode() {}

    /** Tool strip order, top to bottom. Erase is last. */
    public static final MapTool[] TOOLS = {
            MapTool.PEN, MapTool.LINE, MapTool.ARROW, MapTool.BOX,
            MapTool.CIRCLE, MapTool.TEXT, MapTool.ERASE };

    /** Eight ink colors (no alpha byte). Opaque alpha is added on draw. */
    public static final int[] COLORS = {
            0xD8402E, 0x2E5FD8, 0x3E8C3E, 0xE0B23C,
            0xE8E4D8, 0x1A1410, 0x8A4FC0, 0xE07A2E };

    private static boolean on = false;
    private static int tool = 0;
    private static int color = 0;
    private static int size = 2;   // 1..6

    /** World-space vertices of the shape being drawn, flat {@code [x,z, x,z, ...]}. */
    private static final List<Double> pending = new ArrayList<>();
    private static boolean drawing = false;

    /** Click-to-place text input. While open, typed characters are captured by the overlay. */
    private static boolean typing = false;
    private static double textX, textZ;
    private static final StringBuilder typed = new StringBuilder();

    // ---- session ----

    public static boolean on() { return on; }

    public static void toggle() {
        on = !on;
        // Turning edit mode off discards both the unfinished shape and the open text box, so
        // neither is sent later.
        if (!on) { cancel(); cancelText(); }
    }

    // ---- text entry ----

    public static boolean typing() { return typing; }
    public static String typedText() { return typed.toString(); }
    public static double textX() { return textX; }
    public static double textZ() { return textZ; }

    /** Open a text box anchored at a world point. */
    public static void beginText(double wx, double wz) {
        typing = true;
        textX = wx;
        textZ = wz;
        typed.setLength(0);
    }

    /** Append a typed character (up to 64). Called from the overlay's char handler. */
    public static void type(char c) {
        // Characters past 64 are dropped silently, and nothing is appended unless a box is open.
        if (typing && typed.length() < 64) {
            typed.append(c);
        }
    }

    public static void backspace() {
        if (typing && typed.length() > 0) {
            typed.setLength(typed.length() - 1);
        }
    }

    /** Send the text to the server and close the box. Empty input is discarded. */
    public static void commitText() {
        if (!typing) {
            return;
        }
        // Trimming makes a label of only spaces count as empty. The box is closed before the empty
        // check, so it closes either way.
        String label = typed.toString().trim();
        typing = false;
        typed.setLength(0);
        if (label.isEmpty()) {
            return;
        }
        WarStroke s = new WarStroke(MapTool.TEXT, color(),
                net.minecraft.client.Minecraft.getInstance().player.getUUID(), label,
                new double[] { textX, textZ }, size);
        PacketDistributor.sendToServer(NoteActionPayload.add(s));
    }

    public static void cancelText() {
        typing = false;
        typed.setLength(0);
    }

    public static MapTool tool() { return TOOLS[tool]; }
    public static int toolIndex() { return tool; }
    /**
     * Out-of-range indexes are ignored. A valid switch drops any unfinished shape, so points begun
     * with one tool are never committed as another.
     */
    public static void tool(int i) { if (i >= 0 && i < TOOLS.length) { tool = i; cancel(); } }

    public static int color() { return COLORS[color]; }
    public static int colorIndex() { return color; }
    public static void color(int i) { if (i >= 0 && i < COLORS.length) color = i; }

    public static int size() { return size; }
    /**
     * Clamped to 1..6, so 0 becomes 1 and 9 becomes 6.
     */
    public static void size(int s) { size = Math.max(1, Math.min(6, s)); }

    public static boolean drawing() { return drawing; }

    /** Flat {@code [x,z,...]} of the shape in progress, world coordinates. */
    public static double[] pendingPts() {
        // A fresh array on every call, so callers may keep or change it without touching the
        // pending list.
        double[] out = new double[pending.size()];
        for (int i = 0; i < out.length; i++) out[i] = pending.get(i);
        return out;
    }

    // ---- pointer ----

    /** Mouse-down on the board: start a shape at this world point. */
    public static void begin(double wx, double wz) {
        // Clearing first stops a shape that never got its mouse-up from being prefixed onto this
        // one.
        pending.clear();
        pending.add(wx);
        pending.add(wz);
        drawing = true;
    }

    /**
     * Drag: pen appends points as the cursor moves, shape tools track a single live endpoint.
     */
    public static void extend(double wx, double wz) {
        if (!drawing) {
            return;
        }
        if (tool() == MapTool.PEN) {
            int n = pending.size();
            if (n >= 2) {
                // This compares against the last stored point, not the last sample, so a slow drag
                // still adds a point once it has moved half a block in total.
                double lx = pending.get(n - 2), lz = pending.get(n - 1);
                // Skip samples that don't move (sub half-block) to keep the stroke lean.
                if (Math.abs(lx - wx) < 0.5 && Math.abs(lz - wz) < 0.5) {
                    return;
                }
            }
            pending.add(wx);
            pending.add(wz);
        } else {
            // Non-pen tools only track origin + current cursor: 4 slots max.
            while (pending.size() > 2) {
                pending.remove(pending.size() - 1);
            }
            pending.add(wx);
            pending.add(wz);
        }
    }

    /** Mouse-up: submit the finished shape to the server. */
    public static void commit() {
        if (!drawing) {
            return;
        }
        // State is reset before the checks, so a rejected shape is dropped too. Fewer than 4
        // values means a single point, such as a click without a drag, and it is never sent.
        // Transient tools are never sent either.
        drawing = false;
        double[] pts = pendingPts();
        pending.clear();
        MapTool t = tool();
        if (t.isTransient() || pts.length < 4) {
            return;
        }
        WarStroke s = new WarStroke(t, color(),
                net.minecraft.client.Minecraft.getInstance().player.getUUID(), "", pts, size);
        PacketDistributor.sendToServer(NoteActionPayload.add(s));
    }

    /** Drop the in-progress shape without sending anything. */
    public static void cancel() {
        pending.clear();
        drawing = false;
    }

    // ---- eraser / undo ----

    /** Ask the server to erase strokes within {@code radius} blocks of a world point. */
    public static void erase(double wx, double wz, double radius) {
        PacketDistributor.sendToServer(NoteActionPayload.erase(wx, wz, radius));
    }

    /** Ask the server to undo the last stroke. */
    public static void undo() {
        PacketDistributor.sendToServer(NoteActionPayload.undo());
    }

    /** Ask the server to clear all notes. */
    public static void clearAll() {
        PacketDistributor.sendToServer(NoteActionPayload.clear());
    }
}
