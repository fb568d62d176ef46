// Stand-in for DataFixerUpper's MapCodec (the real library is not available here).
package com.mojang.serialization;

import java.util.function.Supplier;

/**
 * A codec for a value stored as map entries. Nothing in this host serialises through it: a MapCodec
 * here is a plain holder (what Block.simpleCodec returns), made with unit(...).
 */
public abstract class MapCodec<A> {
    public static <A> MapCodec<A> unit(Supplier<A> defaultValue) {
        return new MapCodec<>() {
            @Override
            public String toString() {
                return "UnitMapCodec[" + defaultValue + "]";
            }
        };
    }
}
