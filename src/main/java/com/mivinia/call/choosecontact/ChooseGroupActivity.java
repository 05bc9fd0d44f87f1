/*
 * Shows a department tree for choosing contacts: a horizontal breadcrumb of parent departments
 * sits above a list that mixes the sub-departments and members of the current department, and a
 * search box switches that list to keyword results. Tapping a department row loads its children
 * and rebuilds the breadcrumb; tapping a breadcrumb entry truncates the path and loads that level.
 * mModelList and mMenuList back the two adapters and are cleared and refilled in place before the
 * adapters are notified. nowid records the last department loaded, so clearing the search restores
 * it. Event bus messages refresh the rows or close the screen after a submit.
 */
package com.mivinia.call.choosecontact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrira.im.view.BottomSelectedWidget;
import com.mivinia.call.R;
import com.mivinia.call.adapter.AddGroupAdapter;
import com.mivinia.call.adapter.GroupMenuAdapter;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.util.ListUtils;
import com.mivinia.call.widget.HorizontalListView;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: ChooseGroupActivity
 * @Description: 组织结构
 */
public class ChooseGroupActivity extends BaseActivity {
    /**
     * Assigned in processLogic; the adapters and setTopMenu read it, so they must run after that
     * assignment.
     */
    private Context context;
    private static final String KEY_DEPART_ID = "departId";
    private AddGroupAdapter mGroupAdapter;
    private GroupMenuAdapter mMenuAdapter;
    @BindView(R.id.top_menu)
    HorizontalListView mTopMenuListView;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.bottomSelectedWidget)
    BottomSelectedWidget mBottomSelectedWidget;
    @BindView(R.id.search_keyword)
    EditText mSearchView;
    /**
     * Breadcrumb path of departments as returned by getAllParentDepartmentItems; breadcrumb taps
     * never remove index 0.
     */
    private List<DepartmentItem> mMenuList = new ArrayList();
    /**
     * Holds DepartmentItem and DepartmentMemberBean rows together; the row click handler tells
     * them apart by class.
     */
    private List<RealmObject> mModelList = new ArrayList();
    /**
     * Id given to the last getDataByIdFromDB call; starts at 0 and keyword searches leave it
     * unchanged.
     */
    private long nowid;

    public static void start(Context context) {
        // A department id of 0 makes processLogic start from the root department.
        start(context, 0);
    }

    public static void start(Context context, long departId) {
        Intent i = new Intent(context, ChooseGroupActivity.class);
        i.putExtra(KEY_DEPART_ID, departId);
        context.startActivity(i);
    }

    public static void start(Context context, String departId) {
        // Long.parseLong throws NumberFormatException for a non-numeric departId, before any
        // activity is started.
        start(context, Long.parseLong(departId));
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_group);
        ButterKnife.bind(this);
    }

    @Override
    protected void findViewById() {
        setTopTitle(true, "通讯录", "组织结构", false, "");
        mBottomSelectedWidget.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        context = this;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mGroupAdapter = new AddGroupAdapter(context, mModelList);
        mGroupAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                // Exact class comparison, not instanceof; member rows fall through and do nothing
                // here.
                if (mModelList.get(pos).getClass() == DepartmentItem.class) {
                    DepartmentItem item = (DepartmentItem) mModelList.get(pos);
                    getDataByIdFromDB(item.realmGet$id());
                    setTopMenuData(item.realmGet$id());
                }
            }
        });
        mRecyclerView.setAdapter(mGroupAdapter);
        addHspiteLine(mRecyclerView);
        // Must run before setTopMenuData below, which notifies mMenuAdapter created here.
        setTopMenu();
        // 0 is both the default for a missing extra and what start(Context) sends; it becomes the
        // root department's id when one exists, and if none exists nothing is loaded.
        long deptId = getIntent().getLongExtra(KEY_DEPART_ID, 0);
        if (deptId == 0) {
            DepartmentItem departmentItem = DaoUtils.getInstance().getRootDepartment();
            if (departmentItem != null) {
                deptId = departmentItem.realmGet$id();
            }
        }
        if (deptId != 0) {
            DepartmentItem departmentItem = DaoUtils.getInstance().getDepartmentDetailById(deptId);
            getDataByIdFromDB(departmentItem.realmGet$id());
            setTopMenuData(departmentItem.realmGet$id());
        }
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the box shows the breadcrumb again and reloads the department open
                // before the search, via nowid.
                if (TextUtils.isEmpty(s)) {
                    mTopMenuListView.setVisibility(View.VISIBLE);
                    getDataByIdFromDB(nowid);


                } else {
                    // Keyword results come from whole-tree lookups rather than one department, so
                    // the breadcrumb is hidden meanwhile.
                    mTopMenuListView.setVisibility(View.GONE);
                    getDataByKeWord(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * 设置顶部导航栏数据
     */
    private void setTopMenu() {
        mMenuAdapter = new GroupMenuAdapter(context, mMenuList);
        mTopMenuListView.setAdapter(mMenuAdapter);

        mTopMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Walks from the end down to index 1, removing each entry after the tapped one.
                // Example: path [A,B,C,D] and a tap on position 1 removes indexes 3 and 2, leaving
                // [A,B], and then B's contents load.
                for (int i = mMenuList.size() - 1; i > 0; i--) {
                    if (i > position) {
                        mMenuList.remove(i);
                    }
                }
                mMenuAdapter.notifyDataSetChanged();
                // The offset passed to scrollTo is the summed width of all remaining breadcrumb
                // items.
                mTopMenuListView.scrollTo(getItemsTotalWidth(mTopMenuListView));
                getDataByIdFromDB(mMenuList.get(position).realmGet$id());
            }

        });
    }

    /**
     * 通过id获取顶部数据
     *
     * @param deptId
     */
    private void setTopMenuData(long deptId) {
        // Replaces the whole breadcrumb with deptId's ancestor chain instead of appending one
        // entry.
        List<DepartmentItem> items = DaoUtils.getInstance().getAllParentDepartmentItems(deptId);
        mMenuList.clear();
        mMenuList.addAll(items);
        mMenuAdapter.notifyDataSetChanged();
        mTopMenuListView.scrollTo(getItemsTotalWidth(mTopMenuListView));
    }


    /**
     * 通过id获取组织结构或者人员信息数据
     *
     * @param id
     */
    private void getDataByIdFromDB(long id) {
        // Recorded before loading so that a later empty search returns to this department.
        nowid = id;
        mModelList.clear();
        // Sub-departments are added before members; null or empty results are skipped, so the list
        // can end up empty.
        List<DepartmentItem> departments = DaoUtils.getInstance().getDepartmentById(id);
        if (departments != null && !departments.isEmpty()) {
            mModelList.addAll(departments);
        }
        List<DepartmentMemberBean> list = DaoUtils.getInstance().getUserList(id);
        if (list != null && !list.isEmpty()) {
            mModelList.addAll(list);
        }
        mGroupAdapter.notifyDataSetChanged();
        // The list content was replaced, so the view returns to its first row.
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Returns the sum of the items' measured widths, with each item
     * measured unconstrained; the result is 0 when there is no adapter.
     */
    public int getItemsTotalWidth(HorizontalListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int totalWidth = 0;
        if (listAdapter == null) {
            return totalWidth;
        }
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for every item just to
            // measure it.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalWidth += listItem.getMeasuredWidth();
        }
        return totalWidth;
    }

    private void getDataByKeWord(String data) {
        // After trim, a query of only spaces reaches both DAO lookups as an empty keyword.
        String keyword = data.trim();
        mModelList.clear();
        // Members are added before departments here, the reverse of getDataByIdFromDB.
        List<DepartmentMemberBean> list = DaoUtils.getInstance().getUserListByWord(keyword);
        if (list != null && !list.isEmpty()) {
            mModelList.addAll(list);
        }
        List<DepartmentItem> departList = DaoUtils.getInstance().getDepartmentByKeyword(keyword);
        if (!ListUtils.isEmpty(departList)) {
            mModelList.addAll(departList);
        }
        mGroupAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; both onEvent handlers depend on this
        // registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnChooseContactDataSetChanged event) {
        // Only redraws the rows; mModelList is not reloaded.
        mGroupAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnChooseContactSubmit event) {
        // Passing 0 and 0 removes the closing animation.
        finish();
        overridePendingTransition(0, 0);
    }
}
