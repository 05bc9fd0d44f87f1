package com.talrira.contactmasssend;

import com.talrira.im.utils.JSONUtils;
import com.talrira.im.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The sent mass messages of the signed-in user, newest first, kept as JSON in the app
 * preferences. A message saved again (same id) replaces the stored one.
 */
public final class ContactMessageManagerImpl {
    public static final ContactMessageManagerImpl INSTANCE = new ContactMessageManagerImpl();
    private static final String KEY = "contact_mass_send_messages";

    private ContactMessageManagerImpl() {
    }

    public synchronized List<MassSendModel> getMessages() {
        String json = PreferenceHelper.getString(KEY, null);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        return JSONUtils.fromJsonList(json, MassSendModel.class);
    }

    public synchronized void saveMessage(MassSendModel model) {
        List<MassSendModel> list = getMessages();
        for (int i = list.size() - 1; i >= 0; i--) {
            String id = list.get(i).getId();
            if (id != null && id.equals(model.getId())) {
                list.remove(i);
            }
        }
        list.add(0, model);
        PreferenceHelper.putString(KEY, JSONUtils.toJsonString(list));
    }

    public synchronized void cleanAllData() {
        PreferenceHelper.removePre(KEY);
    }
}
