/*
 * Supplies the input panel's big-emoticon tab: a four-column grid whose adapter reads a list
 * loaded from EmoticonManager, with an optional trailing add cell. One adapter and one list back
 * every grid this tab creates, so reloadData refreshes all of them. It runs when a grid is
 * created, when the tab is selected and when callers ask. Taps are split by position: inside the
 * list they report an emoticon, and past its end they report the add cell.
 */
package com.talrira.im.ui.rong.ImageEmoition;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrira.im.model.Emoticon;
import com.talrira.im.ui.rong.ImageEmoition.manager.EmoticonManager;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;

/**
 * The input panel's tab of the user's collected emoticons (EmoticonManager): a grid of them and,
 * unless hidden, an add icon as the last cell. Taps go to the item click listener.
 */
public class ImageBigEomTab implements IEmoticonTab {
    private static final int SIZE_DP = 64;
    private boolean mHideAddIcon;
    private IBigEmojiItemClickListener mListener;
    private final List<Emoticon> mEmoticons = new ArrayList<>();
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // One extra cell for the add icon unless hidden; with 3 emoticons and the icon shown,
            // the count is 4.
            return mEmoticons.size() + (mHideAddIcon ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            // Positions past the list yield null, which getView draws as the add cell; in the
            // example above that is position 3.
            return position < mEmoticons.size() ? mEmoticons.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // 64 dp in pixels; at density 2.0 each cell is 128 by 128.
            int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density);
            Emoticon emoticon = (Emoticon) getItem(position);
            View cell;
            if (emoticon == null) {
                TextView add = new TextView(context);
                add.setText("+");
                add.setTextSize(32);
                add.setGravity(Gravity.CENTER);
                cell = add;
            } else {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Prefers the downloaded local copy and falls back to the thumbnail address while
                // no local path is set.
                Glide.with(context).load(emoticon.getPath() != null ? emoticon.getPath() : emoticon.getThumbImageUri()).into(image);
                cell = image;
            }
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            return cell;
        }
    };

    public void setHideAddIcon(boolean hideAddIcon) {
        mHideAddIcon = hideAddIcon;
        // Notifying lets a grid already on screen add or drop its last cell at once.
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(IBigEmojiItemClickListener listener) {
        mListener = listener;
    }

    /** Reads the emoticons again and redraws the grid. */
    public void reloadData() {
        mEmoticons.clear();
        mEmoticons.addAll(EmoticonManager.getInstance().getEmoticons());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        return new ColorDrawable(Color.rgb(0xFF, 0xB3, 0x00));
    }

    @Override
    public View obtainTabPager(Context context) {
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before a listener is set are dropped.
                if (mListener == null) {
                    return;
                }
                if (position < mEmoticons.size()) {
                    mListener.onEmojiClick(mEmoticons.get(position));
                } else {
                    mListener.onAddEmoClick();
                }
            }
        });
        // Loads the list as the grid is created, so a new grid is filled straight away.
        reloadData();
        return grid;
    }

    @Override
    public void onTableSelected(int position) {
        reloadData();
    }
}
