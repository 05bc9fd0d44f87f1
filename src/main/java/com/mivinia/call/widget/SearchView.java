package com.mivinia.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mivinia.call.R;

/**
 * The search box of the contact screens: a text field (R.id.search_keyword) the screens listen to.
 */
public class SearchView extends LinearLayout {
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.contact_search_view, this, true);
    }
}
