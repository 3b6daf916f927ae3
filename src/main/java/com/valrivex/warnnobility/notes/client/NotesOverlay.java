/*
 * Draws the shared note strokes over the atlas screen and turns left-clicks, drags, releases and
 * keys on that screen into calls on EditMode, which holds the brush and pending shape and sends
 * finished edits to the server. Strokes to draw come from ClientNotes.list(). Each event rebuilds
 * an AtlasBoard from the atlas projector, so screen pixels and world coordinates convert the same
 * way in input and rendering. The edit button, tool panel and their hit tests all derive from
 * editButtonRect, and the rect helpers mirror the y-advances in drawPanel, so a layout change must
 * update both. Handlers run at low priority and cancel the events they consume.
 */
package com.valrivex.warnnobility.notes.client;

import com.valrivex.warnnobility.atlas.client.AtlasScreenBridge;
import com.valrivex.warnnobility.atlas.client.MapCanvas;
import com.valrivex.warnnobility.atlas.client.MapProjector;
import com.valrivex.warnnobility.domain.client.DomainOverlay;
import com.valrivex.warnnobility.warmap.MapTool;
import com.valrivex.warnnobility.warmap.WarStroke;
import com.valrivex.warnnobility.warmap.client.AtlasBoard;
import com.valrivex.warnnobility.warmap.client.WarMapDraw;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Draws the shared notes onto the atlas and exposes edit mode: the toggle button, the tool panel
 * and mouse/keyboard input on the map. Strokes are placed through the atlas {@link MapProjector},
 * so they sit on world coordinates.
 */
@EventBusSubscriber(modid = "warnnobility", value = Dist.CLIENT)
public final class NotesOverlay {

    private NotesOverlay() {}

    // ---- edit panel layout ----

    private static final int PANEL_W = 98;
    /**
     * Tool rows and the Tools and Ink headers advance by ROW_H - 2 = 12 px.
     */
    private static final int ROW_H = 14;
    private static final int SWATCH = 11;

    /**
     * Indexed in step with EditMode.TOOLS; drawPanel reads TOOL_NAMES[i] for every tool index, so
     * both arrays need the same order and length.
     */
    private static final String[] TOOL_NAMES = { "Pen", "Line", "Arrow", "Box", "Circle", "Text", "Eraser" };

    // ---- helpers ----

    private static boolean isAtlas(Screen s) { return AtlasScreenBridge.isAtlas(s); }

    /** The {@link AtlasBoard} for this frame, or null if there is no usable projection. */
    private static AtlasBoard board(Screen atlas, int[] box) {
        // Without a projector there is no board; callers then skip map input and stroke drawing.
        MapProjector p = AtlasScreenBridge.projector(atlas);
        if (p == null) {
            return null;
        }
        // Derive the screen ppb and the world coordinates at screen-centre from the atlas projector.
        double[] origin = p.project(0, 0);
        // Projecting points 64 blocks apart on each axis measures the scale; the wide spacing
        // keeps rounding in the projector small.
        double[] alongX = p.project(64, 0);
        double[] alongZ = p.project(0, 64);
        if (origin == null || alongX == null || alongZ == null) {
            return null;
        }
        // Example: origin at x=100 and alongX at x=228 gives ppb = 128 / 64 = 2.0 pixels per
        // block. Only ppb goes to the board; ppbZ is used solely for cz and the check below.
        double ppb = (alongX[0] - origin[0]) / 64.0;
        double ppbZ = (alongZ[1] - origin[1]) / 64.0;
        // Written negated so NaN fails as well as zero, negative or flipped scales.
        if (!(ppb > 1e-6 && ppbZ > 1e-6)) {
            return null;
        }
        int mapW = box[2] - box[0];
        int mapH = box[3] - box[1];
        // World position at screen centre: un-project centre pixel back to world coords.
        double cx = ((box[0] + box[2]) / 2.0 - origin[0]) / ppb;
        double cz = ((box[1] + box[3]) / 2.0 - origin[1]) / ppbZ;
        return AtlasBoard.ofProjection(mapW, mapH, cx, cz, ppb);
    }

    /**
     * Half-open on the right and bottom edges, matching mapW = box[2] - box[0].
     */
    private static boolean inMap(int[] box, double mx, double my) {
        return mx >= box[0] && mx < box[2] && my >= box[1] && my < box[3];
    }

    // =====================================================
    //  Map input
    // =====================================================

    /** Eraser hit radius in blocks, scaled mildly with the brush size. */
    private static double eraseRadius(AtlasBoard ab) {
        // Same pixel radius drawCursor uses for the ring, so the hit area matches what is shown.
        // Size 2 gives 7 px, which at ppb 2 is 3.5 blocks.
        double screenR = 4 + EditMode.size() * 1.5;
        return screenR / ab.ppb;
    }

    /**
     * Mouse down: the edit toggle first, then the panel, then the map itself.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // Only the left button edits.
        if (!isAtlas(event.getScreen()) || event.getButton() != 0) {
            return;
        }
        Screen atlas = event.getScreen();
        double mx = event.getMouseX();
        double my = event.getMouseY();

        // Tested before EditMode.on() so the toggle works while edit mode is off.
        if (hitEditButton(atlas, mx, my)) {
            EditMode.toggle();
            event.setCanceled(true);
            return;
        }
        if (!EditMode.on()) {
            return;
        }
        // Panel clicks are consumed here so a click on a panel drawn over the map never starts a
        // stroke.
        if (handlePanelClick(atlas, mx, my)) {
            event.setCanceled(true);
            return;
        }
        int[] box = AtlasScreenBridge.mapBox(atlas);
        if (!inMap(box, mx, my)) {
            return;
        }
        AtlasBoard ab = board(atlas, box);
        if (ab == null) {
            return;
        }
        // An open text box is committed by the next canvas click.
        if (EditMode.typing()) {
            // Committing first means a click with the text tool places the old label and then
            // opens a new box at the click point.
            EditMode.commitText();
        }
        // The board maps pixel offsets inside the box, hence subtracting the box corner.
        double wx = ab.wx(mx - box[0]);
        double wz = ab.wz(my - box[1]);
        switch (EditMode.tool()) {
            case ERASE -> EditMode.erase(wx, wz, eraseRadius(ab));
            case TEXT -> EditMode.beginText(wx, wz);
            default -> EditMode.begin(wx, wz);
        }
        // Cancelling keeps the atlas screen from also acting on the click.
        event.setCanceled(true);
    }

    /** Drag: grow the in-progress shape, or keep erasing as the cursor sweeps. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDrag(ScreenEvent.MouseDragged.Pre event) {
        // Unlike onClick there is no inMap check here, so a shape keeps extending when the cursor
        // leaves the map, using world coordinates projected from outside the box.
        if (!isAtlas(event.getScreen()) || !EditMode.on() || event.getMouseButton() != 0) {
            return;
        }
        Screen atlas = event.getScreen();
        int[] box = AtlasScreenBridge.mapBox(atlas);
        AtlasBoard ab = board(atlas, box);
        if (ab == null) {
            return;
        }
        double mx = event.getMouseX();
        double my = event.getMouseY();
        double wx = ab.wx(mx - box[0]);
        double wz = ab.wz(my - box[1]);
        if (EditMode.tool() == MapTool.ERASE) {
            // Only erase while the cursor is over the map.
            if (!inMap(box, mx, my)) {
                return;
            }
            // Throttle so a fast sweep doesn't send a packet per frame.
            long now = System.currentTimeMillis();
            // At 30 ms a continuous sweep sends at most about 33 erase requests per second.
            if (now - lastErase >= 30) {
                lastErase = now;
                EditMode.erase(wx, wz, eraseRadius(ab));
            }
            // Cancelled even when throttled, so the atlas never sees erase drags.
            event.setCanceled(true);
            return;
        }
        // A drag with no prior begin, such as one started outside the map or with the text or
        // eraser tool, is left to the atlas.
        if (!EditMode.drawing()) {
            return;
        }
        EditMode.extend(wx, wz);
        event.setCanceled(true);
    }

    /**
     * Milliseconds of the last erase request; shared across drags, so it also spaces a new drag's
     * first erase.
     */
    private static long lastErase = 0;

    /** Release: submit the finished shape. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRelease(ScreenEvent.MouseButtonReleased.Pre event) {
        // A release anywhere commits, including outside the map box.
        if (!isAtlas(event.getScreen()) || !EditMode.on() || event.getButton() != 0) {
            return;
        }
        if (!EditMode.drawing()) {
            return;
        }
        EditMode.commit();
        event.setCanceled(true);
    }

    // ---- text box keys ----

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onChar(ScreenEvent.CharacterTyped.Pre event) {
        // There is no EditMode.on() test here; toggling edit mode off already clears typing.
        if (isAtlas(event.getScreen()) && EditMode.typing()) {
            // EditMode.type drops characters past 64.
            EditMode.type(event.getCodePoint());
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onKey(ScreenEvent.KeyPressed.Pre event) {
        if (!isAtlas(event.getScreen()) || !EditMode.on()) {
            return;
        }
        // While typing, only Enter, Esc and Backspace are consumed; other keys reach the atlas
        // screen and Ctrl+Z is not handled.
        if (EditMode.typing()) {
            switch (event.getKeyCode()) {
                case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> { // Enter, keypad Enter: place it.
                    EditMode.commitText();
                    event.setCanceled(true);
                }
                case GLFW.GLFW_KEY_ESCAPE -> { // Esc discards just the text.
                    // Cancelling Esc stops the screen from closing, so only the text box is
                    // discarded.
                    EditMode.cancelText();
                    event.setCanceled(true);
                }
                case GLFW.GLFW_KEY_BACKSPACE -> {
                    EditMode.backspace();
                    event.setCanceled(true);
                }
                default -> { }
            }
            return;
        }
        // Ctrl+Z undoes the last stroke.
        if (event.getKeyCode() == GLFW.GLFW_KEY_Z && Screen.hasControlDown()) {
            EditMode.undo();
            event.setCanceled(true);
        }
    }

    // =====================================================
    //  Rendering
    // =====================================================

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRender(ScreenEvent.Render.Post event) {
        if (!isAtlas(event.getScreen())) {
            return;
        }
        Screen atlas = event.getScreen();
        GuiGraphics g = event.getGuiGraphics();
        int[] box = AtlasScreenBridge.mapBox(atlas);
        // ab may be null; the edit button and panel are still drawn below.
        AtlasBoard ab = board(atlas, box);

        g.pose().pushPose();
        // Resetting the pushed matrix to identity draws everything in raw screen coordinates,
        // whatever transform the atlas left; popPose restores it.
        g.pose().last().pose().identity();
        g.pose().last().normal().identity();
        try {
            if (ab != null) {
                // Clips strokes and the text box to the map rectangle.
                g.enableScissor(box[0], box[1], box[2], box[3]);
                for (WarStroke s : ClientNotes.list()) {
                    // Drawn in list order, so later strokes paint over earlier ones.
                    WarMapDraw.stroke(MapCanvas.of(g), ab, box[0], box[1], s.tool, s.color, s.label, s.pts, s.size);
                }
                // The shape being drawn, live, so the stroke appears under the cursor.
                if (EditMode.on() && EditMode.drawing()) {
                    // pendingPts() returns a copy, so the preview cannot disturb the stored shape.
                    WarMapDraw.stroke(MapCanvas.of(g), ab, box[0], box[1], EditMode.tool(), EditMode.color(), "",
                            EditMode.pendingPts(), EditMode.size());
                }
                if (EditMode.on() && EditMode.typing()) {
                    drawTypingCaret(g, ab, box);
                }
                // Disabled before the cursor ring, button and panel, which lie partly or wholly
                // outside the map.
                g.disableScissor();
                if (EditMode.on()) {
                    drawCursor(g, ab, box, event.getMouseX(), event.getMouseY());
                }
            }
            drawEditButton(g, atlas);
            if (EditMode.on()) {
                drawPanel(g, atlas);
            }
        } catch (Throwable ignored) {
            // Must never throw out of a render event.
        } finally {
            g.pose().popPose();
        }
    }

    /** Inline text box at its anchor point, with a blinking caret. */
    private static void drawTypingCaret(GuiGraphics g, AtlasBoard ab, int[] box) {
        Font font = Minecraft.getInstance().font;
        // The anchor is stored in world coordinates, so the box follows the map when it pans or
        // zooms.
        int x = (int) (box[0] + ab.sx(EditMode.textX()));
        int y = (int) (box[1] + ab.sy(EditMode.textZ()));
        String s = EditMode.typedText();
        // Caret toggles every 500 ms.
        boolean caret = (System.currentTimeMillis() / 500) % 2 == 0;
        String shown = s + (caret ? "_" : "");
        int w = font.width(shown);
        // A 12 px tall backing, from 2 px above the baseline row to 10 px below it.
        g.fill(x - 2, y - 2, x + w + 2, y + 10, 0xC0140F0A);
        g.drawString(font, shown, x, y, EditMode.color() | 0xFF000000, false);
        g.drawString(font, "Enter to place, Esc to discard", x, y + 12, 0xFF9A8C70, false);
    }

    /** Eraser ring under the cursor while it is over the map. */
    private static void drawCursor(GuiGraphics g, AtlasBoard ab, int[] box, double mx, double my) {
        if (EditMode.tool() == MapTool.ERASE) {
            if (!inMap(box, mx, my)) {
                return;
            }
            // Pixel radius from the same formula as eraseRadius.
            int r = (int) Math.round(4 + EditMode.size() * 1.5);
            ring(g, (int) mx, (int) my, r, 0xFFD8402E);
        }
    }

    /** A 1px ring drawn as 32 single-pixel fills. */
    private static void ring(GuiGraphics g, int cx, int cy, int r, int argb) {
        for (int i = 0; i < 32; i++) {
            // Steps of PI/16 give 32 points around a full turn; on large radii the dots spread
            // apart.
            double a0 = i * Math.PI / 16;
            int x = cx + (int) Math.round(Math.cos(a0) * r);
            int y = cy + (int) Math.round(Math.sin(a0) * r);
            g.fill(x, y, x + 1, y + 1, argb);
        }
    }

    // =====================================================
    //  Edit-mode toggle + panel
    // =====================================================

    /** The toggle spans the legend card's width, sitting just below it. */
    private static int[] editButtonRect(Screen atlas) {
        int[] bl = DomainOverlay.legendCardBottomLeft(atlas);
        // Aligned to the legend card reported by DomainOverlay, 5 px wider on each side and ROW_H
        // + 4 = 18 px tall.
        return new int[] { bl[0] - 5, bl[1] + 4, bl[0] + DomainOverlay.legendWidth() + 5, bl[1] + 4 + ROW_H + 4 };
    }

    private static boolean hitEditButton(Screen atlas, double mx, double my) {
        int[] r = editButtonRect(atlas);
        return mx >= r[0] && mx < r[2] && my >= r[1] && my < r[3];
    }

    private static void drawEditButton(GuiGraphics g, Screen atlas) {
        int[] r = editButtonRect(atlas);
        Font font = Minecraft.getInstance().font;
        boolean on = EditMode.on();
        g.fill(r[0], r[1], r[2], r[3], on ? 0xE03A2A12 : 0xE0140F0A);
        g.renderOutline(r[0], r[1], r[2] - r[0], r[3] - r[1], 0xFF120D08);
        g.renderOutline(r[0] + 1, r[1] + 1, r[2] - r[0] - 2, r[3] - r[1] - 2, on ? 0xFFE6C87A : 0xFF8A6A3C);
        String label = (on ? "\u2611 " : "\u2610 ") + "Edit Mode";
        g.drawString(font, label, r[0] + 6, r[1] + 6, on ? 0xFFE6C87A : 0xFFB7A98C, false);
    }

    /** Panel anchors just under the toggle, stacked downward. */
    private static int[] panelOrigin(Screen atlas) {
        int[] r = editButtonRect(atlas);
        // Shares the button's left edge, 4 px below it.
        return new int[] { r[0], r[3] + 4 };
    }

    private static void drawPanel(GuiGraphics g, Screen atlas) {
        int[] o = panelOrigin(atlas);
        int x = o[0], y = o[1];
        Font font = Minecraft.getInstance().font;
        int h = panelHeight();
        // The panel is PANEL_W + 10 = 108 px wide.
        g.fill(x, y, x + PANEL_W + 10, y + h, 0xE0140F0A);
        g.renderOutline(x, y, PANEL_W + 10, h, 0xFF120D08);
        g.renderOutline(x + 1, y + 1, PANEL_W + 10 - 2, h - 2, 0xFF8A6A3C);

        int ty = y + 5;
        // Tools header + list.
        g.drawString(font, "Tools", x + 6, ty, 0xFFC9A95E, false);
        ty += ROW_H - 2;
        for (int i = 0; i < EditMode.TOOLS.length; i++) {
            boolean sel = EditMode.toolIndex() == i;
            if (sel) {
                // Matches the tool-row hit box in handlePanelClick, ry - 1 to ry + ROW_H - 3.
                g.fill(x + 4, ty - 1, x + PANEL_W + 6, ty + ROW_H - 3, 0x33FFFFFF);
            }
            g.drawString(font, TOOL_NAMES[i], x + 8, ty + 1, sel ? 0xFFFFFFFF : 0xFFB7A98C, false);
            ty += ROW_H - 2;
        }
        ty += 4;
        // Ink colors.
        g.drawString(font, "Ink", x + 6, ty, 0xFFC9A95E, false);
        ty += ROW_H - 2;
        for (int i = 0; i < EditMode.COLORS.length; i++) {
            int[] c = colorChipRect(atlas, i);
            g.fill(c[0], c[1], c[2], c[3], EditMode.COLORS[i] | 0xFF000000);
            g.renderOutline(c[0], c[1], c[2] - c[0], c[3] - c[1],
                    EditMode.colorIndex() == i ? 0xFFFFFFFF : 0xFF120D08);
        }
        // Moves ty to the same row that sizeTop returns.
        ty += SWATCH + 6;
        // Size.
        int[] minus = sizeBtnRect(atlas, false);
        int[] plus = sizeBtnRect(atlas, true);
        // Only the label uses ty; the buttons take their position from sizeBtnRect.
        g.drawString(font, "Size " + EditMode.size(), x + 6, ty + 2, 0xFFB7A98C, false);
        button(g, font, minus, "-");
        button(g, font, plus, "+");
        ty += ROW_H + 2;
        // Undo and clear-all, both handled by the server.
        button(g, font, undoRect(atlas), "Undo");
        button(g, font, clearRect(atlas), "Clear All");
    }

    private static int panelHeight() {
        // With 7 tools: toolsH = 12 + 84 = 96, inkH = 12 + 11 + 10 = 33, total 5 + 96 + 33 + 16 +
        // 16 + 6 = 172 px.
        int toolsH = ROW_H - 2 + EditMode.TOOLS.length * (ROW_H - 2);
        int inkH = ROW_H - 2 + SWATCH + 10;
        return 5 + toolsH + inkH + (ROW_H + 2) + (ROW_H + 2) + 6;
    }

    private static void button(GuiGraphics g, Font font, int[] r, String label) {
        g.fill(r[0], r[1], r[2], r[3], 0xE02A2118);
        g.renderOutline(r[0], r[1], r[2] - r[0], r[3] - r[1], 0xFF8A6A3C);
        g.drawString(font, label, r[0] + 4, r[1] + 3, 0xFFD8CCB0, false);
    }

    /**
     * Mirrors drawPanel: 5 px top padding plus the Tools header row.
     */
    private static int toolsTop(Screen atlas) { return panelOrigin(atlas)[1] + 5 + (ROW_H - 2); }

    /**
     * Tool rows, the 4 px gap, then the Ink header row.
     */
    private static int inkTop(Screen atlas) { return toolsTop(atlas) + EditMode.TOOLS.length * (ROW_H - 2) + 4 + (ROW_H - 2); }

    private static int sizeTop(Screen atlas) { return inkTop(atlas) + SWATCH + 6; }

    private static int[] colorChipRect(Screen atlas, int i) {
        // Chips sit 12 px apart and wrap to column 0 after eight, but y never changes, so a ninth
        // color would overlap the first. Chip 7 spans offsets 92 to 103.
        int x = panelOrigin(atlas)[0] + 8 + (i % 8) * (SWATCH + 1);
        int y = inkTop(atlas);
        return new int[] { x, y, x + SWATCH, y + SWATCH };
    }

    private static int[] sizeBtnRect(Screen atlas, boolean plus) {
        // Both buttons are 12 px wide: minus spans offsets 72 to 84 and plus 86 to 98.
        int x = panelOrigin(atlas)[0] + PANEL_W - (plus ? 12 : 26);
        int y = sizeTop(atlas);
        return new int[] { x, y, x + 12, y + ROW_H - 2 };
    }

    private static int[] undoRect(Screen atlas) {
        int x = panelOrigin(atlas)[0] + 6;
        // The action row sits one ROW_H + 2 below the size row, matching drawPanel's ty step.
        int y = sizeTop(atlas) + ROW_H + 2;
        return new int[] { x, y, x + 42, y + ROW_H - 2 };
    }

    private static int[] clearRect(Screen atlas) {
        // Undo ends at offset 48, so Clear All starts 4 px to its right and ends at 102, inside
        // the 108 px panel.
        int x = panelOrigin(atlas)[0] + 52;
        int y = sizeTop(atlas) + ROW_H + 2;
        return new int[] { x, y, x + 50, y + ROW_H - 2 };
    }

    private static boolean in(int[] r, double mx, double my) { return mx >= r[0] && mx < r[2] && my >= r[1] && my < r[3]; }

    /**
     * Checked in drawing order and the first hit wins; returning true tells onClick to consume the
     * click.
     */
    private static boolean handlePanelClick(Screen atlas, double mx, double my) {
        int toolsY = toolsTop(atlas);
        int px = panelOrigin(atlas)[0];
        for (int i = 0; i < EditMode.TOOLS.length; i++) {
            int ry = toolsY + i * (ROW_H - 2);
            if (mx >= px + 4 && mx < px + PANEL_W + 6 && my >= ry - 1 && my < ry + ROW_H - 3) {
                // EditMode.tool(i) also drops any shape in progress.
                EditMode.tool(i);
                return true;
            }
        }
        for (int i = 0; i < EditMode.COLORS.length; i++) {
            if (in(colorChipRect(atlas, i), mx, my)) {
                EditMode.color(i);
                return true;
            }
        }
        if (in(sizeBtnRect(atlas, false), mx, my)) {
            // EditMode.size clamps to 1..6, so extra presses at the limits do nothing.
            EditMode.size(EditMode.size() - 1);
            return true;
        }
        if (in(sizeBtnRect(atlas, true), mx, my)) {
            EditMode.size(EditMode.size() + 1);
            return true;
        }
        if (in(undoRect(atlas), mx, my)) {
            EditMode.undo();
            return true;
        }
        if (in(clearRect(atlas), mx, my)) {
            // Sent at once, with no confirmation step.
            EditMode.clearAll();
            return true;
        }
        return false;
    }

}
