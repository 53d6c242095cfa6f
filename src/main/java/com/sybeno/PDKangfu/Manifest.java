/*
 * Holds this package's custom permission names as string constants.
 */
package com.sybeno.PDKangfu;

public final class Manifest {

    public static final class permission {
        public static final String INCOMING_CALL = "com.sybeno.PDKangfu.permission.INCOMING_CALL";
        public static final String RECEIVE_MSG = "com.sybeno.PDKangfu.permission.RECEIVE_MSG";
    }
}
