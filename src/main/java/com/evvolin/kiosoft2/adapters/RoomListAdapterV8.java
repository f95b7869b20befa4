/*
 * Shows a location's room names as a SimpleListAdapter list with the current index marked; it only
 * reorders the constructor arguments for the base class.
 */
package com.evvolin.kiosoft2.adapters;

import android.content.Context;

import java.util.List;

/** The rooms of a location; the current one is marked. */
public class RoomListAdapterV8 extends SimpleListAdapter {

    public RoomListAdapterV8(Context context, List<String> rooms, int current, SimpleItemClickListener listener) {
        super(context, current, rooms, listener);
    }
}
