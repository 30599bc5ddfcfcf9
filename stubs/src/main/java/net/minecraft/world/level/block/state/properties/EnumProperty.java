// Stand-in for Minecraft's EnumProperty: values named in lower case.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

public class EnumProperty<E extends Enum<E>> extends Property<E> {
    private EnumProperty(String name, Class<E> type) {
        super(name, type);
    }

    public static <E extends Enum<E>> EnumProperty<E> create(String name, Class<E> type) {
        return new EnumProperty<>(name, type);
    }

    /**
     * Gives null for an unknown name, where Minecraft's gives an empty Optional.
     */
    @Override
    public E getValue(String name) {
        for (E value : getValueClass().getEnumConstants()) {
            if (value.name().toLowerCase(Locale.ROOT).equals(name)) {
                return value;
            }
        }
        return null;
    }
}
