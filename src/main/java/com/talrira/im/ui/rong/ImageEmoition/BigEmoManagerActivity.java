/*
 * Shows the user's collected emoticons in the same grid the input panel uses, without its add
 * cell, and lets the user pick an image from the device to add. The picked image is turned into a
 * local file path and handed to the emoticon upload helper. The grid, its count line and the
 * RESULT_OK answer are refreshed only when an add-emoticon event arrives on the main thread, not
 * when the upload starts.
 */
package com.talrira.im.ui.rong.ImageEmoition;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrira.im.base.BaseActivity;
import com.talrira.im.event.EventManager;
import com.talrira.im.ui.rong.utils.EmoticonControlUtil;
import com.talrira.im.utils.FileUtils;
import com.talrira.im.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's collected emoticons, with "添加" to add a picture of this device to them (uploaded as
 * the image menu's "添加到表情" does). Answers RESULT_OK once something was added.
 */
public class BigEmoManagerActivity extends BaseActivity {
    private static final int REQUEST_PICK = 1;
    private final ImageBigEomTab mTab = new ImageBigEomTab();
    private TextView mCountView;
    private GridView mGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle("我的表情");
        setTitle("返回");
        // Hidden before the grid is built, so the adapter counts only emoticons and the count line
        // matches them.
        mTab.setHideAddIcon(true);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mCountView = new TextView(this);
        root.addView(mCountView);
        mGrid = (GridView) mTab.obtainTabPager(this);
        // Zero height with weight 1 lets the grid take all the space left below the count line.
        root.addView(mGrid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
        getBtn_right().setText("添加");
        getBtn_right().setVisibility(View.VISIBLE);
        getBtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(pick, REQUEST_PICK);
            }
        });
    }

    private void showCount() {
        // The adapter count equals the number of emoticons because the add cell is hidden; with 5
        // emoticons the line shows 5.
        mCountView.setText(String.format("共%s个表情", mGrid.getAdapter().getCount()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a content address, is ignored silently.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = localPath(data.getData());
            if (path == null) {
                ToastUtils.show("添加失败");
            } else {
                EmoticonControlUtil.getInstance(this).upload(path, true);
            }
        }
    }

    /** The picked picture as a file: a file address as it is, other content copied to the app's folder. */
    private String localPath(Uri uri) {
        // A file address already names a readable path. Any other scheme is streamed into a new
        // time-stamped file in the app's emoticon folder, and any failure while opening or copying
        // returns null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(FileUtils.getFolderPath(this, "emoticon"), "pick_" + System.currentTimeMillis() + ".png");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnAddEmoticon event) {
        mTab.reloadData();
        showCount();
        setResult(RESULT_OK);
    }
}
