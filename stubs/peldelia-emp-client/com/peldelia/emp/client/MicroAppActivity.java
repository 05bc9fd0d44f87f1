// Stand-in for the Peldelia EMP client SDK's micro-app host: shows the installed app's name and
// its index.html in a WebView; the start parameters stay in the intent (EXTRA_PARAMS). The page
// reaches the app's native bridges (BaseBridge subclasses) through the "PeldeliaBridge" object:
// PeldeliaBridge.exec(bridge class, method, JSON parameter). A BroadcastBridge broadcast reaches the
// open page as a call of its onPeldeliaBroadcast(message).
package com.peldelia.emp.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativeAbility.BroadcastBridge;
import com.peldelia.emp.client.sdk.PeldeliaSDK;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MicroAppActivity extends BaseActivity {
    public static final String EXTRA_APPID = "appid";
    public static final String EXTRA_PARAMS = "params";
    public static final String BRIDGE = "PeldeliaBridge";
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject app = PeldeliaSDK.readApp(this, getIntent().getStringExtra(EXTRA_APPID));
        if (app == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(app.optString("name"));
        layout.addView(title);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(new PageBridge(), BRIDGE);
        layout.addView(web, new LinearLayout.LayoutParams(-1, -1));
        setContentView(layout);
        web.loadUrl("file://" + app.optString("index"));
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                web.evaluateJavascript("onPeldeliaBroadcast(" + intent.getStringExtra("data") + ")", null);
            }
        };
        registerReceiver(receiver, new IntentFilter(BroadcastBridge.ACTION), RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /** The page's calls, handed on the UI thread to a new bridge object bound to this screen. */
    public class PageBridge {
        @JavascriptInterface
        public void exec(final String bridgeClass, final String method, final String param) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Object bridge = Class.forName(bridgeClass).getConstructor(BaseActivity.class).newInstance(MicroAppActivity.this);
                        for (Method m : bridge.getClass().getMethods()) {
                            if (m.getName().equals(method) && m.getParameterTypes().length == 1) {
                                m.invoke(bridge, JSON.parseObject(param, m.getParameterTypes()[0]));
                                return;
                            }
                        }
                        throw new IllegalArgumentException("no bridge method " + bridgeClass + "." + method);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("no bridge " + bridgeClass, e);
                    }
                }
            });
        }
    }
}
