/*
 * Exposes a permission name as a string constant for use in code.
 */
package com.solvavo.shouty;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solvavo.shouty.permission.C2D_MESSAGE";
    }
}
