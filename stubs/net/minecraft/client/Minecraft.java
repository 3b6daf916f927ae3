package net.minecraft.client;

import java.io.PrintStream;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's client: its screen, player, level, font and textures, and a 640×360 window. */
public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public Screen screen;
    public LocalPlayer player;
    public Level level;
    public final Font font = new Font();
    private final TextureManager textureManager = new TextureManager();
    /** Host: the integrated server this client plays on. */
    public MinecraftServer singleplayerServer;
    /** Host: where what the player is shown is printed. */
    public PrintStream out = System.out;

    public static Minecraft getInstance() { return INSTANCE; }

    public TextureManager getTextureManager() { return textureManager; }

    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(640, 360);
    }
}
