/*
 * Holds one permission name as a string constant, grouped under a nested permission class.
 */
package com.pelnevex.marsauto;

public final class Manifest {
    public static final class permission {
        public final static String C2D_MESSAGE = "com.pelnevex.marsauto.permission.C2D_MESSAGE";
    }
}
