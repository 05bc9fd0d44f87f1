/*
 * Shows via-point markers on one shared map overlay. Each call clears the overlay, then adds one
 * marker per point from the parallel coordinate and index arrays. A marker's icon is a bitmap
 * drawn from an inflated layout with a text label. Depending on a_2.a().c(), the label shows
 * either the point's index or one fixed character. A point is dropped only when its icon cannot be
 * built.
 */
package com.baidu.platform.comapi.wnplatform.g;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.walknavi.b_2;
import com.baidu.platform.comapi.wnplatform.a_2;
import com.mivinia.emp.R;

public class b extends ItemizedOverlay {
    private ImageView indexImage;
    private TextView indexText;
    private View markerView;

    private Context context;

    /**
     * Same lazy holder pattern: one instance, created on the first call.
     */
    public static b b() {
        return Holder.INSTANCE;
    }

    private b() {
        super(null, b_2.a().B().a());
    }

    /**
     * 根据传入的坐标和序号在图层上添加覆盖物
     */

    public void a(Context context, int[] xList, int[] yList, int[] indexList) {
        this.context = context;
        // xList sets the count; yList and indexList must be at least as long. The shared Bundle
        // has all three keys overwritten on each pass.
        int length = xList.length;
        Bundle bundle = new Bundle();
        // Clearing first means each call replaces the previous via-point markers.
        removeAll();
        for (int i = 0; i < length; i++) {
            // Read back with x as longitude and y as latitude, so x=121, y=31 gives LatLng(31.0,
            // 121.0).
            bundle.putDouble("x", xList[i]);
            bundle.putDouble("y", yList[i]);
            bundle.putInt("index", indexList[i]);
            a(context, bundle);
        }
    }


    /**
     * 添加一个覆盖物，用于描述经由点和出口等信息
     *
     * @param bundle 包括x，y，index
     */
    private void a(Context context, Bundle bundle) {
        double lng = bundle.getDouble("x");
        double lat = bundle.getDouble("y");
        int index = bundle.getInt("index");
        com.baidu.platform.comapi.wnplatform.c.a.a("tag", "addItem:lng:" + lng + "lat:" + lat + "index:" + index);
        LatLng llStart = new LatLng(lat, lng);
        MarkerOptions markeroption = new MarkerOptions();
        // Every point is attempted; only a null icon from a failed build keeps it off the overlay.
        BitmapDescriptor icon = a(context, index);
        if (icon != null) {
            markeroption.icon(icon);
            markeroption.position(llStart);
            addItem(markeroption);
        }
    }

    /**
     * 构建覆盖物的图标
     */
    private BitmapDescriptor a(Context context, int index) {
        BitmapDescriptor bitmapDescriptor = null;
        try {
            // The context must be an Activity for this cast; otherwise the exception is caught,
            // null is returned and no marker is added.
            markerView = ((Activity) context).getLayoutInflater().inflate(R.layout.route_via_marker, null);
            indexText = (TextView) markerView.findViewById(R.id.text_route_index);
            indexImage = (ImageView) markerView.findViewById(R.id.image_route_index);
            // When a_2.a().c() returns 2, the label is the index as text, so 3 gives "3". For any
            // other value every marker shows the same fixed character and markers differ only by
            // position.
            if (a_2.a().c() == 2) {
                indexText.setText(index + "");
            } else {
                indexText.setText("途");
            }
            markerView.setDrawingCacheEnabled(true);
            // Measuring with UNSPECIFIED and laying out at the measured size gives the view real
            // dimensions, which the drawing cache needs before it can produce a bitmap.
            markerView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
            markerView.buildDrawingCache();
            Bitmap bitmap = markerView.getDrawingCache();
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        } catch (Exception e) {
            // 构建失败时返回 null
        }
        return bitmapDescriptor;
    }

    private static class Holder {
        static final b INSTANCE = new b();
    }
}
