/*
 * Offers one Canvas save call that picks the save method by API level.
 */
package cn.talrira.android.graphics

import android.graphics.Canvas
import android.os.Build
import android.support.annotation.Keep

/**
 * Keeps the extension from being removed or renamed by code shrinking.
 */
@Keep
fun Canvas.canvas_save() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        // Below API 28, call save(int) reflectively with all save flags
        val saveWithFlags =
                Canvas::class.java.getDeclaredMethod("save", Int::class.javaPrimitiveType)
        if (saveWithFlags != null) {
            saveWithFlags.isAccessible = true
            saveWithFlags.invoke(this, Canvas.ALL_SAVE_FLAG)
        }
    } else {
        save()
    }
}
