/*
 * Callbacks from the selection strip: confirm pressed, or a member's IM id removed.
 */
package com.talrira.im.view;

import android.view.View;

public interface OnSelectedTabListener {
    void onSubmit(View view);
    void removeUser(String imid);
}
