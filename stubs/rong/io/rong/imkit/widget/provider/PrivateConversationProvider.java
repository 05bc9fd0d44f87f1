// Stand-in for RongCloud IMKit's PrivateConversationProvider: a one-to-one conversation in the
// conversation list: the partner's picture and name (from the user-info provider), the latest
// message's summary and its time.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@ConversationProviderTag(conversationType = "private")
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        AsyncImageView portrait = new AsyncImageView(context);
        portrait.setId(io.rong.sight.R.id.rc_img);
        row.addView(portrait, new LinearLayout.LayoutParams(96, 96));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setId(io.rong.sight.R.id.rc_title);
        texts.addView(title);
        TextView content = new TextView(context);
        content.setId(io.rong.sight.R.id.rc_content);
        texts.addView(content);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView time = new TextView(context);
        time.setId(android.R.id.text2);
        row.addView(time);
        return row;
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        // Time is always shown as HH:mm here; IMKit shows a date for messages from earlier days.
        String title = data.getUIConversationTitle();
        ((TextView) view.findViewById(io.rong.sight.R.id.rc_title)).setText(data.isTop() ? "[置顶] " + title : title);
        ((TextView) view.findViewById(io.rong.sight.R.id.rc_content)).setText(data.getConversationContent());
        ((TextView) view.findViewById(android.R.id.text2)).setText(data.getUIConversationTime() == 0 ? ""
                : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(data.getUIConversationTime())));
        if (data.getIconUrl() != null) {
            ((AsyncImageView) view.findViewById(io.rong.sight.R.id.rc_img)).setResource(data.getIconUrl().toString(), 0);
        }
    }

    /** The partner's name from the user-info provider; the id when it has none. */
    @Override
    public String getTitle(String targetId) {
        UserInfo info = RongIM.getInstance().getUserInfo(targetId);
        return info != null && info.getName() != null ? info.getName() : targetId;
    }
}
