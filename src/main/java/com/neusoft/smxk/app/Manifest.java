package com.neusoft.smxk.app;

public final class Manifest {
    /**
     * Custom permission names, here the one used for JPush messages.
     */
    public static final class permission {
        /**
         * Permission required for JPush SDK to receive and process the push message.
         */
        public static final java.lang.String JPUSH_MESSAGE="com.neusoft.smxk.app.permission.JPUSH_MESSAGE";
    }
}
