// Stand-in for Google Play services' Task: the result of a Google Pay request (null when the user cancels).
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    /**
     * Returns the held value at once, even null; the library's getResult throws while the task is
     * unfinished or has failed.
     */
    public TResult getResult() {
        return result;
    }
}
