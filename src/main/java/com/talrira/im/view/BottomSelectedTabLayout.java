/*
 * Shows a horizontal strip of chosen members, each keyed by an IM id string, with a count label
 * and a confirm button. selectMemberList is handed to the adapter by reference, so a subclass
 * refills that same list in place and then notifies the adapter. Each row looks its id up in
 * mBeanMap, falls back to DaoUtils on a miss, and caches the hit. Taps on a row and on the confirm
 * button go to the OnSelectedTabListener stored by initListener, which must be set before either
 * can be tapped.
 */
package com.talrira.im.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivinia.call.R;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.choosecontact.CheckBoxHelper;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.util.GlideRoundTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomSelectedTabLayout extends LinearLayout {

    protected RecyclerView mRvSelectedMember;
    SelectedAdapter mSelectedAdapter;
    View mView;
    TextView tvSelectedNUM;
    Button btnOK;
    //进行过操作的元素保存在这个集合中
    List<String> selectMemberList = new ArrayList<String>();
    /**
     * Member beans by IM id, filled lazily by bindData; nothing shown here removes entries, so the
     * map only grows while the view lives.
     */
    Map<String,DepartmentMemberBean> mBeanMap =new HashMap<String,DepartmentMemberBean>();
    /**
     * Read at click time, not at bind time, so initListener may run after init has wired the click
     * handlers.
     */
    OnSelectedTabListener onSelectecTabListener;

    public BottomSelectedTabLayout(Context context) {
        super(context);
        init();
    }

    public BottomSelectedTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomSelectedTabLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor; the views exist only after this, so an override must call
     * super.init() before touching them. The adapter holds selectMemberList itself, so later
     * clear/addAll calls show up after notifyDataSetChanged without a new adapter.
     */
    protected void init() {
        // With a null root the attachToRoot flag has no effect and the inflated view comes back
        // detached, hence the explicit addView.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.selected_member_list, null, true);
        addView(mView);
        mRvSelectedMember = (RecyclerView) mView.findViewById(R.id.mRvSelectedMember);
        tvSelectedNUM = (TextView) mView.findViewById(R.id.tvSelectedNUM);
        btnOK = (Button) mView.findViewById(R.id.btnOK);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSelectedMember.setLayoutManager(layoutManager);
        mSelectedAdapter = new SelectedAdapter(getContext(), selectMemberList);
        mRvSelectedMember.setAdapter(mSelectedAdapter);

        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectecTabListener.onSubmit(btnOK);
            }
        });

    }

    public void initListener(OnSelectedTabListener onSelectecTabListener){
        this.onSelectecTabListener=onSelectecTabListener;
    }

    /**
     * Not called by this class itself, so subclasses call it after each change to the list; three
     * ids give 已选3人.
     */
    protected void onDataSizeChanged() {
        tvSelectedNUM.setText("已选" + selectMemberList.size() + "人");
    }

    /**
     * Binds each id to one row: delete or disabled icon, nickname and rounded avatar.
     */
    class SelectedAdapter extends RecyclerAdapter<String> {
        public SelectedAdapter(Context ctx, List<String> list) {
            super(ctx, list);
        }

        @Override
        protected int getLayoutIdType(int viewType) {
            return R.layout.selected_member_list_item;
        }

        @Override
        protected void bindData(RecyclerViewHolder holder, final String data, int position) {
            // Empty ids, and ids with no stored user, return early and leave the row's views as
            // they were.
            if(TextUtils.isEmpty(data)){
                return;
            }
            ImageView view = (ImageView) holder.findViewById(R.id.checkbox);
            DepartmentMemberBean item = mBeanMap.get(data);
            // On a cache miss DaoUtils is queried once and the bean stored, so later binds of the
            // same id skip the lookup; a failed lookup is not cached and is retried on the next
            // bind.
            if(item == null){
                item = DaoUtils.getInstance().getUserByImid(data);
                if(item==null){
                    return;
                }
                mBeanMap.put(data,item);
            }
            // Members that CheckBoxHelper reports as disabled get the disabled icon and ignore
            // taps; all others get the delete icon.
            if (CheckBoxHelper.INSTANCE.isCheckboxDisable(item)) {
                view.setImageResource(R.drawable.icon_disable);
            } else {
                view.setImageResource(R.drawable.delete);
            }
            holder.setText(R.id.tvName, item.getUser().realmGet$nickname());
            Glide.with(mContext)
                    .load(item.realmGet$user().realmGet$portraitUri())
                    .fitCenter()
                    .placeholder(R.drawable.defultpor)
                    .error(R.drawable.defultpor)
                    .dontAnimate()
                    .transform(new GlideRoundTransform(mContext, 3))
                    .into((ImageView) holder.findViewById(R.id.mIcon));
            // The anonymous listener needs an effectively final copy, because item may be
            // reassigned above.
            final DepartmentMemberBean finalItem = item;
            holder.getItemView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged here only redraws the current list; the row goes away
                    // once the listener's side refills selectMemberList.
                    if (!CheckBoxHelper.INSTANCE.isCheckboxDisable(finalItem)) {
                        onSelectecTabListener.removeUser(finalItem.getImId());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

}
