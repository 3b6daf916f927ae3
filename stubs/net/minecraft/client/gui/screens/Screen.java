package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for Minecraft's screen: its size, and the input it takes; Esc closes it. */
public class Screen {

    private static boolean controlDown;

    public int width;
    public int height;

    /**
     * Reads a flag the host sets, whereas Minecraft's Screen checks whether a Ctrl key is held in
     * the window.
     */
    public static boolean hasControlDown() { return controlDown; }

    /** Host: whether Ctrl is held. */
    public static void setControlDown(boolean down) { controlDown = down; }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    public boolean mouseClicked(double x, double y, int button) { return false; }

    public boolean mouseDragged(double x, double y, int button, double dragX, double dragY) { return false; }

    public boolean mouseReleased(double x, double y, int button) { return false; }

    public boolean charTyped(char c, int modifiers) { return false; }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 256) return false;
        Minecraft.getInstance().setScreen(null);
        return true;
    }
}
