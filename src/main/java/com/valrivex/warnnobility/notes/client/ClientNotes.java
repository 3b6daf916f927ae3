package com.valrivex.warnnobility.notes.client;

import com.valrivex.warnnobility.notes.net.NotesSyncPayload;
import com.valrivex.warnnobility.warmap.WarStroke;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * The client's view of the shared notes, replaced wholesale on every {@link NotesSyncPayload}.
 */
@EventBusSubscriber(modid = "warnnobility", value = Dist.CLIENT)
public final class ClientNotes {

    private ClientNotes() {}

    private static List<WarStroke> strokes = new ArrayList<>();

    /** Replace the cache with the server-authoritative snapshot. */
    public static void accept(NotesSyncPayload msg) {
        // The payload's list is copied, so list() always hands out this class's own ArrayList.
        strokes = new ArrayList<>(msg.strokes());
    }

    /** Read-only view for rendering; callers must not mutate. */
    public static List<WarStroke> list() { return strokes; }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Dropping the cache and any open shape or text box means nothing from the old connection
        // is drawn or sent after rejoining.
        strokes = new ArrayList<>();
        EditMode.cancel();
        EditMode.cancelText();
    }
}
