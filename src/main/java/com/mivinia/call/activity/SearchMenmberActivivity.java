/*
 * A search screen over members and departments. Each change to the text box starts two background
 * queries through DaoUtils. Two main-thread handlers then copy the results into memberList and
 * departmentList, which back two RecyclerView adapters. Each reply carries the text it was
 * searched for, so a reply for older text is ignored. Subclasses hook in through
 * onSearchTextChanged, onHandler, onBackClicking and onCancelClicking. The text watcher uses both
 * adapters, so it depends on processLogic having created them.
 */
package com.mivinia.call.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivinia.call.R;
import com.mivinia.call.adapter.SearchMemberAdapter;
import com.mivinia.call.adapter.SearchMemberAdapter2;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;

import java.util.ArrayList;
import java.util.List;

public class SearchMenmberActivivity extends BaseActivity {
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.cancle)
    TextView cancle;
    @BindView(R.id.edit_et)
    EditText edit_et;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.recyclerview2)
    RecyclerView recyclerview2;
    /**
     * Set in processLogic and used by the row click listeners to launch detail screens.
     */
    private Context context;

    protected SearchMemberAdapter memberAdapter;
    protected SearchMemberAdapter2 departmentAdapter;
    /**
     * These lists are cleared and refilled in place, never reassigned, because the adapters built
     * in processLogic hold these exact references.
     */
    protected List<DepartmentMemberBean> memberList = new ArrayList<>();
    protected List<DepartmentItem> departmentList = new ArrayList<>();

    /**
     * The raw result of the latest accepted query; it may be null, in which case the list stays
     * empty.
     */
    List<DepartmentMemberBean> foundMembers;
    List<DepartmentItem> foundDepartments;



    // publishes member search results loaded on a background thread
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, since the handler was created there without a Looper
            // argument. memberList is refilled in place because the adapter holds this same list.
            // A result for other text than the box holds now is stale and dropped.
            Pair<String, List<DepartmentMemberBean>> result = (Pair<String, List<DepartmentMemberBean>>) msg.obj;
            // Example: typing "a" then "ab" starts queries for both; if the "a" reply arrives
            // while the box holds "ab", it fails this check and is dropped.
            if (!result.first.equals(edit_et.getText().toString())) return;
            foundMembers = result.second;
            memberList.clear();
            if (foundMembers != null)
                memberList.addAll(foundMembers);
            memberAdapter.notifyDataSetChanged();
            // Fires once per accepted reply from either handler, so a subclass can see it twice
            // for one text change.
            onHandler();
        }
    };
    // publishes department search results loaded on a background thread
    private Handler departmentHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Same in-place refill for the department list backing departmentAdapter.
            Pair<String, List<DepartmentItem>> result = (Pair<String, List<DepartmentItem>>) msg.obj;
            if (!result.first.equals(edit_et.getText().toString())) return;
            foundDepartments = result.second;
            departmentList.clear();
            if (foundDepartments != null)
                departmentList.addAll(foundDepartments);
            departmentAdapter.notifyDataSetChanged();
            onHandler();
        }
    };


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

        edit_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text clears the list at once and starts no query; a reply still in flight
                // for earlier text then fails the handler's text check.
                if(TextUtils.isEmpty(s)) {
                    delete.setVisibility(View.GONE);
                    memberList.clear();
                    memberAdapter.notifyDataSetChanged();
                    memberAdapter.setText("");
                }else {
                    delete.setVisibility(View.VISIBLE);
                    memberAdapter.setText(s.toString());
                    getData(s.toString());
                }

                // The same decision repeated for departments.
                if(TextUtils.isEmpty(s)) {
                    delete.setVisibility(View.GONE);
                    departmentList.clear();
                    departmentAdapter.notifyDataSetChanged();
                    departmentAdapter.setText("");
                }else {
                    delete.setVisibility(View.VISIBLE);
                    departmentAdapter.setText(s.toString());
                    getDepartmentData(s.toString());
                }
                // Called after both queries have been started, not after their results arrive.
                onSearchTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void onSearchTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void processLogic() {
        context = this;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        addHspiteLine(recyclerview);

        recyclerview2.setLayoutManager(new LinearLayoutManager(this));
        addHspiteLine(recyclerview2);


        memberAdapter = new SearchMemberAdapter(context,memberList);
        memberAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // pos indexes memberList directly, which holds because the adapter was built on
                // this same list.
                UserDetailActivity.startById(context,memberList.get(pos).realmGet$userId());
            }
        });
        recyclerview.setAdapter(memberAdapter);

        departmentAdapter = new SearchMemberAdapter2(context,departmentList);
        departmentAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                GroupActivity.start(context,departmentList.get(pos).realmGet$id());
            }
        });
        recyclerview2.setAdapter(departmentAdapter);
    }

    @OnClick({R.id.back_tv, R.id.delete, R.id.cancle})
    public void onClick(View view) {
        int id = view.getId();
        // Back and cancel run their hooks before finish(), so a subclass can set the activity
        // result there.
        if(id==R.id.back_tv){
            onBackClicking();
            finish();
        }else if (id==R.id.delete){
            // Clearing the text triggers onTextChanged with empty text, which empties both lists
            // and hides this button.
            edit_et.setText("");
        }else if (id==R.id.cancle){
            onCancelClicking();
            finish();
        }
    }
    public void onCancelClicking(){
    }
    protected void onBackClicking(){
    }

    /**
     * The query runs off the main thread. Its result goes with its text to handler, which on the
     * main thread keeps it in foundMembers and copies it into memberList.
     */
    private void getData(final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each keystroke starts a new thread, and replies can come back in any order; the
                // text paired with the result is what the handler uses to drop stale ones.
                List<DepartmentMemberBean> found = DaoUtils.getInstance().getUserListByWord(data);
                handler.obtainMessage(1, Pair.create(data, found)).sendToTarget();
            }
        }).start();
    }

    /**
     * Mirrors getData for departments; the reply goes to departmentHandler.
     */
    private void getDepartmentData(final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DepartmentItem> found = DaoUtils.getInstance().getDepartmentListByWord(data);
                departmentHandler.obtainMessage(1, Pair.create(data, found)).sendToTarget();
            }
        }).start();
    }

    protected void onHandler() {

    }

    /**
     * Always opens this base class, never a subclass.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,SearchMenmberActivivity.class);
        context.startActivity(intent);
    }

}
