// Stand-in for Minecraft's EnumProperty (the real game is not available here).
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.util.StringRepresentable;

/** A property over (some) constants of an enum, named by their serialized names. */
public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        if (values.isEmpty()) throw new IllegalArgumentException("Trying to make empty EnumProperty '" + name + "'");
        this.values = List.copyOf(values);
        for (T value : this.values) {
            String serialized = value.getSerializedName();
            if (this.values.stream().filter(v -> v.getSerializedName().equals(serialized)).count() > 1) {
                throw new IllegalArgumentException("Multiple values have the same name '" + serialized + "'");
            }
        }
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz) {
        return create(name, clazz, e -> true);
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz,
                                                                                   Predicate<T> filter) {
        return create(name, clazz, Arrays.stream(clazz.getEnumConstants()).filter(filter).toList());
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> create(String name, Class<T> clazz,
                                                                                   Collection<T> values) {
        return new EnumProperty<>(name, clazz, values);
    }

    @Override
    public Collection<T> getPossibleValues() {
        return values;
    }

    @Override
    public String getName(T value) {
        return value.getSerializedName();
    }
}
