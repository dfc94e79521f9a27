// Stands in for com.chaodong.im.livedata.OneShotLiveData (chaodong IM kit): a LiveData that hands each observer one value.
package com.chaodong.im.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Each observer receives the first value it is dispatched (a value already set counts) and is then
 * removed, so a one-off result is never delivered twice.
 */
public class OneShotLiveData<T> extends MutableLiveData<T> {

    private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

    public OneShotLiveData() {
        super();
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = wrappers.remove(observer);
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    private Observer<T> wrap(Observer<? super T> observer) {
        Observer<T> wrapper = new Observer<T>() {
            @Override
            public void onChanged(T value) {
                removeObserver(observer);
                observer.onChanged(value);
            }
        };
        wrappers.put(observer, wrapper);
        return wrapper;
    }
}
