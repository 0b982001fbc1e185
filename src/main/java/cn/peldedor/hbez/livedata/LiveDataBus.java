package cn.peldedor.hbez.livedata;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide event bus: one MutableLiveData per key, whichever overload asks for it.
 */
public final class LiveDataBus {

    private static final LiveDataBus liveDataBus = new LiveDataBus();
    private final Map<String, MutableLiveData<?>> bus = new HashMap<>();

    private LiveDataBus() {

    }

    public static LiveDataBus get() {
        return liveDataBus;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        if (!bus.containsKey(key)) {
            bus.put(key, new MutableLiveData<T>());
        }
        return (MutableLiveData<T>) bus.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> with(String key) {
        return (MutableLiveData<T>) with(key, Object.class);
    }
}
