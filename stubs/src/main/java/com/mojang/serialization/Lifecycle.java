// Stand-in for DataFixerUpper's Lifecycle (the real library is not available here).
package com.mojang.serialization;

/** Marks registry contents as stable or experimental; informational only in this host. */
public class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle("Stable");

    private final String name;

    private Lifecycle(String name) {
        this.name = name;
    }

    public static Lifecycle stable() {
        return STABLE;
    }

    @Override
    public String toString() {
        return name;
    }
}
