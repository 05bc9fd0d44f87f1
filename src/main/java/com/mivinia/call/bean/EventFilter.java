package com.mivinia.call.bean;

/**
 * Posted by AddressBookSyncManager whenever the address-book sync changes state.
 */
public class EventFilter {
    public static final int TYPE_SYNC_START = 1;
    public static final int TYPE_SYNC_SUCCEED = 2;
    public static final int TYPE_SYNC_FAILED = 3;

    private final int type;

    public EventFilter(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
