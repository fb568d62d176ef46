// Stand-in for NeoForge's ModConfigSpec (the real game is not available here).
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/**
 * A list of typed config values built with {@link Builder}. Values read the loaded config file;
 * a value missing from the file, of the wrong type or out of range reads as its default (the game
 * corrects such entries to the default).
 */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    @Override
    public void acceptConfig(Map<List<String>, Object> loaded) {
        for (ConfigValue<?> value : values)
            value.load(loaded == null ? null : loaded.get(value.getPath()));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Comments only document the written file, which the stand-in does not write. */
        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>();
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> other : values)
                if (other.getPath().equals(value.getPath()))
                    throw new IllegalArgumentException("Duplicate config value " + String.join(".", value.getPath()));
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            return value;
        }

        /** Changes the value in memory (the game also keeps it until save()). */
        public void set(T value) {
            this.value = value;
        }

        void load(Object raw) {
            T converted = raw == null ? null : convert(raw);
            value = converted == null ? defaultValue : converted;
        }

        /** The file's value as T, or null when it does not fit. */
        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            if (defaultValue.getClass().isInstance(raw))
                return (T) raw;
            if (raw instanceof Long l) {
                if (defaultValue instanceof Double)
                    return (T) Double.valueOf(l);
            }
            return null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double convert(Object raw) {
            Double v = super.convert(raw);
            return v == null || !(v >= min && v <= max) ? null : v;
        }
    }
}
