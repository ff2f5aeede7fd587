/*
 * Exposes the package's C2D_MESSAGE permission name as a compile-time string constant under a
 * nested permission class.
 */
package com.lorroro.app;

public final class Manifest {
    public static final class permission {
public static final String C2D_MESSAGE = "com.lorroro.app.permission.C2D_MESSAGE";
}
}
