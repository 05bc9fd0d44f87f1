// Stand-in for the loveplusplus update checker's bridge; the updater is not run here.
package com.loveplusplus.update;

public class BridgeManager {
    public static void init(boolean isZoomlionDemo) {
    }
}
