/*
 * Login, dimension change and respawn all route through one guarded helper that calls
 * NotesNetwork.sync, so each trigger resends the player's notes the same way.
 */
package com.valrivex.warnnobility.notes;

import com.valrivex.warnnobility.WarNNobility;
import com.valrivex.warnnobility.notes.net.NotesNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Pushes the note book to a player on login, dimension change and respawn. */
@EventBusSubscriber(modid = "warnnobility")
public final class NoteEvents {
    private NoteEvents() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only a ServerPlayer is synced; any other player object is ignored.
        if (event.getEntity() instanceof ServerPlayer sp) sync(sp);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) sync(sp);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) sync(sp);
    }

    private static void sync(ServerPlayer sp) {
        // Catching Throwable keeps a failed sync from escaping the event handler; the failure is
        // logged with the player's name and stack trace instead.
        try {
            NotesNetwork.sync(sp);
        } catch (Throwable t) {
            WarNNobility.LOGGER.warn("[Notes] could not sync {}'s notes.", sp.getGameProfile().getName(), t);
        }
    }
}
