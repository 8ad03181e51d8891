package com.google.android.gms.tasks;

/**
 * Stand-in for the Play services task listener (the push service can't be had here).
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
