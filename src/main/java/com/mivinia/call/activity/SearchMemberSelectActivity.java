/*
 * Turns the member search into a picker. It keeps the inherited search and puts an AddGroupAdapter
 * over the same memberList onto the member RecyclerView. The adapter reports each toggled member,
 * and the activity tracks those members in selectMemberList. Leaving by back returns their user
 * ids with RESULT_OK under the "uids" extra; leaving by cancel returns RESULT_CANCELED.
 */
package com.mivinia.call.activity;

import android.content.Intent;

import com.mivinia.call.DepartmentMemberBeanUtil;
import com.mivinia.call.adapter.AddGroupAdapter;
import com.mivinia.call.dao.DepartmentMemberBean;

import java.util.ArrayList;
import java.util.List;

public class SearchMemberSelectActivity extends SearchMenmberActivivity {

    private SearchMemberSelectActivity context;
    private AddGroupAdapter addGroupAdapter;
    private List<DepartmentMemberBean> selectMemberList = new ArrayList<>();
    @Override
    protected void processLogic() {
        // Must run first: it sets up recyclerview and creates memberAdapter, which the inherited
        // text watcher and handler keep calling even though the adapter is replaced on screen
        // below.
        super.processLogic();
        context=this;

        // Shares memberList, so results the base handler copies into it appear here once onHandler
        // refreshes this adapter.
        addGroupAdapter = new AddGroupAdapter(context, (List) memberList);
        // A member row's tap is handled by AddGroupAdapter itself (its state is kept in
        // SelectContactManager), which reports the toggled member here.
        addGroupAdapter.setCheckSelListener(new AddGroupAdapter.OnSelectChanged() {
            @Override
            public void onToggleSelect(boolean selected, List<DepartmentMemberBean> users) {
                // Only the first member of the reported list is used.
                DepartmentMemberBean item = users.get(0);
                // toggle the member in the selection, matched by user id
                if (!selected){
                    int size = selectMemberList.size();
                    // Removes only the first entry with the same user id and stops there; if none
                    // matches, the selection is unchanged.
                    for(int i=0;i<size;i++){
                        if (selectMemberList.get(i).realmGet$userId().equals(item.realmGet$userId())){
                            selectMemberList.remove(i);
                            break;
                        }
                    }
                }else {
                    selectMemberList.add(item);
                }
                addGroupAdapter.notifyDataSetChanged();
            }
        });
        recyclerview.setAdapter(addGroupAdapter);
    }
    @Override
    public void onCancelClicking() {
        // Runs before the base onClick calls finish(), so this result is the one delivered to the
        // caller.
        setResult(RESULT_CANCELED);
        super.onCancelClicking();
    }

    @Override
    protected void onBackClicking() {
        Intent data = new Intent();
        List<String> uidList = DepartmentMemberBeanUtil.getUIDList(selectMemberList);
        // Converts to a String array sized to the list; an empty selection gives an empty array,
        // not a missing extra.
        data.putExtra("uids",uidList.toArray(new String[uidList.size()]));
        setResult(RESULT_OK,data);
        super.onBackClicking();
    }

    @Override
    protected void onHandler() {
        super.onHandler();
        // Called after each member or department result is published, so checked states redraw
        // against the new rows.
        addGroupAdapter.notifyDataSetChanged();
    }

}
