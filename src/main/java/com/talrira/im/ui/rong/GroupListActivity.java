/*
 * Lists the user's groups from the server and either opens the tapped group's chat or, in forward
 * mode, sends a held message's content to that group. A static field carries the message from the
 * starter to the screen, so the mode depends on which start method ran last: start clears it and
 * startForwardMessage sets it. Rows appear only after the network reply arrives, and each tap
 * closes the screen.
 */
package com.talrira.im.ui.rong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The user's group chats, by their names, as the server keeps them. Tapping one opens it; when
 * started to forward a message, tapping one sends the message's content to that group instead
 * and closes the list.
 */
public class GroupListActivity extends BaseActivity {
    /**
     * Static so it passes from the start call into onCreate; it is cleared after one forward, so
     * the message is sent at most once from this screen.
     */
    private static Message forwardMessage;

    public static void start(Activity activity) {
        forwardMessage = null;
        activity.startActivity(new Intent(activity, GroupListActivity.class));
    }

    public static void startForwardMessage(Context context, Message message) {
        forwardMessage = message;
        Intent intent = new Intent(context, GroupListActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(forwardMessage == null ? "群组" : "转发到群组");
        setTitle("返回");
        // groups keeps the server objects and the adapter keeps their names, added in pairs, so
        // position i in the list indexes object i.
        final List<JSONObject> groups = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String groupId = groups.get(position).getString("id");
                if (forwardMessage != null) {
                    // Only the content is reused: a new message addressed to the group is built,
                    // and the null callbacks mean delivery results are not watched here.
                    RongIM.getInstance().sendMessage(Message.obtain(groupId, Conversation.ConversationType.GROUP, forwardMessage.getContent()),
                            null, null, null);
                    forwardMessage = null;
                    ToastUtils.show("已转发");
                } else {
                    AppUtils.startGroupChat(groupId, groups.get(position).getString("name"));
                }
                finish();
            }
        });
        setContentView(list);
        // the user's groups, by their names, from the server
        OkGo.post(AppUtils.getApiUrl("i/rongcloud/group/list")).headers("did", AppUtils.getTokenInfo().getDid())
                .params("usertoken", AppUtils.getTokenInfo().getUserToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        JSONArray data = JSON.parseObject(body).getJSONArray("data");
                        // A reply without a data array leaves the list empty and shows a failure
                        // toast.
                        if (data == null) {
                            ToastUtils.show("获取群组失败");
                            return;
                        }
                        for (int i = 0; i < data.size(); i++) {
                            groups.add(data.getJSONObject(i));
                            adapter.add(data.getJSONObject(i).getString("name"));
                        }
                    }
                });
    }
}
