package com.google.android.gms.tasks;

/**
 * Stand-in for the Play services task: one that is already complete, with a result or a failure.
 */
public class Task<T> {
    private final T mResult;
    private final Exception mException;

    public Task(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public T getResult() {
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // This runs the listener at once; Play services posts onComplete to the main thread.
        listener.onComplete(this);
        return this;
    }
}
