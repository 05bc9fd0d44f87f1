package start;

import android.app.Activity;
import android.graphics.Bitmap;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.platform.comapi.wnplatform.a_2;
import com.baidu.platform.comapi.wnplatform.g.a;
import com.baidu.platform.comapi.wnplatform.g.b;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the Baidu walk-navigation engine's part (not a test; run with -Dtest=WalkNavMarkers): it
 * hands a route's guide points to the overlay a and its via points to the overlay b, then prints
 * the markers on each layer and writes their icons to target/walknav-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkNavMarkers {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // x is the longitude, y the latitude; a guide kind is a position in RouteGuideKind
        a.b().a(activity, new int[]{116, 117, 118}, new int[]{39, 40, 41}, new int[]{1, 3, 7});
        print("guide", a.b());
        a_2.a().a(2); // route mode 2: via points are shown by number
        b.b().a(activity, new int[]{116, 118}, new int[]{39, 41}, new int[]{1, 2});
        print("via", b.b());
    }

    private static void print(String name, ItemizedOverlay overlay) throws Exception {
        System.out.println(name + " layer: " + overlay.getItems().size() + " markers");
        int n = 0;
        for (OverlayOptions item : overlay.getItems()) {
            MarkerOptions marker = (MarkerOptions) item;
            Bitmap icon = marker.getIcon().getBitmap();
            File png = new File("target/walknav-" + name + "-" + ++n + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  " + marker.getPosition() + ", icon " + icon.getWidth() + "x" + icon.getHeight()
                    + " in " + png.getPath());
        }
    }
}
