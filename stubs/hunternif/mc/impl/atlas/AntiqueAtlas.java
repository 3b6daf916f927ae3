package hunternif.mc.impl.atlas;

/** Stand-in for Antique Atlas's main class: its config. */
public final class AntiqueAtlas {

    public static final Config CONFIG = new Config();

    private AntiqueAtlas() {}

    public static final class Config {
        /** Pixels a tile (one chunk) takes on the held atlas's page. */
        public int tileSize = 16;
    }
}
