// Stand-in for Realm Java 3.x's RealmAsyncTask (Realm is not served for this API; see README).
package io.realm;

import java.util.concurrent.Future;

/** Stand-in for Realm's RealmAsyncTask: a queued async transaction. */
public final class RealmAsyncTask {
    private final Future<?> future;

    RealmAsyncTask(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(false);
    }

    public boolean isCancelled() {
        return future.isCancelled();
    }
}
