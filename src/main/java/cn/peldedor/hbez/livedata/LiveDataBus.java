/*
 * Keyed LiveData registry whose values are EventLiveData objects, which count setValue calls and
 * use that count to filter each observer.
 */
package cn.peldedor.hbez.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide event bus: one MutableLiveData per key, whichever overload asks for it. An event reaches the
 * observers registered before it was posted; one that registers later does not get it replayed.
 */
public final class LiveDataBus {

    private static final LiveDataBus liveDataBus = new LiveDataBus();
    private final Map<String, MutableLiveData<?>> bus = new HashMap<>();

    private LiveDataBus() {

    }

    public static LiveDataBus get() {
        return liveDataBus;
    }

    /**
     * synchronized, so two first calls for the same key share one instance. The type argument is
     * not checked: asking for a key under a second type returns the first object cast to it, and a
     * mismatch only shows when a value is read.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        if (!bus.containsKey(key)) {
            bus.put(key, new EventLiveData<T>());
        }
        return (MutableLiveData<T>) bus.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> with(String key) {
        return (MutableLiveData<T>) with(key, Object.class);
    }

    private static class EventLiveData<T> extends MutableLiveData<T> {
        /**
         * Counts setValue calls. postValue on MutableLiveData ends in setValue on the main thread,
         * so posted values are counted too.
         */
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            // Snapshot of the count at registration. LiveData replays the current value to a new
            // active observer, and this check drops it because the count has not moved; for
            // example, after 2 events version is 2, so a new observer saves 2 and is called only
            // once a third event raises version to 3.
            int registered = version;
            super.observe(owner, value -> {
                if (version > registered) {
                    observer.onChanged(value);
                }
            });
        }
    }
}
