/*
 * Checks notes two ways. Through a running Session it sends payloads and drives the atlas screen,
 * to see that marks stay in their dimension, are pushed again on respawn and login, empty on
 * logout and survive a restart. On a bare NoteBook it checks erase by distance, undo of pops and
 * wipes, the cap per player and dimension, and a save and load round trip. marks() counts what the
 * client currently holds.
 */
package com.valrivex.warnnobility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrivex.warnnobility.notes.NoteBook;
import com.valrivex.warnnobility.notes.client.ClientNotes;
import com.valrivex.warnnobility.notes.client.EditMode;
import com.valrivex.warnnobility.notes.net.NoteActionPayload;
import com.valrivex.warnnobility.notes.net.NotesSyncPayload;
import com.valrivex.warnnobility.warmap.MapTool;
import com.valrivex.warnnobility.warmap.WarStroke;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Notes kept per player and dimension on the server, synced and saved; and NoteBook's rules. */
class NoteBookTest {

    private static final ResourceLocation OVERWORLD = ResourceLocation.withDefaultNamespace("overworld");
    private static final UUID A = UUID.randomUUID(), B = UUID.randomUUID();

    @TempDir Path run;

    /**
     * A LINE mark owned by A through the given points. The book's player key is passed separately
     * at each call.
     */
    private static WarStroke line(double... pts) { return new WarStroke(MapTool.LINE, 0, A, "", pts, 2); }

    private static int marks() { return ClientNotes.list().size(); }

    @Test
    void marksStayInTheirDimension() {
        try (Session s = new Session(run)) {
            // A box drawn in the overworld must not appear once the atlas is opened in the nether.
            s.run("open", Session.TOGGLE, Session.tool(3));
            s.shape(100, 100, 200, 160);
            s.run("dim minecraft:the_nether", "open");
            assertEquals(0, marks());
            assertFalse(s.run("render").contains("fill 99 99 201 101 #FFD8402E"));
            // Two shapes are drawn in the nether; back in the overworld, only the box is listed.
            s.shape(100, 100, 120, 120);
            s.shape(100, 100, 140, 140);
            s.run("dim minecraft:overworld", "open");
            assertTrue(s.run("render").contains("fill 99 99 201 101 #FFD8402E"));
            assertEquals(1, marks());
        }
    }

    @Test
    void marksArePushedOnJoinAndRespawnAndDroppedOnLogout() {
        try (Session s = new Session(run)) {
            s.run("open", Session.TOGGLE, Session.tool(1));
            s.shape(100, 100, 200, 100);
            // Press and drag without a release leaves a stroke in progress, which logout must end.
            s.run("press 100 150", "drag 120 150");
            // The client's list is emptied by hand, so the single mark after respawn can only come
            // from the server.
            ClientNotes.accept(new NotesSyncPayload(OVERWORLD, List.of()));
            s.run("respawn");
            assertEquals(1, marks());
            s.run("logout");
            assertEquals(0, marks());
            assertFalse(EditMode.drawing());
            s.run("login");
            assertEquals(1, marks());
        }
    }

    @Test
    void marksAndTheLastWipeSurviveARestart() {
        try (Session s = new Session(run)) {
            s.run("open", Session.TOGGLE, Session.tool(1));
            s.shape(100, 100, 200, 100);
            s.run("restart");
            assertEquals(1, marks());
            // Clear, restart, then undo brings back the wiped mark, so the wipe itself was saved.
            s.run("open", Session.CLEAR, "restart", "open", Session.UNDO);
            assertEquals(1, marks());
        }
    }

    /** The server clamps the eraser's radius to 0.5..512 and stores only real marks. */
    @Test
    void serverClampsTheEraserAndRefusesMarksThatCannotBeStored() {
        try (Session s = new Session(run)) {
            UUID me = Minecraft.getInstance().player.getUUID();
            for (WarStroke w : List.of(new WarStroke(MapTool.ERASE, 0, me, "", new double[] { 0, 0 }, 2),
                    new WarStroke(MapTool.PEN, 0, me, "", new double[0], 2),
                    new WarStroke(MapTool.PEN, 0, me, "", new double[] { 0, 0 }, 2),
                    new WarStroke(MapTool.PEN, 0, me, "", new double[] { 600, 0 }, 2))) {
                // Two of these four adds are stored. The later erases show that the marks at 0 and
                // at 600 are among them.
                PacketDistributor.sendToServer(NoteActionPayload.add(w));
            }
            assertEquals(2, marks());
            // A radius of 0 is raised to 0.5, which reaches the mark 0.4 away.
            PacketDistributor.sendToServer(NoteActionPayload.erase(0.4, 0, 0));
            assertEquals(1, marks());
            // A radius of 1e6 is lowered to 512, which misses the mark 600 away.
            PacketDistributor.sendToServer(NoteActionPayload.erase(0, 0, 1e6));
            assertEquals(1, marks());
        }
    }

    @Test
    void eraseTakesMarksPassingWithinTheRadius() {
        NoteBook book = new NoteBook();
        book.add(A, OVERWORLD, line(0, 0, 10, 0, 10, 10));
        book.add(A, OVERWORLD, line(20, 20));
        book.add(A, OVERWORLD, line(15, 3, 30, 3));
        // (12, 5) is 2 from the second segment of the first line, 3.6 from the third mark's start.
        assertEquals(1, book.erase(A, OVERWORLD, 12, 5, 2.5));
        // A single-point mark is hit within the radius: (20, 20) is 1 from (20, 21).
        assertEquals(1, book.erase(A, OVERWORLD, 20, 21, 1));
        // (0, 0) lay on the first line, which is already erased.
        assertEquals(0, book.erase(A, OVERWORLD, 0, 0, 1));
        // A box is hit on its outline, not its diagonal; a circle on its rim, not at its centre.
        book.add(A, OVERWORLD, new WarStroke(MapTool.BOX, 0, A, "", new double[] { 0, 20, 10, 26 }, 2));
        book.add(A, OVERWORLD, new WarStroke(MapTool.CIRCLE, 0, A, "", new double[] { 50, 50, 55, 50 }, 2));
        assertEquals(0, book.erase(A, OVERWORLD, 5, 23, 1) + book.erase(A, OVERWORLD, 50, 50, 1));
        // (10, 23) is on the box's right side, and (47, 46) is exactly 5 from the circle's centre
        // (3, 4, 5), so it lies on the rim.
        assertEquals(2, book.erase(A, OVERWORLD, 10, 23, 1) + book.erase(A, OVERWORLD, 47, 46, 1));
        // Only the (15, 3) to (30, 3) line is left.
        assertEquals(1, book.strokes(A, OVERWORLD).size());
    }

    @Test
    void undoPopsThenBringsBackTheWipeOnceAndAnEmptyClearKeepsIt() {
        NoteBook book = new NoteBook();
        book.add(A, OVERWORLD, line(1, 1));
        book.add(A, OVERWORLD, line(2, 2));
        assertTrue(book.clear(A, OVERWORLD));
        // A clear on an empty list returns false but keeps the earlier wipe of 2.
        assertFalse(book.clear(A, OVERWORLD));
        assertEquals(2, book.clearedCount(A, OVERWORLD));
        book.add(A, OVERWORLD, line(3, 3));
        // The first undo pops the newest mark, and the second brings back the two wiped ones.
        assertTrue(book.undo(A, OVERWORLD));
        assertTrue(book.undo(A, OVERWORLD));
        assertEquals(2, book.strokes(A, OVERWORLD).size());
        book.strokes(A, OVERWORLD).clear();
        // Once the wipe is used up and the list emptied, undo has nothing left to do.
        assertFalse(book.undo(A, OVERWORLD));
    }

    @Test
    void eachPlayerHasHisOwnBookCappedAtMaxPerDimension() {
        NoteBook book = new NoteBook();
        // Filling A's overworld list to MAX_PER_DIM makes the next add fail, while B's book and
        // other dimensions are counted separately.
        for (int i = 0; i < NoteBook.MAX_PER_DIM; i++) assertTrue(book.add(A, OVERWORLD, line(i, 0)));
        assertFalse(book.add(A, OVERWORLD, line(0, 0)));
        assertTrue(book.add(B, OVERWORLD, line(5, 5)));
        assertEquals(List.of(5.0), List.of(book.strokes(B, OVERWORLD).get(0).pts[0]));
        assertEquals(0, book.strokes(B, ResourceLocation.withDefaultNamespace("the_nether")).size());
    }

    @Test
    void saveAndLoadKeepBothNotesAndTheWipe() {
        NoteBook book = new NoteBook();
        book.add(A, OVERWORLD, line(1, 2, 3, 4));
        book.clear(A, OVERWORLD);
        book.add(A, OVERWORLD, line(5, 6));
        book.add(B, OVERWORLD, line(7, 8));
        // After the NBT round trip, A's list holds only the mark added after the wipe, and the
        // one-mark wipe is still kept.
        NoteBook back = NoteBook.load(book.save(new CompoundTag(), null), null);
        assertEquals(5.0, back.strokes(A, OVERWORLD).get(0).pts[0]);
        assertEquals(7.0, back.strokes(B, OVERWORLD).get(0).pts[0]);
        assertEquals(1, back.clearedCount(A, OVERWORLD));
    }
}
