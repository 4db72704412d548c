// Stand-in for NeoForge (net.neoforged.neoforge.common.ModConfigSpec): a built config; its values keep path, default, range and the value set.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(new ArrayList<>(values));
    }

    /** Every value defined in this spec, in definition order. */
    public List<ConfigValue<?>> getValues() {
        // NeoForge's getValues returns an UnmodifiableConfig of the values keyed by path; this
        // stub hands back a flat list instead.
        return values;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<List<String>> paths = new ArrayList<>();

        /** Comments only go into the config file, which nothing here writes. */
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
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            checkRange(path, min, max);
            return add(path, new IntValue(defaultValue, min, max));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            checkRange(path, min, max);
            return add(path, new LongValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            checkRange(path, min, max);
            return add(path, new DoubleValue(defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(path, new EnumValue<>(defaultValue));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Attempted to build a config with an unclosed path: " + currentPath);
            }
            return new ModConfigSpec(values);
        }

        private <T extends Comparable<T>> void checkRange(String path, T min, T max) {
            if (min.compareTo(max) > 0) {
                throw new IllegalArgumentException("Range min must be less than max for " + path + ": " + min + " > " + max);
            }
        }

        /** Adds the value under the current path; a path used twice is refused. */
        private <V extends ConfigValue<?>> V add(String path, V value) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            if (paths.contains(full)) {
                throw new IllegalArgumentException("Duplicate config path: " + String.join(".", full));
            }
            paths.add(full);
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        // The range of a number value (null for others)
        private final Comparable<T> min;
        private final Comparable<T> max;
        private T value;

        ConfigValue(T defaultValue) {
            this(defaultValue, null, null);
        }

        ConfigValue(T defaultValue, Comparable<T> min, Comparable<T> max) {
            this.defaultValue = Objects.requireNonNull(defaultValue, "Default value can not be null");
            this.min = min;
            this.max = max;
        }

        /** The value set, or the default until one is set. */
        @Override
        public T get() {
            // NeoForge throws IllegalStateException when a value is read before its config is
            // loaded; this stub has no loading step and returns the default instead.
            return value != null ? value : defaultValue;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Sets the value; a number outside the range is clamped to it, as the config corrector does. */
        @SuppressWarnings("unchecked")
        public void set(T value) {
            // NeoForge's set stores the value as given, and clamping happens only when a loaded
            // config is corrected; this stub clamps at once and turns a NaN double into the
            // default.
            Objects.requireNonNull(value, "Config value can not be null");
            if (value instanceof Double d && d.isNaN()) {
                value = defaultValue;
            } else if (min != null && min.compareTo(value) > 0) {
                value = (T) min;
            } else if (max != null && max.compareTo(value) < 0) {
                value = (T) max;
            }
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, min, max);
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(long defaultValue, long min, long max) {
            super(defaultValue, min, max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue, min, max);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T defaultValue) {
            super(defaultValue);
        }
    }
}
