// Stand-in for the Peldelia EMP client SDK's app-store screen: lists the installed micro-apps by
// name and opens one on a tap.
package com.peldelia.emp.client;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.sdk.PeldeliaSDK;

import org.json.JSONArray;
import org.json.JSONException;

public class AppStoreActivity extends BaseActivity {
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        setTitle("应用市场");
    }

    @Override
    protected void onResume() {
        super.onResume();
        list.removeAllViews();
        try {
            JSONArray apps = new JSONArray(PeldeliaSDK.getLocalAppList(this));
            for (int i = 0; i < apps.length(); i++) {
                final String appId = apps.getJSONObject(i).getString("appid");
                TextView item = new TextView(this);
                item.setTextSize(20);
                item.setPadding(24, 24, 24, 24);
                item.setText(apps.getJSONObject(i).optString("name", appId));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PeldeliaSDK.startMicroAppByAppId(AppStoreActivity.this, appId, "{}");
                    }
                });
                list.addView(item);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (list.getChildCount() == 0) {
            TextView empty = new TextView(this);
            empty.setText("暂无已安装的应用");
            list.addView(empty);
        }
    }
}
