/*
 * Displays one string, passed as an intent extra, in a padded, selectable text view inside a
 * scroll view, so long text can be read and copied.
 */
package com.talrira.im.ui.rong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrira.im.base.BaseActivity;

/**
 * Shows a piece of text on its own, selectable (e.g. a scanned code that is not a web address).
 */
public class CommonSigleTextActivity extends BaseActivity {
    public static final String EXTRA_TEXT = "text";

    public static void start(Context context, String text) {
        Intent intent = new Intent(context, CommonSigleTextActivity.class).putExtra(EXTRA_TEXT, text);
        // A context that is not an activity has no task to start into, so Android requires the
        // new-task flag here.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("返回");
        TextView text = new TextView(this);
        text.setTextIsSelectable(true);
        // Sixteen density-independent pixels in pixels; at density 3.0 this gives 48.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(getIntent().getStringExtra(EXTRA_TEXT));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
