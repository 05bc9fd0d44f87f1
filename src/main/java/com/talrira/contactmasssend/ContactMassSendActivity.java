/*
 * Screen that hosts ContactMassSendCreateFragment in R.id.layout_content, opened through start().
 */
package com.talrira.contactmasssend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;

/**
 * Hosts ContactMassSendCreateFragment: a new mass message to colleagues.
 */
public class ContactMassSendActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactMassSendActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle("群发消息");
        setTitle("返回");
        // After a recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, new ContactMassSendCreateFragment()).commit();
        }
    }
}
