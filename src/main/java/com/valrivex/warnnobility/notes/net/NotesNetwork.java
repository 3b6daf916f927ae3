/*
 * Registers both notes payloads on one channel. It also offers sync, which the action handler
 * calls to push a player's current marks from the server's book to that client.
 */
package com.valrivex.warnnobility.notes.net;

import com.valrivex.warnnobility.notes.NoteBook;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NotesNetwork {

    private NotesNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides must use version "1", and optional lets a side without this channel still
        // connect.
        PayloadRegistrar registrar = event.registrar("1").optional();
        registrar.playToClient(NotesSyncPayload.TYPE, NotesSyncPayload.STREAM_CODEC,
                (payload, ctx) -> payload.handleClient(ctx));
        registrar.playToServer(NoteActionPayload.TYPE, NoteActionPayload.STREAM_CODEC,
                (payload, ctx) -> payload.handleServer(ctx));
    }

    /** Push one player's marks for the dimension of their current level. */
    public static void sync(ServerPlayer player) {
        NoteBook book = NoteBook.get(player.server);
        ResourceLocation dim = NoteBook.dimOf(player.level());
        // The list is read from the book for the player's level at send time, so after a dimension
        // change the player receives that dimension's marks.
        PacketDistributor.sendToPlayer(player,
                new NotesSyncPayload(dim, book.strokes(player.getUUID(), dim)));
    }
}
