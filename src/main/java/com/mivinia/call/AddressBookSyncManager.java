package com.mivinia.call;

import com.mivinia.call.bean.EventFilter;

import org.greenrobot.eventbus.EventBus;

/**
 * Whether an address-book sync is running. Each change is posted as an EventFilter (start 1,
 * succeed 2, failed 3) so the screens refresh their status bar.
 */
public class AddressBookSyncManager {
    private static final AddressBookSyncManager INSTANCE = new AddressBookSyncManager();
    private volatile boolean mSyncing;

    public static AddressBookSyncManager instance() {
        return INSTANCE;
    }

    public boolean isSyncing() {
        return mSyncing;
    }

    public void start() {
        mSyncing = true;
        EventBus.getDefault().post(new EventFilter(EventFilter.TYPE_SYNC_START));
    }

    public void succeed() {
        mSyncing = false;
        EventBus.getDefault().post(new EventFilter(EventFilter.TYPE_SYNC_SUCCEED));
    }

    public void failed() {
        mSyncing = false;
        EventBus.getDefault().post(new EventFilter(EventFilter.TYPE_SYNC_FAILED));
    }
}
