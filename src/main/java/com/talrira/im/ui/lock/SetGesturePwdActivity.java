/*
 * The mode flag is read from the intent once, in onCreate; in set mode, the field first holds the
 * first drawing. Every finished gesture from GestureLockView goes to submit, which either checks
 * it against the stored gesture_pwd or steps through the two-draw set flow. Storage uses per-user
 * preference helpers that can throw. In set mode such a failure ends in a "请先登录" toast, while in
 * verify mode it counts as nothing saved.
 */
package com.talrira.im.ui.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinia.call.util.UserPreferenceUtil;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.event.EventManager;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.utils.UserPreferenceHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The gesture password of the logged-in user, drawn through the nine points of a 3x3 grid
 * (GestureLockView). Set mode (after the first login): the pattern twice, at least 4 points,
 * then it is saved, OnRNSetGesturePasswordSuccess is posted and the main screen opens; "跳过"
 * opens the main screen and marks the user's "skiped_set_gesture_password", so the login asks
 * no more. Verify mode (the lock, extra "verify"): the saved pattern unlocks the app, another is
 * refused; back leaves it in the background.
 */
public class SetGesturePwdActivity extends BaseActivity {
    private static final String EXTRA_VERIFY = "verify";
    private boolean verify;
    /**
     * The first valid drawing in set mode. It is null while waiting for that drawing, and set back
     * to null after a mismatch so the flow restarts.
     */
    private String first;
    private TextView hint;

    public static void start(Context context) {
        Intent intent = new Intent(context, SetGesturePwdActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * LockManager.onResume calls this with the resumed Activity, so no NEW_TASK flag is added.
     */
    static void startVerify(Context context) {
        Intent intent = new Intent(context, SetGesturePwdActivity.class).putExtra(EXTRA_VERIFY, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verify = getIntent().getBooleanExtra(EXTRA_VERIFY, false);
        setHeadTitle(verify ? "手势密码解锁" : "设置手势密码");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        hint = new TextView(this);
        hint.setText(verify ? "请绘制手势密码" : "请绘制手势密码（至少连接4个点）");
        layout.addView(hint);
        GestureLockView points = new GestureLockView(this);
        points.setOnGestureListener(new GestureLockView.OnGestureListener() {
            @Override
            public void onGesture(String gesture) {
                submit(gesture);
            }
        });
        // WRAP_CONTENT height works because GestureLockView measures itself square to its width.
        layout.addView(points, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        // Only set mode offers 跳过. In verify mode, only the right pattern or back leaves this
        // screen.
        if (!verify) {
            getBtn_right().setText("跳过");
            getBtn_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skip();
                }
            });
        }
    }

    private void skip() {
        try {
            // If this write fails, the user stays on this screen and the main screen does not
            // open.
            UserPreferenceUtil.putBoolean("skiped_set_gesture_password", true);
        } catch (Exception e) {
            ToastUtils.show("请先登录");
            return;
        }
        MainActivity.start(this);
        finish();
    }

    private void submit(String pattern) {
        if (verify) {
            String saved = null;
            try {
                saved = UserPreferenceHelper.getString("gesture_pwd", null);
            } catch (Exception ignored) {
                // no user: nothing to unlock
            }
            // With nothing saved, because there is no user or no pattern, any drawing unlocks.
            // finish returns to the screen underneath.
            if (saved == null || saved.equals(pattern)) {
                finish();
            } else {
                ToastUtils.show("手势密码错误");
            }
            return;
        }
        // Requires four to nine digits from 1 to 9; GestureLockView takes each point once, so nine
        // is the most possible. Example: "1235" passes, while "123" is refused and first is kept.
        if (!pattern.matches("[1-9]{4,9}")) {
            ToastUtils.show("至少连接4个点");
        } else if (first == null) {
            first = pattern;
            hint.setText("请再次绘制手势密码");
        } else if (!first.equals(pattern)) {
            first = null;
            hint.setText("两次绘制不一致，请重新设置");
        } else {
            try {
                // The write happens before the event and the navigation. If it fails, the user
                // stays in set mode with first still kept.
                UserPreferenceHelper.putString("gesture_pwd", pattern);
            } catch (Exception e) {
                ToastUtils.show("请先登录");
                return;
            }
            EventBus.getDefault().post(new EventManager.OnRNSetGesturePasswordSuccess());
            MainActivity.start(this);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (verify) {
            // moveTaskToBack(true) hides the whole task rather than finishing this screen, so the
            // locked screen below stays covered.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
