/*
 * Holds the custom permission name that guards the app's push broadcasts.
 */
package com.galtevel.my;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galtevel.my.permission.C2D_MESSAGE";
    }
}
