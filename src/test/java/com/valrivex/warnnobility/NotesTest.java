/*
 * Plays map-notes sessions through the host on a fresh run folder and checks both what the host
 * prints and the brush and note state left behind. Each test opens the atlas at the player's spot,
 * so screen 230,180 is block 0,0 at 2 pixels a block. Most numbers below come from that and from
 * Session's fixed panel points. The last test checks the network payload alone, with no host.
 */
package com.valrivex.warnnobility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrivex.warnnobility.notes.client.ClientNotes;
import com.valrivex.warnnobility.notes.client.EditMode;
import com.valrivex.warnnobility.notes.net.NoteActionPayload;
import com.valrivex.warnnobility.warmap.MapTool;
import com.valrivex.warnnobility.warmap.WarStroke;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The map-notes jobs on the opened atlas, played through the host. */
class NotesTest {

    /**
     * JUnit gives each test method its own empty folder, so the host's saved world and config
     * start empty in every test.
     */
    @TempDir Path run;

    private static List<MapTool> tools() { return ClientNotes.list().stream().map(s -> s.tool).toList(); }

    @Test
    void toggleShowsThePanelAndTurningOffDropsUnfinishedWork() {
        try (Session s = new Session(run)) {
            List<String> off = s.run("open", "render");
            assertTrue(off.contains("text 461 100 #FFB7A98C 1 \"\u2610 Edit Mode\""));
            assertFalse(off.stream().anyMatch(l -> l.endsWith("\"Tools\"")));
            assertTrue(s.run(Session.TOGGLE, "render").contains("text 461 121 #FFC9A95E 1 \"Tools\""));
            s.run("press 100 100", "drag 150 150");
            assertTrue(EditMode.drawing());
            // Edit mode goes off and back on, then Text is chosen (tool 5 is the press at
            // 470,197), and a click on the map opens a text box.
            s.run(Session.TOGGLE, Session.TOGGLE, Session.tool(5), "press 100 100");
            assertTrue(EditMode.typing());
            s.run(Session.TOGGLE);
            // Turning edit mode off has to end both the open text box and any stroke in progress.
            assertFalse(EditMode.drawing() || EditMode.typing());
        }
    }

    @Test
    void panelPicksToolInkAndClampedSize() {
        try (Session s = new Session(run)) {
            s.run("open", Session.TOGGLE, Session.tool(4), Session.ink(6));
            assertEquals(MapTool.CIRCLE, EditMode.tool());
            assertEquals(0x8A4FC0, EditMode.color());
            for (int i = 0; i < 6; i++) s.run(Session.PLUS);
            // Session starts the size at 2, and the panel is expected to end at 6 after six steps
            // up and at 1 after eight steps down, the ends it keeps the size to.
            assertEquals(6, EditMode.size());
            for (int i = 0; i < 8; i++) s.run(Session.MINUS);
            assertTrue(s.run("render").contains("text 461 252 #FFB7A98C 1 \"Size 1\""));
        }
    }

    /** Every control is hit where the panel draws it. */
    @Test
    void panelHitBoxesMeetWhatIsDrawn() {
        try (Session s = new Session(run)) {
            List<String> frame = s.run("open", Session.TOGGLE, "render");
            String[] names = { "Pen", "Line", "Arrow", "Box", "Circle", "Text", "Eraser" };
            for (int i = 0; i < names.length; i++) {
                String n = names[i];
                // A text line splits as text, X, Y and so on, so the press lands on the label's
                // origin, which must fall inside that tool's hit box.
                String[] t = frame.stream().filter(l -> l.endsWith("\"" + n + "\"")).findFirst().orElseThrow().split(" ");
                s.run("press " + t[1] + " " + t[2]);
                assertEquals(i, EditMode.toolIndex(), n);
            }
            for (int i = 0; i < EditMode.COLORS.length; i++) {
                // The palette holds colours without alpha, while fills print opaque ARGB, hence
                // the added FF byte.
                String ink = String.format(" #%08X", EditMode.COLORS[i] | 0xFF000000);
                String[] f = frame.stream().filter(l -> l.startsWith("fill 4") || l.startsWith("fill 5"))
                        .filter(l -> l.endsWith(ink)).findFirst().orElseThrow().split(" ");
                s.run("press " + f[1] + " " + f[2]);
                assertEquals(i, EditMode.colorIndex());
            }
        }
    }

    @Test
    void shapesGoToTheServerAndComeBackWhereTheyWereDrawn() {
        try (Session s = new Session(run)) {
            s.run("open", Session.TOGGLE, Session.tool(3), Session.ink(1));
            List<String> box = s.shape(100, 100, 200, 160);
            assertEquals(List.of(), box);
            WarStroke b = ClientNotes.list().get(0);
            // Screen 100,100 is stored as block ((100-230)/2, (100-180)/2) = (-65, -40), so marks
            // are kept in world blocks, not pixels.
            assertEquals(-65, b.pts[0]);
            assertEquals(-40, b.pts[1]);
            List<String> frame = s.run("render");
            // At size 2 each edge is a fill one pixel either side of the drawn line, so the top
            // edge from 100 to 200 at y 100 becomes 99 99 201 101.
            for (String edge : List.of("fill 99 99 201 101", "fill 199 99 201 161", "fill 99 159 201 161", "fill 99 99 101 161")) {
                assertTrue(frame.contains(edge + " #FF2E5FD8"), edge);
            }
            for (int t : new int[] { 0, 1, 2, 4 }) {
                s.run(Session.tool(t));
                s.shape(250, 200, 300, 260);
            }
            assertEquals(List.of(MapTool.BOX, MapTool.PEN, MapTool.LINE, MapTool.ARROW, MapTool.CIRCLE), tools());
            // A click without a drag sends nothing, and a drag in edit mode doesn't pan the map.
            s.run("press 300 300", "release 300 300");
            assertEquals(5, ClientNotes.list().size());
            // The first box is still at the same pixels, so none of the drags in edit mode moved
            // the map.
            assertTrue(s.run("render").contains("fill 99 99 201 101 #FF2E5FD8"));
        }
    }

    @Test
    void textIsTypedPlacedOrDropped() {
        try (Session s = new Session(run)) {
            // Backspace (key 259) removes the p of Camp, and the second type adds p! back, giving
            // Camp!.
            s.run("open", Session.TOGGLE, Session.tool(5), "press 130 120", "type Camp", "key 259", "type p!");
            assertTrue(s.run("key 257", "render").contains("text 130 120 #FFD8402E 1 \"Camp!\""));
            // Esc drops the second box and leaves the atlas open; a blank label is not placed.
            s.run("press 200 200", "type Gone", "key 256", "press 210 210", "type    ", "key 257");
            // Esc reaches Screen.keyPressed, which clears the screen, unless the KeyPressed.Pre
            // event is cancelled, so a screen still open means the notes code consumed it.
            assertNotNull(Minecraft.getInstance().screen);
            assertEquals(List.of("Camp!"), ClientNotes.list().stream().map(n -> n.label).toList());
            // A click elsewhere places the open box; at most 64 characters are kept.
            s.run("press 220 220", "type " + "x".repeat(70), "press 300 300");
            assertEquals(64, ClientNotes.list().get(1).label.length());
        }
    }

    @Test
    void eraserTakesMarksUnderItAndShowsItsRing() {
        try (Session s = new Session(run)) {
            s.run("open", Session.TOGGLE, Session.tool(3));
            s.shape(100, 100, 200, 160);
            s.shape(300, 200, 320, 220);
            // Eraser is tool 6 (the press at 470,209); one press at 101,101 on the first box's
            // edge takes that box and leaves the other.
            s.run(Session.tool(6), "press 101 101");
            assertEquals(List.of(MapTool.BOX), tools());
            s.run("press 250 150", "drag 310 201");
            assertEquals(List.of(), tools());
            // With no marks left, the fills in ink 0's colour whose left edge is written from 2
            // are expected to be the ring around the pointer at 250,150, 32 of them.
            long ring = s.run("move 250 150", "render").stream().filter(l -> l.startsWith("fill 2") && l.endsWith(" #FFD8402E")).count();
            assertEquals(32, ring);
        }
    }

    @Test
    void undoAndClearAllTakeBackAndBringBack() {
        try (Session s = new Session(run)) {
            s.run("open", Session.TOGGLE, Session.tool(1));
            for (int i = 0; i < 3; i++) s.shape(100, 100 + 20 * i, 200, 100 + 20 * i);
            // The panel's Undo and Ctrl+Z (key 90 with Ctrl) each take back one mark, which leaves
            // the first line.
            s.run(Session.UNDO, "key 90 ctrl");
            assertEquals(1, ClientNotes.list().size());
            s.shape(100, 200, 200, 200);
            assertEquals(List.of("actionbar: Cleared 2 marks. Undo puts them back."), s.run(Session.CLEAR));
            assertEquals(0, ClientNotes.list().size());
            s.run(Session.UNDO);
            assertEquals(2, ClientNotes.list().size());
        }
    }

    @Test
    void withEditModeOffADragPansAndTheMarksMoveWithTheMap() {
        try (Session s = new Session(run)) {
            s.run("open", Session.TOGGLE, Session.tool(3));
            s.shape(100, 100, 200, 160);
            // With edit mode off, the drag from 300,300 to 320,290 moves 20 and -10 pixels, so
            // AtlasScreen shifts its centre by -10 and +5 blocks.
            s.run(Session.TOGGLE, "press 300 300", "drag 320 290", "release 320 290");
            // The box's top edge, 99 99 201 101 before the pan, moves with the map by the same 20
            // and -10 pixels.
            assertTrue(s.run("render").contains("fill 119 89 221 91 #FFD8402E"));
            assertEquals(1, ClientNotes.list().size());
        }
    }

    @Test
    void strokePayloadSurvivesTheWire() {
        UUID owner = UUID.randomUUID();
        WarStroke w = new WarStroke(MapTool.TEXT, 0x3E8C3E, owner, "Ford", new double[] { -1.5, 2.25 }, 4);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        // An add action is encoded into one buffer and decoded from a new buffer over its bytes,
        // so only the bytes carry the stroke across.
        NoteActionPayload.STREAM_CODEC.encode(buf, NoteActionPayload.add(w));
        NoteActionPayload p = NoteActionPayload.STREAM_CODEC.decode(new RegistryFriendlyByteBuf(buf.toByteArray()));
        WarStroke r = WarStroke.fromNbt(p.stroke());
        assertEquals(NoteActionPayload.ADD, p.action());
        assertEquals(List.of(MapTool.TEXT, 0x3E8C3E, owner, "Ford", 4), List.of(r.tool, r.color, r.owner, r.label, r.size));
        assertEquals(List.of(-1.5, 2.25), List.of(r.pts[0], r.pts[1]));
    }
}
