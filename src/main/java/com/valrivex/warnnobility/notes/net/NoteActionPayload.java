/*
 * Carries one of four edits to the sender's own marks from client to server and applies them in
 * the sender's current dimension. The factory methods build each kind and leave unused fields null
 * or zero. write and decode fix the wire layout, which STREAM_CODEC joins. handleServer performs
 * the edit on the server and, only when the book reports a change, has NotesNetwork resend the
 * sender's marks.
 */
package com.valrivex.warnnobility.notes.net;

import com.valrivex.warnnobility.notes.NoteBook;
import com.valrivex.warnnobility.warmap.WarStroke;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: add / erase / undo / clear a mark on one's own book. */
public record NoteActionPayload(int action, CompoundTag stroke,
                                double x, double z, double radius) implements CustomPacketPayload {

    /**
     * These codes travel as a VarInt and pick the branch in handleServer; any other value is
     * ignored and triggers no sync.
     */
    public static final int ADD = 0;
    public static final int ERASE = 1;
    public static final int UNDO = 2;
    public static final int CLEAR = 3;

    public static final Type<NoteActionPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("warnnobility", "note_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, NoteActionPayload> STREAM_CODEC =
            StreamCodec.ofMember(NoteActionPayload::write, NoteActionPayload::decode);

    /**
     * Only ADD carries a stroke, serialized to NBT here; its coordinates stay zero because the
     * handler ignores them for this action.
     */
    public static NoteActionPayload add(WarStroke s) {
        return new NoteActionPayload(ADD, s.toNbt(), 0, 0, 0);
    }

    public static NoteActionPayload erase(double x, double z, double radius) {
        return new NoteActionPayload(ERASE, null, x, z, radius);
    }

    public static NoteActionPayload undo() { return new NoteActionPayload(UNDO, null, 0, 0, 0); }

    public static NoteActionPayload clear() { return new NoteActionPayload(CLEAR, null, 0, 0, 0); }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(action);
        // A presence flag comes before the tag so the null stroke of erase, undo and clear can be
        // sent; decode reads the same flag.
        buf.writeBoolean(stroke != null);
        if (stroke != null) buf.writeNbt(stroke);
        buf.writeDouble(x);
        buf.writeDouble(z);
        buf.writeDouble(radius);
    }

    public static NoteActionPayload decode(RegistryFriendlyByteBuf buf) {
        int action = buf.readVarInt();
        CompoundTag t = buf.readBoolean() ? buf.readNbt() : null;
        // Java evaluates arguments left to right, so the three doubles are read back as x, z,
        // radius in the order write put them.
        return new NoteActionPayload(action, t, buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public void handleServer(IPayloadContext ctx) {
        // The edit is queued onto the server's main thread, and a context whose player is not a
        // ServerPlayer drops the request.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            NoteBook book = NoteBook.get(sp.server);
            ResourceLocation dim = NoteBook.dimOf(sp.level());
            boolean changed = switch (action) {
                case ADD -> {
                    if (stroke == null) yield false;
                    WarStroke s = WarStroke.fromNbt(stroke);
                    // transient tools are not stored; a mark needs at least two points
                    yield !s.tool.isTransient() && s.pts.length >= 2
                            && book.add(sp.getUUID(), dim, s);
                }
                case ERASE -> {
                    // clamp the erase radius to 0.5..512
                    double r = Math.min(Math.max(radius, 0.5D), 512.0D);
                    yield book.erase(sp.getUUID(), dim, x, z, r) > 0;
                }
                case UNDO -> book.undo(sp.getUUID(), dim);
                case CLEAR -> {
                    boolean wiped = book.clear(sp.getUUID(), dim);
                    if (wiped) { // tell the player how many marks were cleared
                        int n = book.clearedCount(sp.getUUID(), dim);
                        // Passing true shows the text above the hotbar instead of in chat.
                        sp.displayClientMessage(
                                Component.literal("Cleared " + n + (n == 1 ? " mark" : " marks")
                                        + ". Undo puts them back.").withStyle(ChatFormatting.GOLD),
                                true);
                    }
                    yield wiped;
                }
                default -> false;
            };
            // Only a change triggers a sync, which sends the sender's whole mark list for the
            // dimension.
            if (changed) NotesNetwork.sync(sp);
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
