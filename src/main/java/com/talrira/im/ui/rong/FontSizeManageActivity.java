/*
 * Shows a font-size preview screen: a seek bar edits an integer size, and three sample chat
 * bubbles are redrawn at that size in pixels as the user drags. The size is loaded from
 * FontSizeManager when the screen is built and is written back only when the title bar's right
 * button is tapped, which also closes the screen. onCreate and onNewIntent both run the same
 * setup, so the screen is rebuilt rather than stacked.
 */
package com.talrira.im.ui.rong;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.manager.FontSizeManager;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.ScreenUtils;
import com.talrira.im.utils.ToastUtils;
import com.warkiz.widget.IndicatorSeekBar;

import io.rong.imkit.widget.AutoLinkTextView;

import java.util.ArrayList;
import java.util.List;

public class FontSizeManageActivity extends BaseActivity implements View.OnClickListener, IndicatorSeekBar.OnSeekBarChangeListener {

    /**
     * Added to the computed left margin of the tvNormal label in initSettingView; its units depend
     * on ScreenUtils and the layout.
     */
    private static final int SEEKBAR_MARGIN = 130;
    private Button mRightButton;
    /**
     * Message views of the current sample rows, rebuilt on every init, so resetFontSizes only
     * touches views that are on screen.
     */
    private List<AutoLinkTextView> array;
    private LinearLayout llContent;
    /**
     * Working size in pixels, shared by the seek bar callback, the sample rows and the save in
     * onClick.
     */
    private int fontSize;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size_manage);
        LogUtils.e("DDD FontSizeManageActivity onCreate");
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one.
        setIntent(intent);
        LogUtils.e("DDD FontSizeManageActivity onNewIntent");
        init();
    }

    private void init() {
        initViews();
        // Must run before initSampleChats, because it loads fontSize and the sample rows take
        // their text size from that field when they are built.
        initSettingView();
        initSampleChats();
    }

    private void initViews() {
        setHeadTitle("设置字体大小");
        setTitle("返回");
        mRightButton = getBtn_right();
        mRightButton.setText("完成");
        mRightButton.setOnClickListener(this);
    }

    private void initSampleChats() {
        llContent = (LinearLayout) findViewById(R.id.rong_content);
        // A new intent builds the rows again, in place of the old ones.
        llContent.removeAllViews();
        // A fresh list drops references to the rows that removeAllViews just detached.
        array = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 20, 20, 20);
        llContent.addView(getLinearLayout("预览字体大小", true), params);
        llContent.addView(getLinearLayout("拖动下面的滑块，可设置字体大小", false), params);
        llContent.addView(getLinearLayout("设置后，会改变信息、新闻和工作的字体大小，选择一个适合自己的大小吧", false), params);
    }

    @NonNull
    private LinearLayout getLinearLayout(String strMessage, boolean imageRight) {
        // Avatar is a 48dp square, converted so it scales with screen density.
        int imagePx = ScreenUtils.dp2px(this, 48);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.im_default_m);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imagePx, imagePx);
        imageParams.setMargins(0, 10, 0, 0);
        View view = LayoutInflater.from(this).inflate(R.layout.rc_item_text_message, null);
        AutoLinkTextView message = (AutoLinkTextView) view.findViewById(android.R.id.text1);
        // Incoming-style rows put the avatar first, on the left, with a left bubble; the outgoing
        // row adds the avatar after the bubble so it ends up on the right.
        if (!imageRight) {
            linearLayout.addView(imageView, imageParams);
            message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        } else {
            message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            //noinspection WrongConstant
            message.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }
        message.setText(strMessage);
        // Pixel units, so a stored value of 18 draws 18px text whatever the density.
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // Registered so that later slider moves can resize this bubble.
        array.add(message);
        // Zero width with weight 1 lets the bubble take all space the avatar leaves over.
        LinearLayout.LayoutParams paramsMessage = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsMessage.weight = 1;
        linearLayout.addView(view, paramsMessage);
        if (imageRight) {
            linearLayout.addView(imageView, imageParams);
        }
        return linearLayout;
    }

    private void initSettingView() {
        // 读取配置中保存的值
        fontSize = FontSizeManager.get();
        IndicatorSeekBar seekBarFontSize = (IndicatorSeekBar) findViewById(R.id.seekBarFontSize);
        // The listener is attached only after the saved value has been pushed into the bar.
        seekBarFontSize.setProgress(fontSize);
        seekBarFontSize.setOnSeekChangeListener(this);
        // 修正标尺的位置
        TextView tvNormal = (TextView) findViewById(R.id.tvNormal);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvNormal.getLayoutParams();
        // Worked example: a 1080-pixel-wide screen gives (1080 - 260) / 5 + 130 + 20 = 314.
        params.leftMargin = (ScreenUtils.screenWidth(this) - 260) / 5 + SEEKBAR_MARGIN + 20;
        tvNormal.setLayoutParams(params);
    }

    @Override
    public void setTitle(String title) {
        // Routes every single-argument title call to the two-argument base version with false.
        super.setTitle(title, false);
    }

    /**
     * Reads a numeric string from the clicked view's tag, shows it as a toast, then adopts it; a
     * tag that is not an integer string makes parseInt throw.
     */
    public void changeFontSize(View view) {
        ToastUtils.show((String) view.getTag());
        fontSize = Integer.parseInt((String) view.getTag());
    }

    @Override
    public void onClick(View view) {
        // Persists whatever fontSize holds at this moment; leaving the screen any other way keeps
        // the previously saved value.
        FontSizeManager.set(fontSize);
        LogUtils.e("DDD set font size:" + fontSize);
        finish();
    }

    @Override
    public void onProgressChanged(IndicatorSeekBar indicatorSeekBar, int progress, float progressFloat, boolean fromUserTouch) {
        LogUtils.e("DDD onProgressChanged i:" + progress);
        LogUtils.e("DDD onProgressChanged b:" + fromUserTouch);
        // Only touch-driven changes are applied, so values set from code do not resize the preview
        // or change fontSize.
        if (fromUserTouch) {
            fontSize = progress;
            resetFontSizes(progress);
        }
    }

    @Override
    public void onSectionChanged(IndicatorSeekBar indicatorSeekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar, int thumbPosOnTick) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

    }

    /**
     * The parameter shadows the field; callers set the field themselves before calling.
     */
    private void resetFontSizes(int fontSize) {
        for (AutoLinkTextView tv:array) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }
}
