// Stand-in for the Baidu map SDK's ItemizedOverlay: a layer on a map view that holds items
// (markers). The map renderer is not here, so the layer only keeps its items for the map to draw.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemizedOverlay {
    private final List<OverlayOptions> items = new ArrayList<>();

    public ItemizedOverlay(Drawable drawable, MapView mapView) {
    }

    public void addItem(OverlayOptions item) {
        items.add(item);
    }

    public void removeAll() {
        items.clear();
    }

    /** The items on this layer, in the order they were added: what the map draws. */
    public List<OverlayOptions> getItems() {
        return Collections.unmodifiableList(items);
    }
}
