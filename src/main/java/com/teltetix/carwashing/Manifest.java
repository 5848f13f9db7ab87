/*
 * Holds this package's custom push-message permission name as a constant.
 */
package com.teltetix.carwashing;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.teltetix.carwashing.permission.JPUSH_MESSAGE";
    }
}
