/*
 * Adjusts how public-service rich messages are drawn, summarised, opened and long-pressed in a
 * conversation. bindView and onItemClick cast the view's context to ConversationActivity and check
 * its target id, so both need that activity as host. bindView splits the title only for the
 * cooperation account, while getContentSummary splits it for every message. A tap opens the URL in
 * CommonWebViewActivity with options read from its query, or, for the cooperation account, a page
 * under the app's files directory; a long press shows a menu of delete, optional forward-to-group
 * and optional recall.
 */
package io.rong.imkit.widget.provider;

import android.content.res.Resources;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talrira.im.MyApplication;
import com.talrira.im.ui.rong.ConversationActivity;
import com.talrira.im.ui.rong.GroupListActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.webview.CommonWebViewActivity;
import com.talrira.util.StringUtil;
import com.talrira.util.UrlUtil;
import com.mivinia.call.choosecontact.ChooseContactActivity;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.PublicServiceRichContentMessage;
import io.rong.sight.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Customises the public-service rich message card, its summary, its tap target and its long-press
 * menu. For the "mivinia-cooperation" account, the title is read as "id&text".
 */
@ProviderTag(messageContent = PublicServiceRichContentMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class MyPublicServiceRichContentMessageProvider extends PublicServiceRichContentMessageProvider {

    @Override
    public void bindView(View v, int position, PublicServiceRichContentMessage content, UIMessage data) {
        // The superclass binds first; the title, digest and image are then overwritten here.
        super.bindView(v, position, content, data);
        AsyncImageView rc_img = (AsyncImageView) v.findViewById(R.id.rc_img);
        TextView rc_title = (TextView) v.findViewById(com.mivinia.emp.R.id.rc_title);
        TextView rc_content = (TextView) v.findViewById(R.id.rc_content);

        ConversationActivity conversationActivity = (ConversationActivity)v.getContext();
        if (conversationActivity.mTargetId.equals("mivinia-cooperation")) {//协作公共号做特殊处理，去掉后面的
            if (content.getMessage().getTitle().contains("&")) {
                // Splitting with limit -1 keeps empty parts, so "42&" yields "" rather than
                // failing; for "42&Weekly" the title shown is "Weekly".
                rc_title.setText(content.getMessage().getTitle().split("&", -1)[1]);
            }
        }

        PublicServiceRichContentMessage msg = (PublicServiceRichContentMessage)data.getContent();
        String digest = msg.getMessage().getDigest();
        if (!TextUtils.isEmpty(digest)) {
            // Non-empty digests are shortened through StringUtil.getSubString before display.
            digest = StringUtil.getSubString(digest);
        }
        rc_content.setText(digest);
        // A URL that is blank after trimming hides the image view; otherwise the image is loaded
        // from that URL.
        if (!TextUtils.isEmpty(content.getMessage().getImageUrl().trim())) {
            rc_img.setResource(content.getMessage().getImageUrl(), 0);
        } else {
            rc_img.setVisibility(View.GONE);
        }
    }

    @Override
    public Spannable getContentSummary(PublicServiceRichContentMessage data) {
        String title = data.getMessage().getTitle();
        // Applies to every public-service message: "a&b&c" gives "b", and a title with no "&" is
        // kept whole.
        if (data.getMessage().getTitle().contains("&")) {
            title = data.getMessage().getTitle().split("&", -1)[1];
        }
        return new SpannableString(title);
    }

    @Override
    public void onItemClick(View view, int position, PublicServiceRichContentMessage content, UIMessage message) {
        //容器拦截
        String url = content.getMessage().getUrl();
        // Query parameters from UrlUtil; each check below also requires the key name to appear
        // somewhere in the URL.
        Map<String, String> parmas = UrlUtil.getParams(url);
        boolean isFullScreen = false;
        Resources resources = view.getContext().getResources();
        int topBarColor = resources.getColor(com.mivinia.emp.R.color.layout_top_background);
        // The alpha byte is masked off and the rest printed as six hex digits: 0xFF3366CC gives
        // "#3366CC". This is the default when the URL has no navColor.
        String navColor = String.format("#%06X", 0xFFFFFF & topBarColor);
        String titleText = "";
        //控制url里面的参数是不是动加载
        if(url.contains("isFullScreen") && !parmas.isEmpty()){
          String fullScreen = parmas.get("isFullScreen");
            if (!TextUtils.isEmpty(fullScreen)){
                // Only "1" turns full screen on; any other non-empty value turns it off, and an
                // absent one keeps the default off.
                if (fullScreen.equals("1")){
                    isFullScreen = true;
                }else {
                    isFullScreen = false;
                }
            }
        }
        if(url.contains("navColor") &&  !parmas.isEmpty()){
            String navColorParam = parmas.get("navColor");
            if (!TextUtils.isEmpty(navColorParam)){
                // The parameter gets a "#" prefix, e.g. navColor=FF0000 gives "#FF0000".
                navColor = "#"+navColorParam;
            }
        }
        if(url.contains("titleText") && !parmas.isEmpty()){
            String titleTextParam = parmas.get("titleText");
            if(!TextUtils.isEmpty(titleTextParam)){
                titleText = titleTextParam;
            }
        }

        ConversationActivity conversationActivity = (ConversationActivity)view.getContext();
        if(!conversationActivity.mTargetId.equals("mivinia-cooperation")) {
            CommonWebViewActivity.start(view.getContext(), url, titleText, isFullScreen, navColor);
        } else {
            // Without "&" there is no id to pass, so the tap does nothing.
            if (content.getMessage().getTitle().contains("&") == false) return;
            String[] titleParts = content.getMessage().getTitle().split("&");
            try {
                Environment.getExternalStorageDirectory();
                //清除掉路径中的#
                String murl = "";
                String[] urlParts = murl.split("#");
                //判断是否安装了协作应用
                File targetFile = new File( view.getContext().getFilesDir()+ urlParts[0]);
                if (targetFile.exists()) {
                    // The local page receives the user token and the id, which is the title text
                    // before the first "&"; e.g. "42&Weekly" passes id=42. It is started with the
                    // application context.
                    CommonWebViewActivity.start(MyApplication.getAppContext(), "file://" + view.getContext().getFilesDir() + urlParts[0] + "#!/detail?usertoken=" + AppUtils.getTokenInfo().getUserToken() + "&id=" + titleParts[0], "", true);
                } else {
                    ToastUtils.show("协作交流未安装！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemLongClick(final View view, int position, final PublicServiceRichContentMessage content, final UIMessage message) {
        boolean isDeletable = false;
        long deltaTime = RongIM.getInstance().getDeltaTime();
        long normalTime = System.currentTimeMillis() - deltaTime;
        boolean isSentStatusMessage = true;

        if (message.getSentStatus().equals(Message.SentStatus.SENDING) ||
                message.getSentStatus().equals(Message.SentStatus.FAILED)) {
            isSentStatusMessage = false;
        }
        // If either resource is missing, recallInterval stays -1, so the age test below fails for
        // any message sent in the past.
        int recallInterval = -1;

        try {
            isDeletable = RongContext.getInstance().getResources().getBoolean(R.bool.rc_enable_message_recall);
            recallInterval = RongContext.getInstance().getResources().getInteger(R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e("PublicServiceCommandMessage", "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }
        Resources resources = view.getContext().getResources();

        final String delete = resources.getString(R.string.rc_dialog_item_message_delete);
        final String forward = resources.getString(com.mivinia.emp.R.string.rc_dialog_item_message_forward);
        final String forwardToGroup = resources.getString(com.mivinia.emp.R.string.rc_dialog_item_message_forward_to_group);
        // The menu holds delete, then forward-to-group when enabled, then recall when allowed.
        final ArrayList<String> items = new ArrayList<>();
        items.add(delete);
        if (AppUtils.useForwardToGroup()) {//采用支持转发到群，不用单独的一个一个转
            items.add(forwardToGroup);
        }

        final String recall = view.getContext().getResources().getString(R.string.rc_dialog_item_message_recall);

        // Same recall rule as for images: sent successfully, enabled, within the interval in
        // milliseconds, sent by the current user, and not a customer-service or public-service
        // conversation.
        if (isSentStatusMessage && isDeletable && (normalTime - message.getSentTime()) <= recallInterval * 1000
                && (message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId()))
                && !message.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            items.add(recall);
        }

        // The list is frozen into an array; the listener maps the clicked index back to its label
        // through this array and dispatches by label equality.
        final String[] title = items.toArray(new String[0]);

        OptionsPopupDialog.newInstance(view.getContext(), title).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                String item = title[which];
                if (delete.equals(item)) {
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                } else if (recall.equals(item)) {
                    RongIM.getInstance().recallMessage(message.getMessage());
                } else if (forward.equals(item)){
                    ChooseContactActivity.startForwardMessage(view.getContext(), message.getMessage());
                }else if (forwardToGroup.equals(item)) {
                    GroupListActivity.startForwardMessage(view.getContext(), message.getMessage());
                }
            }
        }).show();
    }

}
