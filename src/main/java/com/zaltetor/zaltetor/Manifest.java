/*
 * Holds the permission name strings for the SIP service as constants, grouped under a nested
 * permission class.
 */
package com.zaltetor.zaltetor;

public final class Manifest {
    public static final class permission {
        /**
         * Permissions for the sip service
         */
        public static final String USE_SIP="android.permission.USE_SIP";
        public static final String CONFIGURE_SIP="android.permission.CONFIGURE_SIP";
    }
}
