/*
 * Starts EmpServer on port 0 with the data file and puts its URL in the emp.server property. It
 * then opens CommonWebViewActivity on the server's page.html and wraps the screen in a WebPage,
 * which loads the page and finishes the gap_init handshake. It then makes four plugin calls
 * through that WebPage, printing each call's answers and, for two of them, the activity the plugin
 * started. The finally block stops the server and clears the property, even when a step throws.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.talrira.im.R;
import com.talrira.im.webview.CommonWebViewActivity;

import empserver.EmpServer;

import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the web screen on a page of the server stand-in (started here on a free port) and plays
 * the page's JavaScript: plugin calls through Cordova's bridge, printing what comes back
 * (not a test; run with -Dtest=WebStart).
 */
@RunWith(RobolectricTestRunner.class)
public class WebStart {
    @Test
    public void start() throws Exception {
        // Every URL below comes from server.url(), not from a port number, so it always names the
        // port the server actually uses.
        EmpServer server = EmpServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty("emp.server", server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            CommonWebViewActivity.start(app, server.url() + "/interface/file/page.html", "新闻");
            // CommonWebViewActivity.start only asks for the screen; Robolectric records the intent
            // instead of launching it, so it is taken here and the activity is built and set up by
            // hand.
            Intent intent = shadowOf(app).getNextStartedActivity();
            CommonWebViewActivity screen = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
            // This must come after setup(): WebPage reads the URL the web view last loaded, and
            // its constructor gets the bridge secret that every later exec needs.
            WebPage page = new WebPage(screen);
            System.out.println("page " + page.url + " title: " + ((TextView) screen.findViewById(R.id.web_title)).getText());

            // The permission and an enabled GPS provider are in place before getLocation is
            // called, and the fix is simulated only after it. answers() then drains the main
            // looper and the bridge queue to collect what came back.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            String call = page.exec("CompatibleWXPlugin", "getLocation", new JSONObject().put("type", "gcj02"));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9087);
            fix.setLongitude(116.3975);
            shadowOf(locations).simulateLocation(fix);
            System.out.println("CompatibleWXPlugin.getLocation -> " + page.answers(call));

            call = page.exec("CompatibleWXPlugin", "scanQRCode", new JSONObject().put("needResult", "0").put("scanType", "[qrCode]"));
            // getNextStartedActivity removes the started intent from Robolectric's queue; if the
            // plugin started nothing, it gives null and this line throws.
            System.out.println("CompatibleWXPlugin.scanQRCode -> " + page.answers(call) + ", opened " + shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());

            call = page.exec("PuYuanPlugin", "openPMApp", new JSONObject().put("appId", "absent").put("params", "{}"));
            System.out.println("PuYuanPlugin.openPMApp -> " + page.answers(call));

            call = page.exec("AddressBookPlugin", "show", new JSONObject());
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("AddressBookPlugin.show -> " + page.answers(call) + ", opened " + shadowOf(app).getNextStartedActivity().getComponent().getShortClassName());
        } finally {
            server.stop();
            System.clearProperty("emp.server");
        }
    }
}
