package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.talrira.im.R;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays, under Robolectric, the parts a device plays for the app's web screen: the WebView engine
 * (it fetches the page the screen loaded, with the screen's headers, and tells the screen's
 * clients it started, its title and that it finished, then runs the app's javascript: calls on
 * the page: showSource and the image-click listener) and the page's cordova.js (it asks the
 * bridge for its secret with the "gap_init:" prompt, calls plugins through _cordovaNative.exec
 * and reads the answers the way cordova.js decodes them).
 */
public class WebPage {
    public final CordovaWebView view;
    public final String url;
    public final Document document;
    private final Object nativeApi;
    private int secret;
    private int nextCallback;
    /** The answers per callback id: "S " or "F " (success or failure), then the payload. */
    private final Map<String, List<String>> answers = new LinkedHashMap<>();

    public WebPage(android.app.Activity screen) throws Exception {
        view = screen.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        url = shadow.getLastLoadedUrl();
        document = Jsoup.parse(fetch(url, shadow.getLastAdditionalHttpHeaders()), url);
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        client.onPageStarted(view, url, null);
        chrome.onReceivedTitle(view, document.title());
        chrome.onProgressChanged(view, 100);
        finished();
        nativeApi = shadow.getJavascriptInterface("_cordovaNative");
        String origin = url.startsWith("file:") ? "file://" : new URL(url).getProtocol() + "://" + new URL(url).getAuthority();
        secret = Integer.parseInt(prompt(chrome, origin, "0", "gap_init:0"));
    }

    /** The page has (again) finished loading: the screen's client is told, and the app's javascript: calls run. */
    public void finished() throws Exception {
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        idle();
        call("local_obj", "showSource", "<html>" + document.select("html").first().html() + "</html>");
        for (Element img : document.select("img")) {
            call("imagelistner", "readImageUrl", img.absUrl("src"));
        }
    }

    private static String fetch(String url, Map<String, String> headers) throws Exception {
        InputStream in;
        if (url.startsWith("file:///android_asset/")) {
            in = RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length()).replaceAll("\\?.*", ""));
        } else {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            in = connection.getInputStream();
        }
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page's prompt(), as the engine hands it to the chrome client; its answer. */
    private String prompt(WebChromeClient chrome, String origin, String message, String defaultValue) throws Exception {
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType}, (p, m, a) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(receiverType, receiver));
        chrome.onJsPrompt(view, origin, message, defaultValue, result);
        return result.getStringResult();
    }

    /** Calls a method of a JavaScript interface the app added to the view, as page script does. */
    public Object call(String name, String method, Object... args) throws Exception {
        Object target = shadowOf(view).getJavascriptInterface(name);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name + "." + method);
    }

    /** cordova.exec(success, fail, service, action, args): returns the call's callback id. */
    public String exec(String service, String action, Object... args) throws Exception {
        String callbackId = service + (++nextCallback);
        Method exec = nativeApi.getClass().getMethod("exec", int.class, String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        decode((String) exec.invoke(nativeApi, secret, service, action, callbackId, new JSONArray(args).toString()));
        return callbackId;
    }

    /** The answers that reached the page for a call so far (main looper and bridge queue drained). */
    public List<String> answers(String callbackId) throws Exception {
        idle();
        Method retrieve = nativeApi.getClass().getMethod("retrieveJsMessages", int.class, boolean.class);
        retrieve.setAccessible(true);
        for (String messages; (messages = (String) retrieve.invoke(nativeApi, secret, false)) != null; ) {
            decode(messages);
        }
        return answers.getOrDefault(callbackId, new ArrayList<>());
    }

    /** The last answer to a call, or null. */
    public String answer(String callbackId) throws Exception {
        List<String> list = answers(callbackId);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private void decode(String messages) {
        if (messages == null) return;
        for (int at = 0; at < messages.length() && messages.charAt(at) != '*'; ) {
            int space = messages.indexOf(' ', at);
            int length = Integer.parseInt(messages.substring(at, space));
            String message = messages.substring(space + 1, space + 1 + length);
            at = space + 1 + length;
            if (message.charAt(0) != 'S' && message.charAt(0) != 'F') continue;
            String[] parts = message.split(" ", 3);
            String payload = parts[2];
            if (payload.startsWith("s")) payload = payload.substring(1);
            answers.computeIfAbsent(parts[1], k -> new ArrayList<>()).add(message.charAt(0) + " " + payload);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
