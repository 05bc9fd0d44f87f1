/*
 * Shows route guidance markers on one shared map overlay. Each call clears the overlay, then adds
 * one marker per point from the parallel coordinate and guide-kind arrays. A marker's icon is a
 * bitmap drawn from an inflated layout holding an up image and a down image. A point is left out
 * when its kind index is not below the number of RouteGuideKind values, or when building the icon
 * fails.
 */
package com.baidu.platform.comapi.wnplatform.g;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.bikenavi.model.RouteGuideKind;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.walknavi.b_2;
import com.baidu.platform.comapi.walknavi.f.a.c;
import com.mivinia.emp.R;

public class a extends ItemizedOverlay {
    private ImageView upImage;
    private View markerView;
    private ImageView downImage;

    private Context context;

    /**
     * Returns the one shared instance; the holder class loads on the first call and the JVM runs
     * its static initializer once, so creation is lazy and happens only once, even across threads.
     */
    public static a b() {
        return Holder.INSTANCE;
    }


    /**
     * 唯一的用来缓存导航路线点的图层类并用来存放导航路线点
     */
    private a() {
        super(null, b_2.a().B().a());
    }

    /**
     * 根据传入的坐标和诱导类型在图层上添加覆盖物
     */

    public void a(Context context, int[] xList, int[] yList, int[] type) {
        this.context = context;

        // xList sets the count, so yList and type must each be at least as long or the loop throws
        // ArrayIndexOutOfBoundsException.
        int length = xList.length;

        int[] currentResIds = null;

        // One Bundle is reused for all points; every key is rewritten before a(context, bundle)
        // reads it, so no value carries over from the previous point.
        Bundle bundle = new Bundle();

        // Clearing first makes each call replace the whole marker set rather than add to it.
        removeAll();
        for (int i = 0; i < length; i++) {
            // Integer coordinates are stored as doubles and read back with x as longitude and y as
            // latitude, so x=116, y=39 gives LatLng(39.0, 116.0).
            bundle.putDouble("x", xList[i]);
            bundle.putDouble("y", yList[i]);
            // 根据type值判断合适的Icon资源
            if (type[i] < RouteGuideKind.values().length) {
                // c.a maps the kind to a pair whose element 0 is the up image and element 1 the
                // down image.
                currentResIds = c.a(RouteGuideKind.values()[type[i]]);
                bundle.putInt("upResId", currentResIds[0]);
                bundle.putInt("downResId", currentResIds[1]);
                a(context, bundle);
            }
        }
    }

    /**
     * 添加一个覆盖物，用于描述经由点和出口等信息
     *
     * @param bundle 包括x，y，upResId，downResId
     */
    public void a(Context context, Bundle bundle) {
        double lng = bundle.getDouble("x");
        double lat = bundle.getDouble("y");
        int upResId = bundle.getInt("upResId");
        int downResId = bundle.getInt("downResId");

        LatLng llStart = new LatLng(lat, lng);
        MarkerOptions markeroption = new MarkerOptions();
        BitmapDescriptor icon = a(context, upResId, downResId);
        // A null icon means rendering failed; the point is then dropped without error.
        if (icon != null) {
            markeroption.icon(icon);
            markeroption.position(llStart);
            addItem(markeroption);
        }
    }

    /**
     * 构建覆盖物需要显示的图标
     */
    private BitmapDescriptor a(Context context, int upResId, int downResId) {
        BitmapDescriptor bitmapDescriptor = null;
        try {
            // The cast needs an Activity; any other Context throws ClassCastException, which the
            // catch turns into a null result. A fresh view is inflated per call, so the fields
            // keep only the last marker's views.
            markerView = ((Activity) context).getLayoutInflater().inflate(R.layout.route_guide_marker, null);
            upImage = ((ImageView) markerView.findViewById(R.id.image_route_up));
            upImage.setImageResource(upResId);
            downImage = ((ImageView) markerView.findViewById(R.id.image_route_down));
            downImage.setImageResource(downResId);
            markerView.setDrawingCacheEnabled(true);
            // UNSPECIFIED lets the view take its natural size; measure and layout must run before
            // buildDrawingCache, since an unlaid-out view has zero size and yields no bitmap.
            markerView.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            markerView.layout(0, 0, markerView.getMeasuredWidth(),
                    markerView.getMeasuredHeight());
            markerView.buildDrawingCache();
            Bitmap bitmap = markerView.getDrawingCache();
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        } catch (Exception e) {
            // 构建失败时返回 null
        }
        return bitmapDescriptor;
    }

    private static class Holder {
        static final a INSTANCE = new a();
    }
}
