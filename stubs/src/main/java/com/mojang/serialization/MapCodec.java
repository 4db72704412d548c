// Stand-in for DataFixerUpper (com.mojang.serialization.MapCodec): holds how to make a value (a block's codec); no serialization here.
package com.mojang.serialization;

import java.util.function.Supplier;

public final class MapCodec<A> {
    private final Supplier<A> factory;

    private MapCodec(Supplier<A> factory) {
        this.factory = factory;
    }

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>(() -> value);
    }

    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        return new MapCodec<>(factory);
    }

    /** Makes the value this codec stands for. */
    public A create() {
        return factory.get();
    }
}
