package com.valrivex.warnnobility;

import com.valrivex.warnnobility.notes.client.EditMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.main.Main;

/**
 * Drives the host as the README's start command does, on a run folder of its own. The screen's map
 * is 30..430 × 50..310 at 2 pixels a block, centred on the player at 0,0 (screen 230,180).
 */
final class Session implements AutoCloseable {

    static final String TOGGLE = "press 500 100";
    static final String UNDO = "press 480 271";
    static final String CLEAR = "press 530 271";
    static final String PLUS = "press 546 255";
    static final String MINUS = "press 532 255";

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final Main host;

    Session(Path run) {
        // The brush lives for the client's whole run; each test starts from a fresh one.
        if (EditMode.on()) EditMode.toggle();
        EditMode.tool(0);
        EditMode.color(0);
        EditMode.size(2);
        host = new Main(run, new PrintStream(bytes, true, StandardCharsets.UTF_8));
    }

    static String tool(int i) { return "press 470 " + (137 + 12 * i); }

    static String ink(int i) { return "press " + (468 + 12 * i) + " 238"; }

    /** Plays the lines and returns what they printed. */
    List<String> run(String... lines) {
        bytes.reset();
        for (String l : lines) host.run(l);
        return Arrays.stream(bytes.toString(StandardCharsets.UTF_8).split("\n")).filter(s -> !s.isEmpty()).toList();
    }

    /** A press, a drag through the middle and a release on the map. */
    List<String> shape(int x0, int y0, int x1, int y1) {
        return run("press " + x0 + " " + y0, "drag " + (x0 + x1) / 2 + " " + (y0 + y1) / 2,
                "drag " + x1 + " " + y1, "release " + x1 + " " + y1);
    }

    @Override
    public void close() { host.stop(); }
}
