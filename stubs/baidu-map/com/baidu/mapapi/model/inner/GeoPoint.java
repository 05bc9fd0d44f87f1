// Stand-in for the Baidu map SDK's internal GeoPoint: a point, latitude first.
package com.baidu.mapapi.model.inner;

public class GeoPoint {
    public GeoPoint(double latitude, double longitude) {
    }
}
