/*
 * Groups compile-time boolean switches in nested Edge and Activity holders; both are false.
 */
package com.garreza.crayon.util;

public class Const {

    public static class  Edge {
        public static final boolean disableRightEdge = false;
    }
    public static class Activity {
        public static final boolean showLifeCycle = false;
    }
}
