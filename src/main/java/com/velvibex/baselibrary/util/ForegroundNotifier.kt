/*
 * Promotes a Service to the foreground with a notification that shows the given text. On Android O
 * and later it first registers a silent channel named after the service's class, then builds an
 * ongoing notification that opens the activity class from BuildInfo. Below O it passes a blank
 * Notification instead.
 */
package com.velvibex.baselibrary.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.velvibex.baselibrary.BaseLibraryIds

object ForegroundNotifier {


    @JvmStatic
    fun startForegroundNotification(service: Service, desc: String) {
        LogUtils.logDebug("desc=" + desc)
        // Each call draws a fresh id from 10000..999999, so repeated calls for the same service
        // may use different ids.
        val notifyId: Int =
            randomInRange(10000..999999)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification(notifyId, service, desc)
        } else {
            //Low version
            service.startForeground(notifyId, Notification())
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun showNotification(id: Int, service: Service, desc: String) {
        // The channel id and name both come from the service class's simple name, so each service
        // class gets its own channel. Creating a channel again with the same id does not change
        // its importance.
        val CHANNEL_ID =
            service.javaClass.simpleName + "_id"
        val name: CharSequence = service.javaClass.simpleName
        val importance: Int = NotificationManager.IMPORTANCE_NONE
        val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
        mChannel.lightColor = Color.BLUE
        mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        mChannel.setSound(null, null)
        val nm = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(mChannel)
        val builder = NotificationCompat.Builder(service, CHANNEL_ID)
        builder.setOngoing(true)
        builder.setSmallIcon(BaseLibraryIds.ic_logo)
        builder.setContentText(desc)
        // Tapping the notification opens the activity class returned by
        // BuildInfo.getCachedClass().
        builder.setContentIntent(
            PendingIntent.getActivity(
                service,
                0,
                Intent(service, BuildInfo.getCachedClass()),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE)
        val notification = builder.build()
        service.startForeground(id, notification)
    }

}
