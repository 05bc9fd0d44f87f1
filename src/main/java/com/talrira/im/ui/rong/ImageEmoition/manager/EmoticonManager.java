package com.talrira.im.ui.rong.ImageEmoition.manager;

import com.talrira.im.MyApplication;
import com.talrira.im.event.EventManager;
import com.talrira.im.model.Emoticon;
import com.talrira.im.utils.FileUtils;
import com.talrira.im.utils.JSONUtils;
import com.talrira.im.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's collected stickers, newest first, kept as JSON in the app preferences;
 * their pictures are copied to the app's "emoticon" folder when first sent.
 */
public class EmoticonManager {
    private static final String KEY = "emoticon_list";
    private static final EmoticonManager INSTANCE = new EmoticonManager();

    public static EmoticonManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<Emoticon> getEmoticons() {
        String json = PreferenceHelper.getString(KEY, null);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        return JSONUtils.fromJsonList(json, Emoticon.class);
    }

    private void save(List<Emoticon> list) {
        PreferenceHelper.putString(KEY, JSONUtils.toJsonString(list));
    }

    /** Adds a newly collected sticker (replacing one with the same id) and tells the screens. */
    public void saveNewEmoticon(Emoticon emoticon) {
        synchronized (this) {
            List<Emoticon> list = getEmoticons();
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getId() != null && list.get(i).getId().equals(emoticon.getId())) {
                    list.remove(i);
                }
            }
            list.add(0, emoticon);
            save(list);
        }
        EventBus.getDefault().post(new EventManager.OnAddEmoticon());
    }

    /**
     * Makes sure the sticker's picture has a local copy and sets its path (runs the download on
     * the calling thread; the path stays null when it fails).
     */
    public void syncRemoteImageUrlToLocal(Emoticon emoticon) {
        if (emoticon.getPath() != null && new File(emoticon.getPath()).isFile()) {
            return;
        }
        File dir = FileUtils.getFolderPath(MyApplication.getAppContext(), "emoticon");
        File file = new File(dir, emoticon.getId() + "_" + FileUtils.getFileNameFromUrl(emoticon.getImageUri()));
        if (!file.isFile()) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(emoticon.getImageUri()).openConnection();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                file.delete();
                return;
            }
        }
        emoticon.setPath(file.getAbsolutePath());
        synchronized (this) {
            List<Emoticon> list = getEmoticons();
            for (Emoticon e : list) {
                if (e.getId() != null && e.getId().equals(emoticon.getId())) e.setPath(emoticon.getPath());
            }
            save(list);
        }
    }

    /** Forgets every sticker (another user logged in). */
    public synchronized void cleanAllData() {
        PreferenceHelper.removePre(KEY);
    }
}
