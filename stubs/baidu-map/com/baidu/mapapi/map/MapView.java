// Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView), a map renderer:
// nothing is drawn here; overlays are built on it and keep their own markers.
package com.baidu.mapapi.map;

public class MapView {
}
