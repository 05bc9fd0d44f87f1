// Stand-in for the loveplusplus update checker's bridge; the updater is not run here: it keeps
// the build choice it was given.
package com.loveplusplus.update;

public class BridgeManager {
    private static boolean zoomlionDemo;

    public static void init(boolean isZoomlionDemo) {
        zoomlionDemo = isZoomlionDemo;
    }

    public static boolean isZoomlionDemo() {
        return zoomlionDemo;
    }
}
