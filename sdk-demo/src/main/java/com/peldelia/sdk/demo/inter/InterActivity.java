/*
 * Shows the locally installed apps reported by the SDK as tappable icons with names, and a button
 * reports whether two fixed app ids are installed. onCreate sets the layout and wires the button.
 * getApps then parses the SDK's JSON array and calls showApp for each entry, which appends views
 * to the shared content layout.
 */
package com.peldelia.sdk.demo.inter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.sdk.PeldeliaSDK;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.Tools;
import com.peldelia.sdk.demo.appstore.R;

public class InterActivity extends Activity implements View.OnClickListener {
	private Button mInterInstallButton;
	private LinearLayout ll_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inter);
		mInterInstallButton = (Button) this.findViewById(R.id.login_inter_install);
		mInterInstallButton.setOnClickListener(this);
		this.getApps();
	}
	
	private void getApps(){
		// ll_main must be looked up before the loop, because showApp adds every view to it. Its id
		// is resolved by name through ResourceUtil rather than through R.
		ll_main = (LinearLayout) this.findViewById(ResourceUtil.getId(this, "content_layout"));
		String apps = PeldeliaSDK.getLocalAppList(this);
		JSONArray jsonArr = JSONArray.parseArray(apps);
		
		int length = jsonArr.size();
		for(int i = 0 ; i < length ; i++){
			JSONObject json = jsonArr.getJSONObject(i);
			showApp(json);
		}
	}
	
	private void showApp(final JSONObject app){
		ImageView image = new ImageView(this);
		// Each entry must have an icon key (a file path decoded into a bitmap), a name key and an
		// appid key. Every app adds two children, so three apps add six views.
		image.setImageBitmap(BitmapFactory.decodeFile(app.getString("icon")));
		ViewGroup.MarginLayoutParams layoutParams = null; 
		int width = Tools.dip2px(this, 60);
		layoutParams = new ViewGroup.MarginLayoutParams(width,width);
		layoutParams.leftMargin = Tools.dip2px(this, 10);
		layoutParams.topMargin = Tools.dip2px(this, 10);
		image.setLayoutParams(layoutParams);
		
		ll_main.addView(image);
		
		TextView text = new TextView(this);
		text.setText(app.getString("name"));
		ll_main.addView(text);
		
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener captures the final app object, so each icon launches its own
				// entry's appid with a fixed JSON-style parameter string.
				PeldeliaSDK.startAppByAppId(InterActivity.this, app.getString("appid"),
						"{usertoken:\"12345-test\"}");
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_inter_install) {
			Boolean isAppInstall = PeldeliaSDK.isAppInstalled("h5_tianmao");
			Boolean isAppInstallOther = PeldeliaSDK.isAppInstalled("contactDemo");
			Toast.makeText(InterActivity.this,
					"天猫是否安装：" + isAppInstall + "，联系人是否安装：" + isAppInstallOther, 2000)
					.show();
		}
	}
}
