/*
 * A full-screen pager over image URLs passed in the intent's "bundle" extra under list_image,
 * opening at index. Each page loads its image and shows a position label; a tap closes the
 * activity, and a long press records that page's URL in url and opens a popup. From the popup the
 * image at url is downloaded on a background thread and stored in the media store. When sending,
 * it is also wrapped as an image message and handed to ChooseContactActivity for forwarding.
 * Results from the background reach the UI through uiHandler's what codes 0, 1 and 2.
 */
package com.talrira.im.webview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrira.im.R;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.view.DownUpPopupWindow;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.util.SchemeUtils;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.ImageLoaderConfiguration;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowWebImageActivity extends Activity {
    private Bundle bundle;
    private int index;
    private int count;
    private HackyViewPager mViewPager;
    ArrayList<String> listimg;
    /**
     * Reassigned by each instantiateItem call, so it holds the PhotoView of the page built most
     * recently.
     */
    private PhotoView image;
    private View rootView;
    private TextView indicator;
    private DownUpPopupWindow popupWindow;
    /**
     * URL of the page last long-pressed; the save and send actions download from this, not from
     * the PhotoView they are passed.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_webimage);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        bundle = getIntent().getBundleExtra("bundle");
        // The extra must carry both the list and index; a missing bundle or list throws
        // NullPointerException here.
        listimg = bundle.getStringArrayList("list_image");
        index = bundle.getInt("index");
        count = listimg.size();
        mViewPager.setAdapter(new SamplePagerAdapter());
        // ViewPager clamps an index outside 0..count-1 into that range.
        mViewPager.setCurrentItem(index);
        initPopupWindow();
    }

    /**
     * One popup serves every page: save and cancel are always offered, while send is added only
     * when AppUtils.RONGCLOUDE_DISABLED() returns false.
     */
    protected void initPopupWindow() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.down_up_popupwindow, null);
        popupWindow = new DownUpPopupWindow(this, popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setAction1("保存到相册", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveImage(image);
                popupWindow.dismiss();
            }
        }).setNothing("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        if (!AppUtils.RONGCLOUDE_DISABLED()) {
            popupWindow.setAction2("发送给好友", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendShareMessage(image);
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * getCount returns count, taken once in onCreate, so the pager does not follow later changes
     * to listimg.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // A fresh view per page; rootView, image and indicator are overwritten each time
            // ViewPager builds a neighbouring page.
            rootView = View.inflate(ShowWebImageActivity.this,
                    R.layout.viewpager_item, null);
            image = (PhotoView) rootView.findViewById(R.id.photoview);
            indicator = (TextView) rootView.findViewById(R.id.indicator);
            ImageLoader imageloader = ImageLoader.getInstance();
            imageloader.init(ImageLoaderConfiguration
                    .createDefault(ShowWebImageActivity.this));

            imageloader.displayImage(listimg.get(position), image);
            // The label is 1-based: position 2 of 5 fills viewpager_indicator with 3 and 5.
            CharSequence text = getString(R.string.viewpager_indicator,
                    position + 1, count);
            indicator.setText(text);
            container.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            image.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    // position is captured per page, so this records the pressed page's URL even
                    // when image points at another page.
                    url = listimg.get(position);
                    popupWindow.show();
                    return true;
                }
            });
            return rootView;
        }

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity check
			// is enough.
			return view == object;
		}

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * The download runs off the main thread, where network I/O is not allowed; code 0 reports a
     * saved bitmap, code 1 a null one.
     */
    private void saveImage(final PhotoView imageView) {

        new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap = getHttpBitmap(url);
                if (bitmap != null) {
                    // save image to media store
                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                            String.valueOf(System.currentTimeMillis()), "");
                    Message msg = new Message();
                    msg.what = 0;
                    uiHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    uiHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Returns null when the URL is malformed, the stream fails to open or BitmapFactory cannot
     * decode the data; every exception is caught and printed.
     */
    public Bitmap getHttpBitmap(String url) {

        URL pictureUrl = null;
        Bitmap bitmap = null;
        try {
            pictureUrl = new URL(url);
            // 获得连接
            InputStream in = pictureUrl.openStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Created while the activity is built on the main thread, so its toasts run there: 0 saved, 1
     * save failed, 2 send failed.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    ToastUtils.show("保存成功");
                    break;

                case 1:
                    ToastUtils.show("保存失败");
                    break;

                case 2:
                    ToastUtils.show("发送失败");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Downloads the image, inserts it into the media store to get a content URI, and has
     * SchemeUtils turn that into a file URI. The file URI is wrapped in a private-conversation
     * image message with target id "Share" and handed to ChooseContactActivity.startForwardMessage
     * together with a send callback.
     */
    private void sendShareMessage(final PhotoView imageView) {
        new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap = getHttpBitmap(url);
                // A failed download reports code 2, the send-failure toast.
                if (bitmap == null) {
                    uiHandler.sendEmptyMessage(2);
                    return;
                }
                String localUrl = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                        String.valueOf(System.currentTimeMillis()), "");
                Uri uri = Uri.parse(localUrl);

                final Uri fileUri = SchemeUtils.content2File(getApplicationContext(), uri);
                final io.rong.imlib.model.Message originMessage = io.rong.imlib.model.Message.obtain("Share",
                        Conversation.ConversationType.PRIVATE, ImageMessage.obtain(fileUri, fileUri, false));
                ChooseContactActivity.startForwardMessage(ShowWebImageActivity.this.getApplicationContext(),
                        originMessage, false, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(io.rong.imlib.model.Message message) {
                            }

                            @Override
                            public void onSuccess(io.rong.imlib.model.Message message) {
                                // 发送成功后从媒体库删除临时图片
                                ContentResolver mContentResolver = getApplicationContext().getContentResolver();
                                String imgPath = fileUri.toString().replace("file://", "");
                                File imgFile = new File(imgPath);
                                Uri imgUri = Uri.fromFile(imgFile);
                                String where = MediaStore.Images.Media.DATA + "=?";
                                mContentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where,
                                        new String[]{imgPath});
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(imgUri);
                                getApplicationContext().sendBroadcast(intent);
                            }

                            @Override
                            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                            }
                        });
            }
        }).start();
    }
}
