// Stand-in for Google Play services' Task: the pending result of a Google Pay request (here it never pays).
package com.google.android.gms.tasks;

public class Task<TResult> {
}
