// Stand-in for Brigadier's ImmutableStringReader (the real library is not available here).
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getTotalLength();

    int getCursor();

    boolean canRead(int length);

    boolean canRead();

    char peek();
}
