package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's server-side player. */
public class ServerPlayer extends Player {

    public final MinecraftServer server;
    private final GameProfile profile;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(profile.getId(), level);
        this.server = server;
        this.profile = profile;
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public GameProfile getGameProfile() { return profile; }

    /** Shows the message on this player's client: the action bar when {@code overlay}, else chat. */
    public void displayClientMessage(Component message, boolean overlay) {
        Minecraft.getInstance().out.println((overlay ? "actionbar: " : "chat: ") + message.getString());
    }
}
