/*
 * Drives plugins that a page in the web-view screen calls, and follows each call through the
 * screens or dialogs the plugin starts and back to the answer the page receives. openPage logs in
 * when no user token is stored, starts the web screen on the test server's page and wraps it in a
 * WebPage. That WebPage's exec returns a call handle, and its answer and answers read what came
 * back as status-prefixed text. The two shadows named in @Config replace MediaStore.scanFile with
 * a fixed media uri and record the Camera whose preview started, so a test can push a generated QR
 * frame into whichever scanner is open. The fields app, controller, screen and page are set per
 * test by before and then openPage, while PreviewCamera.previewing is static and keeps the last
 * camera between scans.
 */
package com.Veldetra.Plugin;

import static com.talrira.im.webview.CommonWebViewActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.kinggrid.iappoffice.IAppOffice;
import com.mivinia.call.ContactScreensTest;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.peldelia.emp.client.MicroAppActivity;
import com.synconset.MultiImageChooserActivity;
import com.talrira.im.R;
import com.talrira.im.ui.rong.CommonSigleTextActivity;
import com.talrira.im.ui.scanreader.CustomCaptureActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.webview.CommonWebViewActivity;
import com.talrira.im.webview.CommonWebViewActivityTest;
import com.talrira.pm.PuyuanContext;
import com.talrira.util.location.LocationUtilTest;

import empserver.TestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import start.WebPage;

/** J1-J6, J14: the plugins called by a page of the web screen through Cordova's plugin manager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PluginsTest.PreviewCamera.class, PluginsTest.MediaProvider.class})
public class PluginsTest {
    /** The media provider: a file given to the camera (a file uri) gets its media address. */
    @Implements(MediaStore.class)
    public static class MediaProvider extends ShadowMediaStore {
        /**
         * Every scanned file gets the same single media uri, which
         * chooseImageFromTheAlbumOrTheCamera then expects to find as the camera intent's
         * EXTRA_OUTPUT.
         */
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.parse("content://media/external/images/media/1");
        }
    }

    /** Robolectric's camera, kept when the scanner starts its preview (640x480). */
    @Implements(Camera.class)
    public static class PreviewCamera extends ShadowCamera {
        /**
         * Static because the scanner opens its camera itself and the test has no other handle to
         * it; each startPreview overwrites it, so right after a new capture activity is built it
         * names that activity's camera.
         */
        static PreviewCamera previewing;

        @Implementation
        protected void startPreview() {
            // Robolectric's own preview handling runs first, then the instance is recorded for the
            // test's invokePreviewCallback calls.
            super.startPreview();
            previewing = this;
        }
    }

    // JUnit rule around each test; server.server.url() is the base of the page and document
    // addresses used below.
    @Rule
    public TestServer server = new TestServer();

    private Application app;
    // Kept so a test can walk the screen through pause, stop and destroy, as the office test does
    // to see its receivers go.
    private ActivityController<CommonWebViewActivity> controller;
    private CommonWebViewActivity screen;
    // Set by openPage; every plugin call and every answer below goes through it.
    private WebPage page;

    @Before
    public void before() {
        app = RuntimeEnvironment.getApplication();
    }

    private void openPage() throws Exception {
        // Logs in only when no token is stored, so a session made earlier in the same test, such
        // as by logInAndSyncAsZhangwei, is kept.
        if (AppUtils.getTokenInfo().getUserToken() == null) CommonWebViewActivityTest.saveSession();
        // Robolectric only records this start, so the next line builds the activity from the
        // recorded intent, and setup takes it through create, start and resume.
        CommonWebViewActivity.start(app, server.server.url() + "/interface/file/page.html", "插件");
        controller = Robolectric.buildActivity(CommonWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        screen = controller.get();
        page = new WebPage(screen);
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper without moving the clock, so results
        // posted to the page arrive before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject json(String answer) throws Exception {
        // An answer is a status letter, a space and a payload; only "S " passes, and the whole
        // answer becomes the failure message. For S {"state":"0"} the parsed object is
        // {"state":"0"}.
        assertTrue(answer, answer.startsWith("S "));
        return new JSONObject(answer.substring(2));
    }

    /** The answer that reaches the page for a call, once it does. */
    private String awaitAnswer(String call) throws Exception {
        // Polls every 10 ms for up to 10 seconds, for answers that arrive from work off the main
        // thread, and fails with "no answer" once the deadline passes; the answer is read once
        // more after the loop.
        for (long end = System.currentTimeMillis() + 10_000; page.answer(call) == null; Thread.sleep(10)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
        }
        return page.answer(call);
    }

    /** The camera's frame showing a QR code of the text (luminance plane, then chroma). */
    private static byte[] frame(String text) throws Exception {
        // The matrix has the preview's 640x480 size so each matrix cell maps onto one frame pixel;
        // the UTF-8 hint lets the Chinese test texts encode and decode unchanged.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // A YUV 4:2:0 frame: 640*480 = 307200 luminance bytes plus half as many again for chroma,
        // 460800 in all; the chroma bytes stay zero.
        byte[] yuv = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            // Dark modules become luminance 0 and light ones 255, so the decoder sees black on
            // white.
            for (int x = 0; x < 640; x++) yuv[y * 640 + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        return yuv;
    }

    /** The "demo" micro-app's package installed through the app's facade of the SDK. */
    private boolean installDemo(Activity activity) throws Exception {
        // Zipped into the cache directory with app.json and index.html; installPMMicroApp takes
        // its path under the id "demo", which the scan and openPMApp tests later open, and callers
        // ignore the returned flag.
        File zip = new File(app.getCacheDir(), "demo.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("app.json"));
            out.write("{\"name\":\"演示\"}".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html><title>演示</title></html>".getBytes(StandardCharsets.UTF_8));
        }
        return PuyuanContext.context.installPMMicroApp(activity, "demo", zip.getPath());
    }

    // The chooser opens twice. The first time it preselects one IM id with removal allowed and is
    // confirmed with the top-right button, which answers state "1" with the chosen member's data.
    // The second time it gets no options and is left with the top-left button, which finishes it
    // and answers state "0" with an empty list. The login and sync give the chooser members to
    // show.
    @Test
    public void addressBookShowAnswersTheChoosersSelectionAndItsCancel() throws Exception {
        ContactScreensTest.logInAndSyncAsZhangwei();
        openPage();

        String call = page.exec("AddressBookPlugin", "show",
                new JSONObject().put("imids", new JSONArray().put("wangfang")).put("canRemove", true));
        ChooseContactActivity chooser = open(ChooseContactActivity.class);
        chooser.findViewById(R.id.top_tv_right).performClick();
        idle();
        // answers keeps every answer for the call and get(0) is the first; the idle before it lets
        // the result reach the page.
        JSONObject selection = json(page.answers(call).get(0));
        assertEquals("1", selection.getString("state"));
        assertEquals("王芳", selection.getJSONArray("data").getJSONObject(0).getString("displayName"));

        call = page.exec("AddressBookPlugin", "show", new JSONObject());
        chooser = open(ChooseContactActivity.class);
        chooser.findViewById(R.id.top_rl_left).performClick();
        idle();
        assertTrue(chooser.isFinishing());
        assertEquals("{\"state\":\"0\",\"data\":[]}", page.answers(call).get(0).substring(2));
    }

    // One location is fed after each call. With type wgs84 the coordinates and accuracy come back
    // as given and exactly one answer arrives. With gcj02 the latitude moves by more than 1e-5,
    // but both coordinates stay within 0.01 of the input.
    @Test
    public void getLocationAnswersTheFixAsWgs84OrConverted() throws Exception {
        openPage();
        // gpsOn enables the GPS provider and returns its shadow, whose simulateLocation delivers a
        // location to the app.
        ShadowLocationManager gps = LocationUtilTest.gpsOn();
        Location fix = LocationUtilTest.fix(39.9087, 116.3975);
        fix.setAccuracy(12);

        String wgs84 = page.exec("CompatibleWXPlugin", "getLocation", new JSONObject().put("type", "wgs84"));
        gps.simulateLocation(fix);
        JSONObject raw = json(page.answer(wgs84));
        assertEquals(39.9087, raw.getDouble("latitude"), 1e-9);
        assertEquals(116.3975, raw.getDouble("longitude"), 1e-9);
        assertEquals(12, raw.getDouble("accuracy"), 1e-9);
        // One location gives one answer, not one per update.
        assertEquals(1, page.answers(wgs84).size());

        String gcj02 = page.exec("CompatibleWXPlugin", "getLocation", new JSONObject().put("type", "gcj02"));
        gps.simulateLocation(fix);
        JSONObject converted = json(page.answer(gcj02));
        // assertNotEquals with a delta fails when the values are within 1e-5 of each other, so
        // this proves a conversion happened; the next two lines keep it small.
        assertNotEquals(39.9087, converted.getDouble("latitude"), 1e-5);
        assertEquals(39.9087, converted.getDouble("latitude"), 0.01);
        assertEquals(116.3975, converted.getDouble("longitude"), 0.01);
    }

    /** needResult "1": the scanner's text comes back to the page, scan after scan. */
    @Test
    public void scanQRCodeReturnsTheDecodedText() throws Exception {
        openPage();
        // The camera permission is granted before any call; the scanner is then expected to start
        // at once on each call.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        for (int scan = 0; scan < 2; scan++) {
            String call = page.exec("CompatibleWXPlugin", "scanQRCode",
                    new JSONObject().put("needResult", "1").put("scanType", "[qrCode]"));
            // The scanner is started for a result with request code 161, and scanType "[qrCode]"
            // reaches it as "qrCode".
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            assertNotNull("scan " + scan, started);
            assertEquals(161, started.requestCode);
            assertEquals("qrCode", started.intent.getStringExtra("scanType"));
            // setup starts the preview, which points PreviewCamera.previewing at this scanner's
            // camera.
            CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
            PreviewCamera.previewing.invokePreviewCallback(frame("设备编号 " + scan));
            assertTrue(capture.isFinishing());
            // receiveResult replays the capture's result code and intent into the screen's
            // onActivityResult, matched by the started intent; that is how the decoded text
            // reaches the plugin.
            shadowOf(screen).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            assertEquals("设备编号 " + scan, json(page.answer(call)).getString("resultStr"));
        }
        // The second pass shows the plugin takes a new call after answering the first, and neither
        // scan closes the web screen.
        assertFalse(screen.isFinishing());
    }

    /** Otherwise the scanner opens a link in the web view, a micro-app link in the micro-app, other text as text. */
    @Test
    public void scanQRCodeRoutesTheCodeItself() throws Exception {
        openPage();
        installDemo(screen);
        // With needResult "0" the call is answered OK at once and the scanner is started through
        // the application, not for a result; the demo app installed above lets the portal link
        // resolve.
        String call = page.exec("CompatibleWXPlugin", "scanQRCode", new JSONObject().put("needResult", "0").put("scanType", "[qrCode]"));
        assertEquals("S OK", page.answer(call));
        Intent scanner = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomCaptureActivity.class.getName(), scanner.getComponent().getClassName());

        // The same intent builds a fresh scanner for each code. The link keeps its text as the url
        // extra, and the portal link's query page=2 becomes the page field of the micro-app's
        // params JSON.
        Intent web = scan(scanner, "http://127.0.0.1:1/news");
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/news", web.getStringExtra("url"));
        Intent microApp = scan(scanner, "portal://app/openPuyuanApp/demo?page=2");
        assertEquals(MicroAppActivity.class.getName(), microApp.getComponent().getClassName());
        assertEquals("2", new JSONObject(microApp.getStringExtra(MicroAppActivity.EXTRA_PARAMS)).getString("page"));
        Intent text = scan(scanner, "会议室 A-301");
        assertEquals(CommonSigleTextActivity.class.getName(), text.getComponent().getClassName());
    }

    /** The scanner's camera sees a code: what the scanner opens. */
    private Intent scan(Intent scanner, String code) throws Exception {
        // setup starts this scanner's preview, so previewing names its camera; the decoded frame
        // makes it finish, and the screen it routes to is the next start recorded on the
        // application.
        CustomCaptureActivity capture = Robolectric.buildActivity(CustomCaptureActivity.class, scanner).setup().get();
        PreviewCamera.previewing.invokePreviewCallback(frame(code));
        assertTrue(capture.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    // Album: count 3 becomes MAX_IMAGES, and the chooser's MULTIPLEFILENAMES list comes back as
    // the localIds array. Camera: the capture intent gets the scanned media uri as output, and an
    // OK result without data leads to a crop. An OK crop then answers localIds as the single path
    // of the file temp in external storage.
    @Test
    public void chooseImageFromTheAlbumOrTheCamera() throws Exception {
        openPage();
        String album = page.exec("CompatibleWXPlugin", "chooseImage", new JSONObject().put("count", "3")
                .put("sizeType", new JSONArray().put("original")).put("sourceType", new JSONArray().put("album")));
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MultiImageChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals(3, chooser.intent.getIntExtra("MAX_IMAGES", 0));
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("MULTIPLEFILENAMES", new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"))));
        // org.json writes slashes as \/, so they are turned back before comparing.
        assertEquals("[\"/sdcard/a.jpg\",\"/sdcard/b.jpg\"]", json(page.answer(album)).getJSONArray("localIds").toString().replace("\\/", "/"));

        JSONObject fromCamera = new JSONObject().put("count", "1")
                .put("sizeType", new JSONArray().put("original")).put("sourceType", new JSONArray().put("camera"));
        String camera = page.exec("CompatibleWXPlugin", "chooseImage", fromCamera);
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "temp");
        // the camera gets the photo file's media address
        assertEquals(Uri.parse("content://media/external/images/media/1"), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera returns no data; the plugin relies on the output file and goes on to the
        // crop.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // For the camera, localIds is one string, not an array as for the album.
        assertEquals(photo.getPath(), json(page.answer(camera)).getString("localIds"));

        // a cancelled crop, as a cancelled camera, answers an empty choice
        String cropCancelled = page.exec("CompatibleWXPlugin", "chooseImage", fromCamera);
        capture = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        crop = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals("S []", page.answer(cropCancelled));

        // a cancelled camera answers an empty choice
        String cancelled = page.exec("CompatibleWXPlugin", "chooseImage", fromCamera);
        capture = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals("S []", page.answer(cancelled));
    }

    /** The office SDK refuses the (absent) licence key, so each document closes unopened. */
    @Test
    public void iAppOfficeActionsEndAtTheLicenceRefusal() throws Exception {
        openPage();
        // A package with the office SDK's package name is installed so the actions get as far as
        // the licence check.
        PackageInfo wps = new PackageInfo();
        wps.packageName = IAppOffice.WPS_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(wps);

        // openDoc takes the file name, its extension, two flags and the user's name; it answers
        // isSave false and the refusal shows in a toast.
        String openDoc = page.exec("iAppOffice", "openDoc", "a.doc", ".doc", "0", "0", "张伟");
        assertEquals(false, json(awaitAnswer(openDoc)).getBoolean("isSave"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("iAppOffice授权验证失败"));

        // The document address points at the test server; this action too ends with isSave false,
        // read through awaitAnswer since it may come late.
        String openWebFile = page.exec("iAppOffice", "openWebFile", server.server.url() + "/interface/file/doc", "42", "0", "1", "张伟", "1", "1");
        assertEquals(false, json(awaitAnswer(openWebFile)).getBoolean("isSave"));

        // newDoc first asks for a name in a dialog; after OK the toast ends with that name plus
        // .doc.
        String newDoc = page.exec("iAppOffice", "newDoc");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editname)).setText("会议纪要");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(false, json(awaitAnswer(newDoc)).getBoolean("isSave"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("会议纪要.doc"));

        // setCopyRight gives the page no answer at all.
        String setCopyRight = page.exec("iAppOffice", "setCopyRight", "any-key");
        assertTrue(page.answers(setCopyRight).isEmpty());

        // one call's receivers (seven actions, image path) are registered after four calls; none once the page is gone
        assertEquals(8, officeReceivers());
        // Runs the lifecycle in order down to destroy, when the office receivers are expected to
        // be unregistered.
        controller.pause().stop().destroy();
        assertEquals(0, officeReceivers());
    }

    // Counts registered receivers whose class is declared inside iAppOffice; getEnclosingClass is
    // null for a top-level class, so other receivers never match.
    private long officeReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.getBroadcastReceiver().getClass().getEnclosingClass() == iAppOffice.class).count();
    }

    // An installed id starts the micro-app, passes params on as the same string and answers S OK;
    // an id never installed answers F fail, where F marks a failure.
    @Test
    public void openPMAppStartsAnInstalledMicroApp() throws Exception {
        openPage();
        installDemo(screen);
        String call = page.exec("PuYuanPlugin", "openPMApp", new JSONObject().put("appId", "demo").put("params", "{\"id\":7}"));
        assertEquals("S OK", page.answer(call));
        assertEquals("{\"id\":7}", open(MicroAppActivity.class).getIntent().getStringExtra(MicroAppActivity.EXTRA_PARAMS));
        call = page.exec("PuYuanPlugin", "openPMApp", new JSONObject().put("appId", "absent").put("params", "{}"));
        assertEquals("F fail", page.answer(call));
    }

    /** CDVCore keeps the page's call until the signature screen answers request 1 with a "uuid". */
    @Test
    public void cdvCoreAnswersTheSignatureUuid() throws Exception {
        openPage();
        String call = page.exec("CDVCore", "sign");
        assertTrue(page.answers(call).isEmpty());
        // Calls onActivityResult directly with request code 1, as the signature screen's result
        // would arrive; the uuid extra becomes the whole answer.
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("uuid", "sig-42"));
        assertEquals("S sig-42", page.answer(call));
    }
}
