package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Stand-in for NeoForge's packet sending over the integrated server: a payload is written to bytes
 * with its registered codec, read back, and handed to its handler on the receiving side.
 */
public final class PacketDistributor {

    private PacketDistributor() {}

    /** From this client's player to its player on the integrated server. */
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        deliver(payload, true, mc.getSingleplayerServer().getPlayer(mc.player.getUUID()));
    }

    /** To {@code player}'s client, when that player is the one playing here. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Player local = Minecraft.getInstance().player;
        if (local != null && local.getUUID().equals(player.getUUID())) deliver(payload, false, local);
    }

    private record Context(Player player) implements IPayloadContext {
        @Override public void enqueueWork(Runnable task) { task.run(); }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        PayloadRegistrar.Registration r = PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (r == null || r.toServer() != toServer) {
            throw new IllegalStateException("No " + (toServer ? "server" : "client") + " handler for " + payload.type().id());
        }
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) r.codec();
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf();
        codec.encode(out, payload);
        CustomPacketPayload received = codec.decode(new RegistryFriendlyByteBuf(out.toByteArray()));
        ((IPayloadHandler<CustomPacketPayload>) r.handler()).handle(received, new Context(receiver));
    }
}
