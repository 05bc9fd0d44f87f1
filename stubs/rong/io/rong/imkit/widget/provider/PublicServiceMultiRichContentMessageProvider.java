// Stand-in for RongCloud IMKit's PublicServiceMultiRichContentMessageProvider: the titles of a
// public service's articles, one a line; tapping an article opens its address.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.PublicServiceMultiRichContentMessage;
import io.rong.message.RichContentItem;

@ProviderTag(messageContent = PublicServiceMultiRichContentMessage.class, showPortrait = false, centerInHorizontal = true)
public class PublicServiceMultiRichContentMessageProvider extends IContainerItemProvider.MessageProvider<PublicServiceMultiRichContentMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        return list;
    }

    @Override
    public void bindView(View v, int position, PublicServiceMultiRichContentMessage content, UIMessage message) {
        LinearLayout list = (LinearLayout) v;
        list.removeAllViews();
        // Only titles are listed here; IMKit draws the first article as a large picture card and
        // the rest with thumbnails.
        for (final RichContentItem item : content.getMessages()) {
            TextView title = new TextView(v.getContext());
            title.setText(item.getTitle());
            title.setPadding(16, 12, 16, 12);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The address opens in an outside viewer here; IMKit opens it in its own web
                    // view screen.
                    if (item.getUrl() != null) view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
                }
            });
            list.addView(title);
        }
    }

    @Override
    public Spannable getContentSummary(PublicServiceMultiRichContentMessage data) {
        return new SpannableString(data.getMessages().isEmpty() ? "" : data.getMessages().get(0).getTitle());
    }
}
