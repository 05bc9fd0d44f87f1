// Stand-in for the Peldelia EMP client SDK's micro-app host: shows the installed app's name and
// its index.html in a WebView; the start parameters stay in the intent (EXTRA_PARAMS).
package com.peldelia.emp.client;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.sdk.PeldeliaSDK;

import org.json.JSONObject;

public class MicroAppActivity extends BaseActivity {
    public static final String EXTRA_APPID = "appid";
    public static final String EXTRA_PARAMS = "params";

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
        layout.addView(web, new LinearLayout.LayoutParams(-1, -1));
        setContentView(layout);
        web.loadUrl("file://" + app.optString("index"));
    }
}
