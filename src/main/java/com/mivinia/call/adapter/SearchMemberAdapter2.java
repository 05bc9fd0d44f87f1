/*
 * Binds department search results into rows. Each row shows a coloured badge with the first two
 * characters of the department name in place of an avatar, and the name with the query's
 * characters highlighted. The badge colour cycles by row position, and text holds the current
 * query, read on each bind.
 */
package com.mivinia.call.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.mivinia.call.R;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.dao.DepartmentItem;

import java.util.ArrayList;
import java.util.List;

public class SearchMemberAdapter2 extends RecyclerAdapter<DepartmentItem> {


    private String text;
    private List<Integer> drawableList =new ArrayList<>();
    /**
     * Badge colours, picked by position modulo the array length, so row 7 gets index 2, #96C8FA.
     */
    private String[] nameColorList = {"#FBA896", "#98E2FA" ,"#96C8FA", "#D7CA75", "#74D7C7"};
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public SearchMemberAdapter2(Context ctx, List<DepartmentItem> list) {
        super(ctx, list);
        drawableList.add(R.drawable.department_name_bk1);
        drawableList.add(R.drawable.department_name_bk2);
        drawableList.add(R.drawable.department_name_bk3);
        drawableList.add(R.drawable.department_name_bk4);
        drawableList.add(R.drawable.department_name_bk5);
    }

    @Override
    protected int getLayoutIdType(int viewType) {
        return R.layout.search_result_item2;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, final DepartmentItem item, int position) {
        TextView des = (TextView) holder.findViewById(R.id.des);
        // Both branches pick the same index, since position modulo size equals position when
        // position is below size; with five drawables row 6 uses department_name_bk2.
        int allsize = drawableList.size();
        if (position<allsize){
            des.setBackgroundResource(drawableList.get(position));
        }else {
            des.setBackgroundResource(drawableList.get(position%allsize));

        }
        holder.findViewById(R.id.avatar).setVisibility(View.GONE);
        des.setVisibility(View.VISIBLE);
        // The badge text is at most two characters: "Sales" gives "Sa", and a one-character name
        // is shown whole.
        des.setText(item.realmGet$deptName().substring(0, Math.min(2, item.realmGet$deptName().length())));

        // This runs after setBackgroundResource, so the solid colour replaces the drawable
        // background set above.
        des.setBackgroundColor(Color.parseColor(nameColorList[position % nameColorList.length]));

        String name = item.realmGet$deptName();

        if (TextUtils.isEmpty(text)) {
            holder.setText(R.id.name, name);
        } else {
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            char[] nameCharArr = text.toCharArray();

            // Highlight the first occurrence of each search character in the name
            for (char c : nameCharArr) {
                // Same first-occurrence highlighting as for members; a query character absent from
                // the name adds no span.
                if (name.contains(String.valueOf(c))) {
                    int s = name.indexOf(String.valueOf(c));
                    if (s >= 0) {
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#2C92F7")), s, s + 1, Spanned
                                .SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }

            // Departments have no phone, so the tel row is hidden whenever a query is present.
            holder.findViewById(R.id.tel).setVisibility(View.GONE);

            ((TextView) holder.findViewById(R.id.name)).setText(style);
        }
    }
}
