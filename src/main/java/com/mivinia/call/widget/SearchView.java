package com.mivinia.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mivinia.call.R;

/**
 * The search bar of the contact screens (layout contact_search_view): an input
 * (search_keyword) behind a search mark.
 */
public class SearchView extends LinearLayout {
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.contact_search_view, this, true);
    }
}
