/*
 * Fetches a list of startup images through the API, keeps the first one as startup.png in a
 * "startup" folder on external storage, and shows it in an ImageView. updateStartupImageList
 * stores the view in the static imageView field, then compares the first entry's URL and time
 * token with values saved in preferences. It downloads only when those differ or hasDownloadImage
 * reports no file, and it writes the preferences only after the file is saved. The callback gets
 * success then complete, or error alone. showStartupImageList reads the file back and sets the
 * view's bottom margin.
 */
package com.talrira.feature.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrira.im.api.APIUtils;
import com.talrira.im.api.StartupImageListResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.CommonUtils;
import com.talrira.im.utils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.mivinia.call.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class SplashUtil {

    /**
     * Holds the last view passed to updateStartupImageList; the no-argument showStartupImageList
     * reads it.
     */
    public static ImageView imageView;
    /**
     * Preference key for the URL of the last saved image, compared with the newest URL to decide
     * whether to download again.
     */
    private static final String startupImageUrlKey = "startup_image_url_key";

    /**
     * On success the implementer gets onStartupImageListSuccess followed by
     * OnStartupImageListComplete; on failure only OnStartupImageListError is called, with no
     * complete call.
     */
    public interface OnUpdatedStartupImageList {
        void onStartupImageListSuccess(Bitmap bitmap);

        void OnStartupImageListError();

        void OnStartupImageListComplete();
    }

    /**
     * Returns at once; every callback method runs later from the network callbacks below.
     */
    public static void updateStartupImageList(final OnUpdatedStartupImageList callback, ImageView iv) {
        imageView = iv;
        APIUtils.getInstance().getStartupImageList(new BaseModelCallback<StartupImageListResponse>(StartupImageListResponse.class) {
            @Override
            public void onSuccess(StartupImageListResponse startupImageListResponse, Call call, Response response) {
                super.onSuccess(startupImageListResponse, call, response);
                // When this returns true, the response counts as failed and none of the callback
                // methods is called.
                if (!AppUtils.showApiSucceedErrorToast(startupImageListResponse)) {
                    // The cast requires getData to return an ArrayList at runtime.
                    ArrayList<StartupImageListResponse.ImageData> data = (ArrayList<StartupImageListResponse.ImageData>) startupImageListResponse.getData();
                    if (data != null && data.size() > 0) {
                        // Only the first entry is used; any later entries are ignored.
                        StartupImageListResponse.ImageData firstImage = data.get(0);
                        // Time token saved after the last successful save; for example, stored 100
                        // against a server value of 120 forces a download.
                        long token = PreferenceUtil.getLong("startup_image_token_key");
                        String oldImgUrl = PreferenceUtil.getString(startupImageUrlKey);
                        final String newImgUrl = firstImage.getUrl();
                        final long newTimeToken = firstImage.getTimeToken();

                        LogUtils.e("DDD get url success:" + firstImage.getUrl());
                        LogUtils.e("DDD !hasDownloadImage():"+(!hasDownloadImage()));
                        LogUtils.e("DDD token != newTimeToken:"+(token!= newTimeToken));

                        // Created before the check so that saveBitmap has a folder to write into;
                        // a plain file with this name is replaced.
                        final File startupDirection = makeSureStartUpPathExists();
                        // Download again only when the cached image is missing or outdated
                        if (!hasDownloadImage() || token != newTimeToken || !newImgUrl.equals(oldImgUrl)) {
                            OkGo.get(firstImage.getUrl())
                                    .execute(new BitmapCallback() {
                                        @Override
                                        public void onSuccess(Bitmap bitmap, Call call, Response response) {
                                            LogUtils.e("DDD onSuccess");
                                            try {
                                                saveBitmap(bitmap, startupDirection);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                callback.OnStartupImageListError();
                                                return;
                                            }
                                            // Shows the freshly saved file in the stored imageView
                                            // before the callback is told.
                                            SplashUtil.showStartupImageList();
                                            callback.onStartupImageListSuccess(bitmap);
                                            callback.OnStartupImageListComplete();
                                            // Preferences are written last, so a failed save keeps
                                            // the old token and URL and the next run downloads
                                            // again.
                                            PreferenceUtil.putLong("startup_image_token_key", newTimeToken);
                                            PreferenceUtil.putString(startupImageUrlKey, newImgUrl);
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            e.printStackTrace();
                                            LogUtils.e("DDD 下载请求失败");
                                            callback.OnStartupImageListError();
                                        }
                                    });
                        } else {
                            File startup = new File (startupDirection, "startup.png");
                            // BitmapFactory.decodeFile returns null if the file cannot be decoded,
                            // and that null is passed to the callback.
                            Bitmap myBitmap = BitmapFactory.decodeFile(startup.getAbsolutePath());
                            SplashUtil.showStartupImageList();
                            callback.onStartupImageListSuccess(myBitmap);
                            callback.OnStartupImageListComplete();
                        }
                    } else {
                        // A null or empty list is reported as an error.
                        callback.OnStartupImageListError();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                callback.OnStartupImageListError();
            }
        });
    }

    /**
     * Overwrites any existing startup.png; the quality argument has no effect on PNG output, which
     * is lossless.
     */
    private static void saveBitmap(Bitmap bitmap, File startupDirection) throws IOException {
        File imageFile = new File(startupDirection, "startup.png");
        FileOutputStream fOut = new FileOutputStream(imageFile);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        fOut.flush();
        fOut.close();
    }

    @NonNull
    private static File makeSureStartUpPathExists() {
        File startupDirection = new File(Environment.getExternalStorageDirectory(), "startup");
        if (!startupDirection.exists()) {
            startupDirection.mkdirs();
        } else if (!startupDirection.isDirectory()) {
            if (startupDirection.delete()) {
                startupDirection.mkdirs();
            }
        }
        return startupDirection;
    }

    /**
     * Shows nothing until updateStartupImageList has stored a view in imageView.
     */
    public static void showStartupImageList() {
        showStartupImageList(imageView);
    }

    /**
     * Hides the view when the folder is missing; when the folder exists but startup.png does not,
     * the view's visibility is left unchanged.
     */
    public static void showStartupImageList(ImageView imageViewAd) {
        LogUtils.e("DDD showStartupImageList imageViewAd:"+imageViewAd);
        if (imageViewAd != null) {
            File startupDirection = new File(Environment.getExternalStorageDirectory(), "startup");
            if (!startupDirection.exists()) {
                imageViewAd.setVisibility(View.GONE);
            } else {
                File startup = new File (startupDirection, "startup.png");
                if (startup.exists()) {
                    SplashUtil.setImageMarginBottom(imageViewAd);
                    Bitmap myBitmap = BitmapFactory.decodeFile(startup.getAbsolutePath());
                    imageViewAd.setVisibility(View.VISIBLE);
                    imageViewAd.setImageBitmap(myBitmap);
                    // Alpha 00 makes the background fully transparent, so only the image shows.
                    imageViewAd.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
            }
        }
    }

    public static void setImageMarginBottom(ImageView imageView){
        // Margin is 18% of screen height, truncated; a height of 1920 gives 345.6, so 345 pixels.
        int margin = (int) (0.18 * CommonUtils.getScreenHeight(imageView.getContext()));
        // The view must sit in a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        layoutParams.bottomMargin = margin;
        imageView.setLayoutParams(layoutParams);
    }

    public static boolean hasDownloadImage() {
        // Checks the path and name given by DownloadStartupImageTask.
        File file = new File(DownloadStartupImageTask.getLocalPath(), DownloadStartupImageTask.getImageName());
        return file.exists();
    }
}
