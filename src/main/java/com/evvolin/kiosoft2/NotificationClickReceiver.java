/*
 * Opens the app when a notification is tapped. With no washboard URL stored it starts the splash
 * screen; otherwise it opens the room status screen in campus mode or the main screen. The
 * fromWhat, title and content extras are copied from the broadcast onto the new intent.
 */
package com.evvolin.kiosoft2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvolin.kiosoft2.RoomStatus.NewRoomStatusActivityV8;
import com.evvolin.kiosoft2.activity.MainActivityV8;
import com.evvolin.kiosoft2.config.AppConfig;

public class NotificationClickReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent){
        Intent newIntent = null;

        if(TextUtils.isEmpty(AppConfig.WASHBOARD_URL)){
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
            newIntent  = new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else {
            newIntent = AppConfig.APP_IS_CAMPUS ? new Intent(context, NewRoomStatusActivityV8.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : new Intent(context, MainActivityV8.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        newIntent.putExtra("fromWhat",intent.getStringExtra("fromWhat"));
        newIntent.putExtra("title",intent.getStringExtra("title"));
        newIntent.putExtra("content",intent.getStringExtra("content"));
        context.startActivity(newIntent);
    }
    
}
