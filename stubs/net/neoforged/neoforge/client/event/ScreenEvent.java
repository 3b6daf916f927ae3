package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Stand-in for NeoForge's screen events: posted before the screen takes input, and after it renders. */
public abstract class ScreenEvent extends Event {

    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    /** A mouse event at a point, with the button it concerns. */
    public abstract static class MouseInput extends ScreenEvent {
        private final double mouseX, mouseY;
        private final int button;

        protected MouseInput(Screen screen, double mouseX, double mouseY, int button) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.button = button;
        }

        public double getMouseX() { return mouseX; }

        public double getMouseY() { return mouseY; }

        public int getButton() { return button; }
    }

    public abstract static class MouseButtonPressed extends MouseInput {
        protected MouseButtonPressed(Screen screen, double x, double y, int button) { super(screen, x, y, button); }

        public static class Pre extends MouseButtonPressed implements ICancellableEvent {
            public Pre(Screen screen, double x, double y, int button) { super(screen, x, y, button); }
        }
    }

    public abstract static class MouseButtonReleased extends MouseInput {
        protected MouseButtonReleased(Screen screen, double x, double y, int button) { super(screen, x, y, button); }

        public static class Pre extends MouseButtonReleased implements ICancellableEvent {
            public Pre(Screen screen, double x, double y, int button) { super(screen, x, y, button); }
        }
    }

    /**
     * Has no drag deltas; NeoForge's also gives getDragX and getDragY.
     */
    public abstract static class MouseDragged extends MouseInput {
        protected MouseDragged(Screen screen, double x, double y, int mouseButton) { super(screen, x, y, mouseButton); }

        public int getMouseButton() { return getButton(); }

        public static class Pre extends MouseDragged implements ICancellableEvent {
            public Pre(Screen screen, double x, double y, int mouseButton) { super(screen, x, y, mouseButton); }
        }
    }

    /**
     * Has no modifiers, unlike NeoForge's.
     */
    public abstract static class CharacterTyped extends ScreenEvent {
        private final char codePoint;

        protected CharacterTyped(Screen screen, char codePoint) {
            super(screen);
            this.codePoint = codePoint;
        }

        public char getCodePoint() { return codePoint; }

        public static class Pre extends CharacterTyped implements ICancellableEvent {
            public Pre(Screen screen, char codePoint) { super(screen, codePoint); }
        }
    }

    /**
     * Carries only the key code; NeoForge's also gives the scan code and modifiers.
     */
    public abstract static class KeyPressed extends ScreenEvent {
        private final int keyCode;

        protected KeyPressed(Screen screen, int keyCode) {
            super(screen);
            this.keyCode = keyCode;
        }

        public int getKeyCode() { return keyCode; }

        public static class Pre extends KeyPressed implements ICancellableEvent {
            public Pre(Screen screen, int keyCode) { super(screen, keyCode); }
        }
    }

    /**
     * Has no partial tick, which NeoForge's render events carry.
     */
    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;
        private final int mouseX, mouseY;

        protected Render(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY) {
            super(screen);
            this.guiGraphics = guiGraphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public GuiGraphics getGuiGraphics() { return guiGraphics; }

        public int getMouseX() { return mouseX; }

        public int getMouseY() { return mouseY; }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics g, int mouseX, int mouseY) { super(screen, g, mouseX, mouseY); }
        }
    }
}
