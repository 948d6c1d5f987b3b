/*
 * Forwards JPush custom messages to MainActivity. When a message arrives while
 * MainActivity.isForeground is set, it rebroadcasts the message text and extras under
 * MainActivity's own action. In any other case the message is not passed on here.
 */
package com.evtavio.mobile.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.evtavio.mobile.ui.activities.MainActivity;

/**
 * Hands JPush's custom messages to MainActivity while it is in front.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && MainActivity.isForeground) {
            Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
            // Delivers the rebroadcast only to this app's own package.
            msgIntent.setPackage(context.getPackageName());
            msgIntent.putExtra(MainActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            msgIntent.putExtra(MainActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            context.sendBroadcast(msgIntent);
        }
    }
}
