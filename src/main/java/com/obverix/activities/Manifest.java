/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.obverix.activities;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.obverix.activities.permission.JPUSH_MESSAGE";
    }
}
