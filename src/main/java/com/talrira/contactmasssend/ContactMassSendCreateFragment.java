/*
 * Builds one mass message (text, voice, image or file) for a set of chosen colleague ids kept in a
 * MassSendModel, and sends it. Recipients are picked in ChooseContactActivity and come back as an
 * EventBus event that fills in the ids and display names. The input bar, the audio recorder
 * callback, the big-emoticon tab and the file plugin each set mSubmitType, put their content on
 * the model and call submit. submit clears the fields that do not belong to the chosen type, calls
 * the matching I3APIUtils endpoint, and on a non-null response saves the model, posts
 * OnSaveModelEvent and finishes the activity. A pick of several images takes its own path: one
 * model and one request per image, with a counter that posts OnSubmitAllFinishEvent once every
 * image has been handled.
 */
package com.talrira.contactmasssend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrira.contactmasssend.rong.AudioRecordManager;
import com.talrira.contactmasssend.rong.OnSendAudioCallback;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.model.Emoticon;
import com.talrira.im.ui.rong.ImageEmoition.BigEmoManagerActivity;
import com.talrira.im.ui.rong.ImageEmoition.IBigEmojiItemClickListener;
import com.talrira.im.ui.rong.ImageEmoition.ImageBigEomTab;
import com.talrira.im.ui.rong.ImageEmoition.manager.EmoticonManager;
import com.talrira.im.ui.rong.manager.MyExtensionModule;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.FileUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.view.LoadDialog;
import com.talrira.util.BitmapUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.util.ListUtils;
import com.mivinia.call.util.ScreenUtils;
import com.mivinia.call.util.TaskScheduler;
import com.mivinia.emp.R;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.model.FileInfo;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.message.FileMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactMassSendCreateFragment extends Fragment {
    /**
     * Type codes for mSubmitType. The value decides which content fields resetModel keeps and
     * which endpoint submit calls.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_AUDIO = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_FILE = 3;
    private Context mContext;
    private RongExtension mRongExtensionView;
    private TextView mTitleView;
    private TextView mNamesView;
    /**
     * The message being composed. init sets it before the view exists when a message is resent;
     * otherwise onViewCreated creates a new one.
     */
    private MassSendModel mModel;
    /**
     * True when init supplied a model. In that case the contact picker is not opened on start,
     * because the recipients already exist.
     */
    private boolean mIsSendAgain;
    private int mSubmitType = TYPE_TEXT;
    /**
     * When true, submit saves the model and finishes without a network call.
     */
    private boolean mMockApi = false;
    private ImageBigEomTab mBigEmoTab;
    /**
     * The plugin last tapped in the extension bar. onActivityResult uses it to send file-plugin
     * results to solveFilePluginActivityResult.
     */
    private IPluginModule mCurrentPluginModule;
    /**
     * Batch state for submitImages: the picked uris and the recipient ids and names taken when the
     * batch starts. onEvent(OnSubmitAllFinishEvent) reads them later, after mModel may have
     * changed.
     */
    private List<Uri> mSubmits;
    private String mUids;
    private String mUnames;
    /**
     * Progress counters for a multi-image batch. The finish event is posted when mFinishCount
     * reaches mNeedFinishCount.
     */
    private int mFinishCount = 0;
    private int mNeedFinishCount = 0;

    /**
     * Takes effect only if called before onViewCreated. Passing null, or never calling it, starts
     * a fresh message.
     */
    public void init(@Nullable MassSendModel model) {
        mModel = model;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_contact_mass_send_create, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        if (mModel != null) {
            mIsSendAgain = true;
        } else {
            mModel = new MassSendModel();
        }
        // Even a resent model gets a new random id, and resetModelAll then clears its old content.
        // Only the uids and unames carry over.
        mModel.setId(UUID.randomUUID().toString());
        resetModelAll();
        initViews(view);
        initBigEomTab();
        // The controller receives the same instance, so later changes to recipients and content
        // also show up there.
        MassSendController.getInstance().init(mModel);
    }


    private void initBigEomTab() {
        // When emoticons are unsupported, mBigEmoTab stays null. The emoticon event handlers check
        // for that.
        if (!AppUtils.supportEmoticons()){
            return ;
        }
        // Only the first MyExtensionModule found provides the tab; the loop stops there.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof MyExtensionModule) {
                    initBigEmoTab((MyExtensionModule) module);
                    break;
                }
            }
        }
    }

    private void initBigEmoTab(MyExtensionModule module) {
        mBigEmoTab = module.getImageBigEomTab();
        if (mBigEmoTab != null) {
            // Shows the add icon; tapping it opens the manager through onAddEmoClick.
            mBigEmoTab.setHideAddIcon(false);
            mBigEmoTab.setOnItemClickListener(new IBigEmojiItemClickListener() {
                @Override
                public void onEmojiClick(Emoticon bigImageEmoJi) {
                    sendBigImgEmo(bigImageEmoJi);
                }

                @Override
                public void onAddEmoClick() {
                    gotoManagerActivity();
                }

            });
        }
    }

    /**
     * The first Runnable copies the emoticon's remote image to local storage. The second then
     * submits the path read from the emoticon after that copy, through the same thumbnail path as
     * an ordinary image.
     */
    private void sendBigImgEmo(final Emoticon emoticon) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                EmoticonManager.getInstance().syncRemoteImageUrlToLocal(emoticon);
            }
        }, new Runnable() {
            @Override
            public void run() {
                submitImage(emoticon.getPath());
            }
        });
    }

    private void gotoManagerActivity() {
        final Intent intent = new Intent(getActivity(), BigEmoManagerActivity.class);
        // Request code 10001 is matched in onActivityResult, where an OK result reloads the
        // emoticon tab.
        startActivityForResult(intent, 10001);
    }

    /**
     * Keeps only the fields of the current type and clears the others. For example, TYPE_IMAGE
     * keeps the image url and thumb and clears text, audio url and file path. The audio duration
     * is cleared only by resetModelAll.
     */
    private void resetModel() {
        if (mSubmitType == TYPE_TEXT) {
            mModel.setContentAudioUrl("");
            mModel.setContentImageUrl("");
            mModel.setContentImageThumbUrl("");
            mModel.setFilePath("");
        }
        if (mSubmitType == TYPE_AUDIO) {
            mModel.setContentText("");
            mModel.setContentImageUrl("");
            mModel.setContentImageThumbUrl("");
            mModel.setFilePath("");
        }
        if (mSubmitType == TYPE_IMAGE) {
            mModel.setContentText("");
            mModel.setContentAudioUrl("");
            mModel.setFilePath("");
        }
        if (mSubmitType == TYPE_FILE) {
            mModel.setContentText("");
            mModel.setContentImageUrl("");
            mModel.setContentImageThumbUrl("");
            mModel.setContentAudioUrl("");
        }
    }

    /**
     * Clears every content field, including the audio duration. uids and unames are left alone, so
     * the recipients survive.
     */
    private void resetModelAll() {
        mModel.setContentText("");
        mModel.setContentAudioDuration(0);
        mModel.setContentAudioUrl("");
        mModel.setContentImageUrl("");
        mModel.setContentImageThumbUrl("");
        mModel.setFilePath("");
    }

    private void initViews(View rootView) {
        mTitleView = (TextView) rootView.findViewById(R.id.title);
        mNamesView = (TextView) rootView.findViewById(R.id.user_names);
        mRongExtensionView = (RongExtension) rootView.findViewById(R.id.rc_extension);
        // Sets up the input bar with a public-service conversation type and an empty target id. It
        // only sends messages through the callbacks below.
        mRongExtensionView.setConversation(Conversation.ConversationType.APP_PUBLIC_SERVICE, "");
        mRongExtensionView.setFragment(this);
        mNamesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker with the current comma-separated uids preselected. The choice
                // comes back as OnRNAddressBookSelectResult2.
                ChooseContactActivity.startSelectUsers(mContext, mModel.getUids().split(","), true);
            }
        });
        renderUI();
        if (!mIsSendAgain) {
            // A new message opens the contact picker at once, so the recipients are chosen before
            // any content.
            mNamesView.performClick();
        }
        // Runs once a recording is finished. The model switches to voice with the file path and
        // duration, submit posts it to the API, and then the controller receives the same audio.
        AudioRecordManager.getInstance().setOnSendAudioCallback(new OnSendAudioCallback() {
            @Override
            public void onSendAudio(Uri audioPath, long duration) {
                LogUtils.i("audioPath=" + audioPath.getPath());
                mSubmitType = TYPE_AUDIO;
                mModel.setContentAudioUrl(audioPath.getPath());
                mModel.setContentAudioDuration(duration);
                submit();
                MassSendController.getInstance().sendVoice(audioPath,duration);
            }
        });
        mRongExtensionView.setExtensionClickListener(new SimpleExtensionClickListener() {
            // Gesture state for swipe-to-cancel: the Y of the touch-down, whether the finger is in
            // the cancel zone, and a 70dp threshold in pixels.
            private float mLastTouchY;
            private boolean mUpDirection;
            private int mOffsetLimit = ScreenUtils.dp2px(mContext,70f);

            @Override
            public void onSendToggleClick(View view, String text) {
                mSubmitType = TYPE_TEXT;
                mModel.setContentText(text);
                submit();
                MassSendController.getInstance().sendText(text);
            }

            @Override
            public void onImageResult(List<Uri> uris, boolean isOrigin) {
                if (!ListUtils.isEmpty(uris)) {
                    submitImages(uris);
                }
            }

            @Override
            public void onVoiceInputToggleTouch(View v, MotionEvent event) {
                super.onVoiceInputToggleTouch(v, event);
                // On touch-down, any audio that is playing stops before recording starts, so the
                // two do not overlap.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AudioPlayManager.getInstance().stopPlay();
                    AudioRecordManager.getInstance().startRecord(v.getRootView());
                    mLastTouchY = event.getY();
                    mUpDirection = false;
                    ((Button) v).setText(io.rong.sight.R.string.rc_audio_input_hover);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Worked example, assuming 70dp converts to 210 px. Touch-down at y=1000, then
                    // a move to y=780: 1000−780=220 is more than 210, so the recording is marked
                    // to cancel. Moving back to y=900 gives 900−1000=−100, which is more than
                    // −210, so recording continues. mUpDirection stops either branch from
                    // repeating while the finger stays on the same side.
                    if (mLastTouchY - event.getY() > mOffsetLimit && !mUpDirection) {
                        AudioRecordManager.getInstance().willCancelRecord();
                        mUpDirection = true;
                        ((Button) v).setText(io.rong.sight.R.string.rc_audio_input);
                    } else if (event.getY() - mLastTouchY > -mOffsetLimit && mUpDirection) {
                        AudioRecordManager.getInstance().continueRecord();
                        mUpDirection = false;
                        ((Button) v).setText(io.rong.sight.R.string.rc_audio_input_hover);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Lifting the finger or a cancelled touch ends the recording in either state.
                    // Any send then arrives through onSendAudio.
                    AudioRecordManager.getInstance().stopRecord();
                    ((Button) v).setText(io.rong.sight.R.string.rc_audio_input);
                }
            }

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Returns false so key events are never consumed here.
                return false;
            }

            @Override
            public void onPluginClicked(IPluginModule pluginModule, int position) {
                super.onPluginClicked(pluginModule, position);
                // Remembered so onActivityResult can tell a file-plugin result from other results.
                mCurrentPluginModule = pluginModule;
            }
        });
    }

    /**
     * Opens the gallery for one compressed image. The result returns with request code 188 through
     * onActivityResult.
     */
    private void openSelectImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1) //图片最大可选择数量
                .compress(true) // 是否压缩
                .compressMode(1)
                .compressMode(3)
                .compressWH(960, 480)
                .forResult(188);
    }

    private void submitImage(final String imagePath) {
        // The thumbnail goes into the app's "thumb" folder. Its name is "thumb_" followed by the
        // file name taken from the source path.
        final File destFile = new File(FileUtils.getFolderPath(getActivity(), "thumb"), String.format("thumb_%s", FileUtils.getFileNameFromUrl(imagePath)));
        LogUtils.i(String.format("mImagePath=%s, destFile=%s", imagePath, destFile.getAbsolutePath()));
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // In the background, the image is scaled into 640×960 bounds and saved to
                // destFile. The image url and the thumb url both point at that one saved file.
                Bitmap bitmap = BitmapUtils.compressBitmapFromFile(imagePath, 640, 960);
                BitmapUtils.saveBitmap(bitmap, destFile);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mModel.setContentImageUrl(destFile.getAbsolutePath());
                mModel.setContentImageThumbUrl(destFile.getAbsolutePath());
                mSubmitType = TYPE_IMAGE;
                // submit sends mModel to the API first; only then does the controller receive the
                // thumbnail uri.
                submit();
                List<Uri> uriList = new ArrayList<>();
                uriList.add(Uri.fromFile(destFile));
                MassSendController.getInstance().sendImage(uriList);
            }
        });

    }

    /**
     * Each uri gets its own model with the recipients taken at the start. The loading dialog is
     * shown once for the whole batch.
     */
    private void submitImages(final List<Uri> uris) {
        LoadDialog.show(mContext);
        mSubmits = uris;
        mFinishCount = 0;
        mNeedFinishCount = uris.size();
        mUids = mModel.getUids();
        mUnames = mModel.getUnames();
        for (Uri uri : uris) {
            final MassSendModel model = getNewModel(mUids, mUnames);
            final String imagePath = uri.getPath();
            final File destFile = new File(FileUtils.getFolderPath(getActivity(), "thumb"), String.format("thumb_%s", FileUtils.getFileNameFromUrl(imagePath)));
            LogUtils.i(String.format("mImagePath=%s, destFile=%s", imagePath, destFile.getAbsolutePath()));

            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = BitmapUtils.compressBitmapFromFile(imagePath, 640, 960);
                        BitmapUtils.saveBitmap(bitmap, destFile);
                        model.setContentImageUrl(destFile.getAbsolutePath());
                        model.setContentImageThumbUrl(destFile.getAbsolutePath());
                        submitWithoutFinish(model,TYPE_IMAGE);
                    } catch (Exception e) {
                       ToastUtils.show("图片压缩出错，提交失败");
                    }
                    // Counted whether compression succeeded or failed, so the finish event still
                    // fires. With three images it fires after the third task completes, whatever
                    // the order.
                    mFinishCount++;
                    if (mFinishCount == mNeedFinishCount) {
                        EventBus.getDefault().post(new ContactEventManager.OnSubmitAllFinishEvent());
                    }
                }
            });
        }
    }

    /**
     * Sends one image model without finishing the activity; the batch event does that. On success
     * it saves only this model and posts OnSaveModelEvent for it.
     */
    private void submitWithoutFinish(final MassSendModel model, int typeImage) {
        if (TextUtils.isEmpty(model.getUids())) {
            ToastUtils.show("请选择要发送的人");
        } else {
            BaseModelCallbacki3<MassSendResponse> callback = new BaseModelCallbacki3<MassSendResponse>(MassSendResponse.class) {

                @Override
                public void onSuccess(MassSendResponse massSendResponse, Call call, Response response) {
                    super.onSuccess(massSendResponse, call, response);
                    if (massSendResponse == null) {
                        AppUtils.showApiErrorToast();
                    } else {
                        ContactMessageManagerImpl.INSTANCE.saveMessage(model);
                        EventBus.getDefault().post(new ContactEventManager.OnSaveModelEvent(model));
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    AppUtils.showApiErrorToast();
                }

                @Override
                public void onAfter(MassSendResponse massSendResponse, Exception e) {
                    super.onAfter(massSendResponse, e);
                    // Each request's onAfter dismisses the shared loading dialog.
                    LoadDialog.dismiss(mContext);
                }
            };
            I3APIUtils.getInstance().sendMassMessageImage(model.getUids(), model.getContentImageUrl(), callback);
        }
    }

    /**
     * A blank model with a new id and copied recipients. Its content fields are filled in by the
     * caller.
     */
    private MassSendModel getNewModel(String uids, String unames) {
        MassSendModel model = new MassSendModel();
        model.setId(UUID.randomUUID().toString());
        model.setUids(uids);
        model.setUnames(unames);
        return model;
    }

    private void renderUI() {
        // Counts comma-separated ids. For example, "a,b,c" gives 3; an empty or null value gives
        // 0.
        final int count = TextUtils.isEmpty(mModel.getUids()) ? 0 : mModel.getUids().split(",").length;
        mTitleView.setText(String.format("你将发送消息给%s位同事:", count));
        mNamesView.setText(mModel.getUnames());
    }

    private void submit() {
        // With no recipients, only a toast appears. The model keeps its content and nothing is
        // sent.
        if (TextUtils.isEmpty(mModel.getUids())) {
            ToastUtils.show("请选择要发送的人");
        } else {
            resetModel();
            if (mMockApi) {
                ContactMessageManagerImpl.INSTANCE.saveMessage(mModel);
                EventBus.getDefault().post(new ContactEventManager.OnSaveModelEvent(mModel));
                getActivity().finish();
            } else {
                LoadDialog.show(mContext);
                // A null response body counts as an API error. The activity finishes only after a
                // successful save, and onAfter always dismisses the dialog.
                BaseModelCallbacki3<MassSendResponse> callback = new BaseModelCallbacki3<MassSendResponse>(MassSendResponse.class) {

                    @Override
                    public void onSuccess(MassSendResponse massSendResponse, Call call, Response response) {
                        super.onSuccess(massSendResponse, call, response);
                        if (massSendResponse == null) {
                            AppUtils.showApiErrorToast();
                        } else {
                            ContactMessageManagerImpl.INSTANCE.saveMessage(mModel);
                            EventBus.getDefault().post(new ContactEventManager.OnSaveModelEvent(mModel));
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        AppUtils.showApiErrorToast();
                    }

                    @Override
                    public void onAfter(MassSendResponse massSendResponse, Exception e) {
                        super.onAfter(massSendResponse, e);
                        LoadDialog.dismiss(mContext);
                    }
                };
                // The endpoint follows mSubmitType and reads only the fields resetModel kept for
                // that type.
                switch (mSubmitType) {
                    case TYPE_TEXT:
                        I3APIUtils.getInstance().sendMassMessageText(mModel.getUids(), mModel.getContentText(), callback);
                        break;
                    case TYPE_AUDIO:
                        I3APIUtils.getInstance().sendMassMessageVoice(mModel.getUids(), mModel.getContentAudioUrl(), mModel.getContentAudioDuration(), callback);
                        break;
                    case TYPE_IMAGE:
                        I3APIUtils.getInstance().sendMassMessageImage(mModel.getUids(), mModel.getContentImageUrl(), callback);
                        break;
                    case TYPE_FILE:
                        I3APIUtils.getInstance().sendMassMessageFile(mModel.getUids(), mModel.getFilePath(), callback);
                        break;
                }
            }
        }
    }

    /**
     * Called on the main thread after the last image task. It hands the batch uris and recipients
     * to the controller and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactEventManager.OnSubmitAllFinishEvent event) {
        LoadDialog.dismiss(mContext);
        MassSendController.getInstance().sendImage(mSubmits, mUids, mUnames);
        getActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNAddressBookSelectResult2 event) {
        // An empty id string is ignored, so the earlier selection stays.
        if (!TextUtils.isEmpty(event.uids)) {
            final String uids = event.uids;
            // The ids are stored at once. Names are looked up one by one in the background, and
            // ids with no stored member are skipped, so the names line can list fewer people than
            // the title count.
            mModel.setUids(uids);
            final List<String> names = new ArrayList<>();
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    for (String uid : uids.split(",")) {
                        DepartmentMemberBean bean = DaoUtils.getInstance().getUserById(uid);
                        if (bean != null) {
                            names.add(bean.realmGet$displayName());
                        }
                    }
                    mModel.setUnames(TextUtils.join(",", names));
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // Runs after the name lookup, so the title and names line show the new
                    // selection together.
                    renderUI();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach, so the @Subscribe handlers work only while the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The emoticon manager's OK result means the emoticon set may have changed, so the tab
        // reloads.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 10001)) {
            LogUtils.e("DDD requestCode == ResultKeys.NEED_RELOAD");
            mBigEmoTab.reloadData();
        }
        // While the last tapped plugin is FilePlugin, results go to the file handler; otherwise
        // the extension view handles them.
        if (mCurrentPluginModule instanceof FilePlugin) {
            solveFilePluginActivityResult(requestCode, resultCode, data);
        } else {
            mRongExtensionView.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    /**
     * A result other than OK, or null data, does nothing. Only the first file that
     * yields a FileMessage is sent; the return ends the loop.
     */
    private void solveFilePluginActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The chosen files arrive as a serialized set under "sendSelectedFiles".
            HashSet<FileInfo> fileInfoSet = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            for (FileInfo fileInfo : fileInfoSet) {
                Uri uri = Uri.parse("file://" + fileInfo.getFilePath());
                FileMessage file = FileMessage.obtain(uri);
                if (file != null) {
                    file.setType(fileInfo.getSuffix());
                    // The controller receives the file before the model switches to file type and
                    // is submitted to the API.
                    MassSendController.getInstance().sendFile(fileInfo);
                    mSubmitType = TYPE_FILE;
                    mModel.setFilePath(fileInfo.getFilePath());
                    submit();
                    return;
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(com.talrira.im.event.EventManager.OnEmoticonSyncFinished event) {
        // mBigEmoTab is null when emoticons are unsupported, so the reload is skipped.
        if (mBigEmoTab!=null){
            mBigEmoTab.reloadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(com.talrira.im.event.EventManager.OnAddEmoticon event) {
        // Adding an emoticon elsewhere refreshes the tab in the same way as a finished sync.
        if (mBigEmoTab!=null){
            mBigEmoTab.reloadData();
        }
    }
}
