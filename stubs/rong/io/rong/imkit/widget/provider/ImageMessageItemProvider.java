// Stand-in for RongCloud IMKit's ImageMessageItemProvider: the picture (the local thumbnail while
// it exists on this device, else the uploaded picture); a tap shows the picture.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.message.ImageMessage;

import java.io.File;

@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        AsyncImageView image = new AsyncImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(240, 240));
        image.setId(io.rong.sight.R.id.rc_img);
        return image;
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        Uri thumb = content.getThumUri();
        if (thumb != null && thumb.getPath() != null && new File(thumb.getPath()).exists()) {
            ((AsyncImageView) v).setImageBitmap(android.graphics.BitmapFactory.decodeFile(thumb.getPath()));
        } else if (content.getRemoteUri() != null) {
            ((AsyncImageView) v).setResource(content.getRemoteUri().toString(), 0);
        }
    }

    /**
     * A tap hands the picture to a system viewer here; IMKit's provider opens its own picture
     * pager screen.
     */
    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        Uri uri = content.getRemoteUri() != null ? content.getRemoteUri() : content.getLocalUri();
        if (uri != null) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*"));
        }
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }
}
