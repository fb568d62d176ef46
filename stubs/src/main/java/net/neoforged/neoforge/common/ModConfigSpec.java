// Stand-in for NeoForge's ModConfigSpec (the real game is not available here).
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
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
    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public void acceptConfig(Map<List<String>, Object> loaded) {
        for (ConfigValue<?> value : values)
            value.load(loaded == null ? null : loaded.get(value.getPath()));
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Comments only document the written file, which the stand-in does not write. */
        public Builder comment(String comment) {
            return this;
        }

        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size())
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when only "
                        + currentPath.size() + " exist");
            for (int i = 0; i < count; i++)
                currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path(path), defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty())
                throw new IllegalStateException("Missing pop() for " + currentPath);
            return new ModConfigSpec(values);
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(currentPath);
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

        public T getDefault() {
            return defaultValue;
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
            if (defaultValue == null || defaultValue.getClass().isInstance(raw))
                return (T) raw;
            if (raw instanceof Long l) {
                if (defaultValue instanceof Integer && l == l.intValue())
                    return (T) Integer.valueOf(l.intValue());
                if (defaultValue instanceof Double)
                    return (T) Double.valueOf(l);
            }
            return null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public int getAsInt() {
            return get();
        }

        @Override
        Integer convert(Object raw) {
            Integer v = super.convert(raw);
            return v == null || v < min || v > max ? null : v;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public double getAsDouble() {
            return get();
        }

        @Override
        Double convert(Object raw) {
            Double v = super.convert(raw);
            return v == null || !(v >= min && v <= max) ? null : v;
        }
    }
}
