/*
 * Browses the organization tree as a list that mixes the current department's subdepartments and
 * members, with a horizontal breadcrumb of that department's ancestors above it. The start id, or
 * the root department when the id is 0, picks the first department. Tapping a subdepartment
 * reloads both the list and the breadcrumb, tapping a member opens details, and tapping a crumb
 * trims the breadcrumb and reloads the list. getDataByIdFromDB fills the list and setTopMenuData
 * fills the breadcrumb; both need the adapters that processLogic builds first.
 */
package com.mivinia.call.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivinia.call.adapter.GroupAdapter;
import com.mivinia.call.adapter.GroupMenuAdapter;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.R;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.widget.HorizontalListView;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends BaseActivity {

    private GroupMenuAdapter mMenuAdapter;
    private Context context;
    private GroupAdapter groupAdapter;

    @BindView(R.id.top_menu) HorizontalListView mTopMenuListView;
    @BindView(R.id.recyclerview) RecyclerView mRecyclerview;

    private List<DepartmentItem> mMenuList = new ArrayList<>();
    /**
     * Holds both DepartmentItem and DepartmentMemberBean rows, with departments first.
     */
    private List<RealmObject> datalist = new ArrayList<>();

    public static void start(Context context) {
        // 0 means no department was given, and processLogic then falls back to the root.
        start(context, 0);
    }

    public static void start(Context context, String departId) {
        // A non-numeric id throws NumberFormatException from Long.parseLong.
        start(context, Long.parseLong(departId));
    }

    public static void start(Context context, long departId) {
        Intent i = new Intent(context, GroupActivity.class);
        i.putExtra("departId", departId);
        context.startActivity(i);
    }

    @Override protected void loadViewLayout() {
        setContentView(R.layout.activity_group);
        ButterKnife.bind(this);
        // The search box is hidden on this screen.
        findViewById(R.id.search_layout).setVisibility(View.GONE);
    }

    @Override protected void findViewById() {
        setTopTitle(true, "通讯录", "组织结构",false,"");
    }

    @Override protected void setListener() {

    }

    @Override protected void processLogic() {

        context = this;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(mLayoutManager);
        groupAdapter = new GroupAdapter(context, datalist);

        groupAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override public void onItemClick(View itemView, int pos) {
                // An exact class match decides the row kind; any other row is treated as a member.
                if (datalist.get(pos).getClass() == DepartmentItem.class) {
                    final DepartmentItem item = (DepartmentItem) datalist.get(pos);
                    getDataByIdFromDB(item.realmGet$id());
                    // Rebuilds the breadcrumb as the tapped department's ancestor chain.
                    setTopMenuData(item.realmGet$id());
                } else {
                    DepartmentMemberBean item = (DepartmentMemberBean) datalist.get(pos);
                    UserDetailActivity.startById(context,item.realmGet$userId());
                }
            }
        });

        mRecyclerview.setAdapter(groupAdapter);
        addHspiteLine(mRecyclerview);
        // The menu adapter must exist before setTopMenuData runs below.
        setTopMenu();
        long deptId = getIntent().getLongExtra("departId", 0);
        // A missing extra or 0 falls back to the root; if there is no root, deptId stays 0 and
        // nothing loads.
        if (deptId == 0){
            DepartmentItem departmentItem = DaoUtils.getInstance().getRootDepartment();
            if (null != departmentItem){
                deptId = departmentItem.realmGet$id();
            }
        }

        if (0l != deptId){
            DepartmentItem departmentItem = DaoUtils.getInstance().getDepartmentDetailById(deptId);
            getDataByIdFromDB(departmentItem.realmGet$id());
            setTopMenuData(departmentItem.realmGet$id());
        }
    }

    private void setTopMenu() {
        mMenuAdapter = new GroupMenuAdapter(context, mMenuList);
        mTopMenuListView.setAdapter(mMenuAdapter);
        mTopMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Walks from the end down to index 1 and drops the crumbs right of the tapped one;
                // for example, with 4 crumbs and position 1, indices 3 and 2 are removed, leaving
                // 0 and 1. Index 0 is never removed.
                for (int i = mMenuList.size() - 1; i > 0; i--) {
                    if (i > position) {
                        mMenuList.remove(i);
                    }
                }
                mMenuAdapter.notifyDataSetChanged();
                // Scrolling by the summed width of all crumbs brings the end of the strip into
                // view.
                mTopMenuListView.scrollTo(getItemsTotalWidth(mTopMenuListView));
                // Loads the list for the tapped crumb, which is now the last one.
                getDataByIdFromDB(mMenuList.get(position).realmGet$id());
            }
        });
    }

    private void setTopMenuData(long deptId) {
        // The ancestor chain of deptId replaces the breadcrumb entirely.
        List<DepartmentItem> items = DaoUtils.getInstance().getAllParentDepartmentItems(deptId);
        mMenuList.clear();
        mMenuList.addAll(items);
        mMenuAdapter.notifyDataSetChanged();
        mTopMenuListView.scrollTo(getItemsTotalWidth(mTopMenuListView));
    }

    private void getDataByIdFromDB(long id) {
        // Cleared first, so a department with no children and no members shows an empty list.
        datalist.clear();
        List<DepartmentItem> departments = DaoUtils.getInstance().getDepartmentById(id);
        if (departments != null && !departments.isEmpty()) {
            datalist.addAll(departments);
        }
        List<DepartmentMemberBean> list = DaoUtils.getInstance().getUserList(id);
        if (list != null && !list.isEmpty()) {
            datalist.addAll(list);
        }
        groupAdapter.notifyDataSetChanged();
        // Returns to the top so a new department does not open at the old scroll offset.
        mRecyclerview.scrollToPosition(0);
    }

    /**
     * Returns the summed measured widths of all items, each measured
     * unconstrained, and is used as a horizontal scroll offset. It returns 0 when there is no
     * adapter.
     */
    public int getItemsTotalWidth(HorizontalListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int totalWidth = 0;
        if (listAdapter == null) {
            return 0;
        } else {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Each item view is built fresh, with no recycled view passed in.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalWidth += listItem.getMeasuredWidth();
            }
        }

        return totalWidth;
    }
}
