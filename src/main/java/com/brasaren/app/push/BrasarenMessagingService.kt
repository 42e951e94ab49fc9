/*
 * Handles Firebase Cloud Messaging events for the app. A new token is handed to
 * DeviceTokenRepository.register on an IO coroutine. Each incoming message becomes a system
 * notification plus an in-app broadcast. onMessageReceived takes the title, body and an optional
 * numeric id from the notification payload or the data map, then calls showPushNotification. That
 * method creates the channel, builds a notification whose tap opens NotificationsActivity, and
 * posts it. sendNotificationBroadcast sends ACTION_NOTIFICATION_RECEIVED to this package after
 * every message, even when notifications are disabled and nothing is shown.
 */
package com.brasaren.app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.brasaren.app.BuildConfig
import com.brasaren.app.NotificationsActivity
import com.brasaren.app.R
import com.brasaren.app.network.DeviceTokenRepository
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.launch

class BrasarenMessagingService : FirebaseMessagingService() {
    
    companion object {
        private const val CHANNEL_ID = "brasaren_notifications"
        private const val CHANNEL_NAME = "BrasaRen Értesítések"
        private const val CHANNEL_DESCRIPTION = "Rendszer értesítések a BrasaRen alkalmazástól"
        /**
         * Added to payload ids so that posted ids sit 1000 above the server's numbering.
         */
        private const val NOTIFICATION_ID_OFFSET = 1000
        /**
         * Public so that receivers in the app can filter on the same action string that
         * sendNotificationBroadcast sends.
         */
        const val ACTION_NOTIFICATION_RECEIVED = "com.brasaren.app.NOTIFICATION_RECEIVED"
    }
    
    /**
     * Firebase calls this when the registration token is issued or rotated; the upload is launched
     * without waiting, so the override returns at once.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        android.util.Log.d("BrasarenFCM", "New FCM token received")
        
        // Register token with backend (async, best-effort)
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            // runCatching swallows any exception from register, so a failed upload is dropped and
            // nothing in this service retries it; the scope is created per call and is not
            // cancelled with the service.
            runCatching {
                DeviceTokenRepository.register(
                    token = token,
                    platform = "android",
                    appVersion = BuildConfig.VERSION_NAME
                )
            }
        }
    }
    
    /**
     * Firebase runs this for data messages, and for notification messages only while the app is in
     * the foreground.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        
        android.util.Log.d("BrasarenFCM", "========================================")
        android.util.Log.d("BrasarenFCM", "=== Push üzenet fogadása ===")
        android.util.Log.d("BrasarenFCM", "From: ${message.from}")
        android.util.Log.d("BrasarenFCM", "Sent time: ${message.sentTime}")
        android.util.Log.d("BrasarenFCM", "Data: ${message.data}")
        android.util.Log.d("BrasarenFCM", "Notification payload: title=${message.notification?.title}, body=${message.notification?.body}")
        android.util.Log.d("BrasarenFCM", "========================================")
        
        // Ellenőrzés: van-e notification permission?
        if (!hasNotificationPermission()) {
            android.util.Log.e("BrasarenFCM", "ERROR: Notification permission denied - push értesítés nem jelenik meg!")
            // Mégis frissítsük a badge-et, hogy a felhasználó lássa az új értesítést
            sendNotificationBroadcast()
            // Returning here means showPushNotification never runs while the app's notifications
            // are switched off.
            return
        }
        
        android.util.Log.d("BrasarenFCM", "✓ Notification permission OK")
        
        // Determine notification type
        val notificationType = message.data["type"]
        // The type value is only logged; it does not change what is shown.
        android.util.Log.d("BrasarenFCM", "Notification type: $notificationType")
        
        // A missing or non-numeric notification_id becomes null, e.g. "12a" gives null, which
        // later selects a time-based id.
        val notificationId = message.data["notification_id"]?.toIntOrNull()
        // The notification payload wins over data fields, and "BrasaRen" is the last resort.
        val title = message.notification?.title ?: message.data["title"] ?: "BrasaRen"
        // The body falls back from the data "body" to the data "message" and ends at an empty
        // string, so a notification with only a title is still posted.
        val body = message.notification?.body ?: message.data["body"] ?: message.data["message"] ?: ""
        
        android.util.Log.d("BrasarenFCM", "Final title: '$title'")
        android.util.Log.d("BrasarenFCM", "Final body: '$body'")
        android.util.Log.d("BrasarenFCM", "Notification ID: $notificationId")
        android.util.Log.d("BrasarenFCM", "Calling showPushNotification()...")
        showPushNotification(title, body, notificationId)
        android.util.Log.d("BrasarenFCM", "showPushNotification() kész")
        
        // Mindig érvényes értesítés esetén menjünk ki broadcastot is
        android.util.Log.d("BrasarenFCM", "Sending broadcast for badge update...")
        sendNotificationBroadcast()
        android.util.Log.d("BrasarenFCM", "Broadcast sent")
        android.util.Log.d("BrasarenFCM", "========================================")
    }
    
    /**
     * Resolves the fields like onMessageReceived does, but with "Új értesítés" as the default
     * title and without the data "message" fallback.
     */
    private fun showSystemNotification(message: RemoteMessage) {
        val notificationId = message.data["notification_id"]?.toIntOrNull()
        val title = message.notification?.title ?: message.data["title"] ?: "Új értesítés"
        val body = message.notification?.body ?: message.data["body"] ?: ""
        
        android.util.Log.d("BrasarenFCM", "Rendszer értesítés megjelenítése: $title")
        
        showPushNotification(title, body, notificationId)
    }
    
    /**
     * Posting with an id that is already showing replaces that notification, so repeated payload
     * ids update in place instead of stacking.
     */
    private fun showPushNotification(title: String, body: String, notificationId: Int?) {
        android.util.Log.d("BrasarenFCM", "[showPushNotification] START - title='$title', body='$body', notificationId=$notificationId")
        // Runs before every post so that on API 26+ the channel exists before the builder refers
        // to CHANNEL_ID.
        createNotificationChannel()
        android.util.Log.d("BrasarenFCM", "[showPushNotification] Notification channel created")
        
        val intent = Intent(this, NotificationsActivity::class.java).apply {
            // CLEAR_TOP removes activities above an existing NotificationsActivity in the task, so
            // the tap returns to it.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        
        // Every notification uses request code 0 with the same intent, so they all resolve to one
        // PendingIntent; it is not one-shot, so each posted notification opens the list when tapped.
        // FLAG_IMMUTABLE is mandatory from Android 12.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        android.util.Log.d("BrasarenFCM", "[showPushNotification] Sound URI: $defaultSoundUri")
        
        // The sound and priority set here apply below API 26; on newer devices the channel's
        // IMPORTANCE_DEFAULT governs them.
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_bell_24)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setColor(ContextCompat.getColor(this, R.color.brasarenPrimary))
        
        // Add big text style if body is long
        if (body.length > 50) {
            // Bodies over 50 characters get BigTextStyle so that the expanded view shows the full
            // text; a 51-character body gets the style, a 50-character one stays plain.
            notificationBuilder.setStyle(
                NotificationCompat.BigTextStyle().bigText(body)
            )
        }
        
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        
        // Use notification ID from payload with offset, or the current time
        val notificationIdToUse = notificationId?.plus(NOTIFICATION_ID_OFFSET) ?: System.currentTimeMillis().toInt()
        
        // For example, notification_id 7 is posted as 1007; with no id, currentTimeMillis is
        // truncated to Int, which can be negative, and a payload id near Int.MAX_VALUE wraps when
        // the offset is added.
        android.util.Log.d("BrasarenFCM", "[showPushNotification] Calling notificationManager.notify() with ID=$notificationIdToUse")
        notificationManager.notify(notificationIdToUse, notificationBuilder.build())
        android.util.Log.d("BrasarenFCM", "[showPushNotification] ✓ Push értesítés megjelenítve: '$title' (ID: $notificationIdToUse)")
    }
    
    /**
     * setPackage limits delivery to receivers inside this app; the intent carries only the action
     * and no extras.
     */
    private fun sendNotificationBroadcast() {
        val intent = Intent(ACTION_NOTIFICATION_RECEIVED).apply {
            setPackage(packageName)
        }
        sendBroadcast(intent)
        android.util.Log.d("BrasarenFCM", "Broadcast elküldve: $ACTION_NOTIFICATION_RECEIVED")
    }
    
    /**
     * Creating a channel that already exists keeps the user's changed settings, so calling this
     * per notification does not reset them; below API 26 it does nothing.
     */
    private fun createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = CHANNEL_DESCRIPTION
            }
            
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
    
    /**
     * Checks only the app-level switch, so a channel the user has disabled still returns true
     * here.
     */
    private fun hasNotificationPermission(): Boolean {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return notificationManager.areNotificationsEnabled()
    }
}
