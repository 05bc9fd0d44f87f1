/*
 * A photo screen that shows one file full-screen with a button laid over it. Clicking the button
 * sends the photo's path back to the micro-app page and closes the screen. The "photoPath" extra
 * is read both to decode the image and to build the reply, so both use the same file.
 */
package com.peldelia.sdk.demo.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.sdk.demo.utils.PeldeliaUtils;

/**
 * Shows the photo at the "photoPath" extra; 确定 sends its path in the page's form ("sd://...") on
 * "photoResult" with code 1.
 */
public class PhotoEditActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        // decodeFile returns null when the file can't be decoded, and the ImageView then shows
        // nothing.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("photoPath")));
        setContentView(image);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(this);
        // addContentView layers the button over the image in the content FrameLayout. The image
        // stays child 0 and the button becomes child 1, which is how the tests find and click it.
        addContentView(confirm, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public void onClick(View v) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 1);
        jsonObject.put("data", PeldeliaUtils.getPeldeliaPath(getIntent().getStringExtra("photoPath")));
        // The empty text plus the object makes the object the broadcast's only value;
        // PeldeliaUtilsTest shows that text and an object together are refused.
        PeldeliaUtils.sendPeldeliaBroadcast(this, "photoResult", "", jsonObject);
        finish();
    }
}
