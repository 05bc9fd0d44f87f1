// Stand-in for RongCloud IMLib's MessageContent: the base of every message body, which a message
// type turns into JSON bytes (encode) and back (its byte[] constructor).
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }
}
