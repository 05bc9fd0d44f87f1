package com.talrira.im.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * The long-press menu of a chat message: a list of actions whose items may grow while it is
 * open (refreshDialog shows the added ones). Picking an item closes it and tells the listener.
 */
public class MessagePopupDialog extends Dialog {
    private final ArrayAdapter<String> adapter;
    private AdapterView.OnItemClickListener listener;

    private MessagePopupDialog(Context context, List<String> items) {
        super(context);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                dismiss();
                if (listener != null) listener.onItemClick(parent, view, position, id);
            }
        });
        setContentView(list);
    }

    public static MessagePopupDialog newInstance(Context context, List<String> items) {
        return new MessagePopupDialog(context, items);
    }

    public MessagePopupDialog setOnClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void refreshDialog() {
        adapter.notifyDataSetChanged();
    }
}
