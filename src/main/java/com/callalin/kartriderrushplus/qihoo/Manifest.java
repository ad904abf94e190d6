/*
 * Holds the app's cloud-to-device message permission name as a constant.
 */
package com.callalin.kartriderrushplus.qihoo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.callalin.kartriderrushplus.permission.C2D_MESSAGE";
    }
}
