// Stand-in for RongCloud IMKit's RecallMessageItemProvider: the notice a recalled message leaves.
package io.rong.imkit.widget.provider;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;

/**
 * The notice text is fixed Chinese here, while IMKit takes it from its string resources, so there
 * it follows the app's language.
 */
@ProviderTag(messageContent = RecallNotificationMessage.class, showPortrait = false, centerInHorizontal = true)
public class RecallMessageItemProvider extends IContainerItemProvider.MessageProvider<RecallNotificationMessage> {
    @Override
    public void onItemLongClick(View view, int position, RecallNotificationMessage content, UIMessage message) {
    }

    @Override
    public Spannable getContentSummary(RecallNotificationMessage data) {
        String operator = data.getOperatorId();
        if (operator != null && operator.equals(RongIM.getInstance().getCurrentUserId())) {
            return new SpannableString("你撤回了一条消息");
        }
        UserInfo info = operator == null ? null : RongIM.getInstance().getUserInfo(operator);
        return new SpannableString((info != null ? info.getName() : operator) + "撤回了一条消息");
    }
}
