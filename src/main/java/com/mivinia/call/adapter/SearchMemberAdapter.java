/*
 * Binds search results of department members into rows, showing avatar, name, phones and
 * department, and wires each row's message and call buttons. The query held in text drives the
 * display: when it is empty the name is shown plain, otherwise matching name characters and phone
 * substrings are coloured blue. The department name is looked up through DaoUtils on each bind.
 * Either button opens an SMS or dialer screen for the user's phone and then records the member
 * through saveHistoryUser.
 */
package com.mivinia.call.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivinia.call.R;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.util.GlideRoundTransform;
import com.mivinia.call.util.PinyinUtils;
import com.mivinia.call.util.ToastUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchMemberAdapter extends RecyclerAdapter<DepartmentMemberBean> {


    /**
     * Current search query, read on every bind to choose plain or highlighted text, so it must be
     * set before the list is rebound.
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public SearchMemberAdapter(Context ctx, List<DepartmentMemberBean> list) {
        super(ctx, list);
    }

    @Override
    protected int getLayoutIdType(int viewType) {
        return R.layout.search_result_item;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, final DepartmentMemberBean item, int position) {
        // The avatar shows the defultpor drawable both while loading and when the portrait URI
        // fails, with corners rounded by GlideRoundTransform.
        Glide.with(mContext).load(item.realmGet$user().realmGet$portraitUri()).fitCenter().placeholder(R.drawable.defultpor)
                .error(R.drawable.defultpor).dontAnimate().transform(new GlideRoundTransform(mContext, 3)).into((ImageView) holder.findViewById(R.id.avatar));

        String name = item.realmGet$displayName();
        String phone = item.realmGet$user().realmGet$phone();
        String empBusinessPhone = item.realmGet$user().realmGet$empBusinessPhone();

        if(TextUtils.isEmpty(text)){
            holder.setText(R.id.name, name);
        }else{
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            char[] nameCharArr = text.toCharArray();

            // Highlight the first occurrence of each search character in the name
            for (char c : nameCharArr) {
                // Only the first index of each query character is coloured: query "an" on name
                // "banana" colours index 1 for 'a' and index 2 for 'n', and a repeated query
                // character colours the same index again.
                if (name.contains(String.valueOf(c))) {
                    int s = name.indexOf(String.valueOf(c));
                    if (s >= 0) {
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#2C92F7")), s, s + 1, Spanned
                                .SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
            // The tel row is hidden only when both numbers are empty; if PinyinUtils.isNumber
            // rejects the query, the row stays visible but gets an empty builder.
            if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(empBusinessPhone)){
                holder.findViewById(R.id.tel).setVisibility(View.GONE);
            }else {
                holder.findViewById(R.id.tel).setVisibility(View.VISIBLE);
                SpannableStringBuilder builder  = new SpannableStringBuilder();
                if (!TextUtils.isEmpty(phone) && PinyinUtils.isNumber(text)){
                    SpannableStringBuilder phoneB = new SpannableStringBuilder(phone);
                    // The query is compiled as a regular expression and every match is coloured,
                    // e.g. query 138 on 13800138000 gives spans 0 to 3 and 5 to 8, end exclusive.
                    Pattern pattern = Pattern.compile(text);
                    Matcher matcher = pattern.matcher(phone);
                    while (matcher.find()){
                        phoneB.setSpan(new ForegroundColorSpan(Color.parseColor("#2C92F7")), matcher.start(), matcher.end(), Spanned
                                .SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    builder.append(phoneB);
                    // Three spaces follow the personal phone as a separator before any business
                    // phone.
                    builder.append("   ");
                }
                if (!TextUtils.isEmpty(empBusinessPhone)&& PinyinUtils.isNumber(text)){
                    SpannableStringBuilder empBusinessPhoneB = new SpannableStringBuilder(empBusinessPhone);
                    Pattern pattern = Pattern.compile(text);
                    Matcher matcher = pattern.matcher(empBusinessPhone);
                    while (matcher.find()){
                        empBusinessPhoneB.setSpan(new ForegroundColorSpan(Color.parseColor("#2C92F7")), matcher.start(), matcher.end(), Spanned
                                .SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    builder.append(empBusinessPhoneB);
                }
                ((TextView)holder.findViewById(R.id.tel)).setText(builder);
            }
            ((TextView)holder.findViewById(R.id.name)).setText(style);
        }

        // The department name is set only when the lookup by deptId finds a department; otherwise
        // the view keeps its current text.
        DepartmentItem departmentItem = DaoUtils.getInstance().getDepartmentDetailById(item.realmGet$deptId());
        if (departmentItem != null) {
            holder.setText(R.id.department_name, departmentItem.realmGet$deptName());
        }
        holder.setClickListener(R.id.msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A phone counts as missing when it is empty or the literal string "null"; then a
                // toast is shown and no intent starts. Only the personal phone is used here, never
                // empBusinessPhone.
                if (TextUtils.isEmpty(item.realmGet$user().realmGet$phone()) || "null".equals(item.realmGet$user().realmGet$phone()))
                {
                    ToastUtils.show(mContext, "该员工没有电话信息");
                    return;
                }
                Intent in = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.realmGet$user().realmGet$phone()));
                in.putExtra("sms_body", "");
                mContext.startActivity(in);
                // History is saved only after the SMS screen has been started.
                DaoUtils.getInstance().saveHistoryUser(item);
            }
        });

        holder.setClickListener(R.id.phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(item.realmGet$user().realmGet$phone()) || "null".equals(item.realmGet$user().realmGet$phone()))
                {
                    ToastUtils.show(mContext, "该员工没有电话信息");
                    return;
                }
                Intent  intent = new Intent(Intent.ACTION_DIAL);
                Uri data  =  Uri.parse("tel:"+item.realmGet$user().realmGet$phone());
                intent.setData(data);
                mContext.startActivity(intent);
                // The dial intent only pre-fills the number in the dialer, and the member is then
                // saved to history just as for SMS.
                DaoUtils.getInstance().saveHistoryUser(item);
            }
        });
    }
}
