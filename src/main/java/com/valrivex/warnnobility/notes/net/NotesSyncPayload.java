/*
 * Carries one player's marks for a single dimension from server to client, encoded as the
 * dimension id, a count, then one NBT tag per stroke. On receipt the decoded payload is handed to
 * ClientNotes on the client's main thread.
 */
package com.valrivex.warnnobility.notes.net;

import com.valrivex.warnnobility.notes.client.ClientNotes;
import com.valrivex.warnnobility.warmap.WarStroke;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: the recipient's marks in one dimension. */
public record NotesSyncPayload(ResourceLocation dimension, List<WarStroke> strokes)
        implements CustomPacketPayload {

    public static final Type<NotesSyncPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("warnnobility", "notes_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, NotesSyncPayload> STREAM_CODEC =
            StreamCodec.ofMember(NotesSyncPayload::write, NotesSyncPayload::decode);

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeResourceLocation(dimension);
        buf.writeVarInt(strokes.size());
        for (WarStroke s : strokes) buf.writeNbt(s.toNbt());
    }

    public static NotesSyncPayload decode(RegistryFriendlyByteBuf buf) {
        ResourceLocation dim = buf.readResourceLocation();
        int n = buf.readVarInt();
        // The starting capacity is capped at 256 so a large count read from the wire cannot force
        // a huge allocation up front; the list still grows if more strokes follow.
        List<WarStroke> list = new ArrayList<>(Math.min(n, 256));
        for (int i = 0; i < n; i++) {
            CompoundTag t = buf.readNbt();
            // A tag that reads as null is skipped, so the list can end up with fewer than n
            // strokes.
            if (t != null) list.add(WarStroke.fromNbt(t));
        }
        return new NotesSyncPayload(dim, list);
    }

    public void handleClient(IPayloadContext ctx) {
        ctx.enqueueWork(() -> ClientNotes.accept(this));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
