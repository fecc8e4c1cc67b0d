package com.vallelix.ui.view;

import android.os.Handler;
import android.os.Looper;

/**
 * Trailing debounce on the main thread: each {@link #debounce} replaces the pending value, and
 * {@link #onActivated} runs once with the last value after {@code windowMs} without a new one.
 */
public abstract class Debouncer<T> {

    private final long windowMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private T pendingValue;
    private final Runnable activation = () -> onActivated(pendingValue);

    protected Debouncer(long windowMs) {
        this.windowMs = windowMs;
    }

    public abstract void onActivated(T value);

    public void debounce(T value) {
        pendingValue = value;
        handler.removeCallbacks(activation);
        handler.postDelayed(activation, windowMs);
    }
}
