// Stand-in for the Baidu walk-navigation SDK's navigator (an SDK-internal class, named here as the
// app's copies of the SDK's overlay classes call it): the one navigator and the map it shows.
package com.baidu.platform.comapi.walknavi;

import com.baidu.mapapi.map.MapView;

public class b_2 {
    private static final b_2 navigator = new b_2();
    private final Map map = new Map();

    public static b_2 a() {
        return navigator;
    }

    /** The navigation map. */
    public Map B() {
        return map;
    }

    public static class Map {
        private final MapView mapView = new MapView();

        /** The map view the navigation layers are put on. */
        public MapView a() {
            return mapView;
        }
    }
}
