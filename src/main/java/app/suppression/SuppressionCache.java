/*
 * Maps throwables, held weakly and compared by identity, to lists of their suppressed throwables.
 * Each lookup first drains the reference queue and deletes entries whose throwable has been
 * collected, then returns the existing list or inserts a new one. The concurrent map and
 * putIfAbsent let several threads ask for the same throwable and still share one list.
 */
package app.suppression;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

final class SuppressionCache {
    private final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue<>();
    private final ConcurrentHashMap<IdentityWeakReference, List<Throwable>>
            listsByThrowable =
            new ConcurrentHashMap<>(/* initialCapacity= */ 16, /* loadFactor= */ 0.75f, /* concurrencyLevel= */ 10);

    public final List<Throwable> getOrCreateList(Throwable throwable, boolean create) {
        Reference<? extends Throwable> reference;
        // References the collector has queued belong to collected throwables; removing them keeps
        // dead keys and their lists from piling up.
        while ((reference = referenceQueue.poll()) != null) {
            listsByThrowable.remove(reference);
        }

        // The probe key is built with no queue, so it is never enqueued and needs no cleanup.
        IdentityWeakReference weakKey = new IdentityWeakReference(
                throwable,
                null);
        List<Throwable> exceptionList = listsByThrowable.get(weakKey);
        if (exceptionList != null) {
            return exceptionList;
        }
        // Vector's methods are synchronized, so appends from several threads to a shared list stay
        // consistent; the initial capacity is 2.
        final Vector<Throwable> newList = new Vector<>(2);
        IdentityWeakReference key = new IdentityWeakReference(throwable, referenceQueue);
        List<Throwable> oldList = listsByThrowable.putIfAbsent(key, newList);
        // If another thread inserted first, putIfAbsent returns that thread's list and the new one
        // is dropped, so both threads use the same list.
        return oldList == null ? newList : oldList;
    }
}
