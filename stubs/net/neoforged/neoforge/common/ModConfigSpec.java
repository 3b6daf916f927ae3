package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Stand-in for NeoForge's config spec: named values with defaults, read from {@code key = value}
 * lines of a TOML file. A value that doesn't parse or lies out of range keeps its default.
 */
public class ModConfigSpec {

    private final Map<String, ConfigValue<?>> values;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) { this.values = values; }

    /** Sets every value from {@code file}, or to its default where the file doesn't give one. */
    public void load(Path file) {
        values.values().forEach(v -> v.value = null);
        // A missing file keeps the defaults and isn't created, whereas NeoForge creates it.
        if (!Files.exists(file)) return;
        try {
            for (String line : Files.readAllLines(file)) {
                int eq = line.indexOf('=');
                // Section headers have no '=' and are skipped, so keys aren't nested under
                // sections as in TOML.
                if (line.isBlank() || line.trim().startsWith("#") || eq < 0) continue;
                ConfigValue<?> v = values.get(line.substring(0, eq).trim());
                if (v != null) v.set(line.substring(eq + 1).replaceAll("#.*", "").trim());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public BooleanValue define(String key, boolean defaultValue) {
            BooleanValue v = new BooleanValue(defaultValue);
            values.put(key, v);
            return v;
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            IntValue v = new IntValue(defaultValue, min, max);
            values.put(key, v);
            return v;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Function<String, T> parse;
        private T value;

        ConfigValue(T defaultValue, Function<String, T> parse) {
            this.defaultValue = defaultValue;
            this.parse = parse;
        }

        /**
         * Before any load this returns the default, whereas NeoForge's throws when its config is
         * not yet loaded.
         */
        @Override
        public T get() { return value != null ? value : defaultValue; }

        private void set(String text) {
            try {
                value = parse.apply(text);
            } catch (RuntimeException e) {
                value = null;
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, s -> switch (s) {
                case "true" -> true;
                case "false" -> false;
                default -> throw new IllegalArgumentException(s);
            });
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, s -> {
                int i = Integer.parseInt(s);
                if (i < min || i > max) throw new IllegalArgumentException(s);
                return i;
            });
        }
    }
}
