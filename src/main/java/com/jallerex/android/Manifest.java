/*
 * Holds the app-specific C2D_MESSAGE permission name as a constant, reachable as
 * Manifest.permission.C2D_MESSAGE.
 */
package com.jallerex.android;

/**
 * Wrapper class for the manifest permissions in GCM
 *
 */
public final class Manifest {
    /**
     * Wrapper class for the GCM Permissions
     */
    public final static class permission {
        final public static String C2D_MESSAGE = "com.jallerex.android.permission.C2D_MESSAGE";
    }
}
