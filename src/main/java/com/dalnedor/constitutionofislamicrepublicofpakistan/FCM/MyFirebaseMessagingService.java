/*
 * Turns Firebase Cloud Messaging data messages into a system notification and records refreshed
 * registration tokens. onMessageReceived reads title, body, type and url from the data payload and
 * drops any message without a type. showNotification picks what a tap opens from the type (the
 * main activity, a store listing, or a plain URL), wraps it in a PendingIntent and posts it on a
 * high-importance channel. onNewToken saves the token under "devid" in default shared preferences
 * and, when an email is stored, posts the token, email and app code to the push server with Ion.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalnedor.constitutionofislamicrepublicofpakistan.AppConfig;
import com.dalnedor.constitutionofislamicrepublicofpakistan.MainActivity;
import com.dalnedor.constitutionofislamicrepublicofpakistan.R;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e("err", "From: " + message.getFrom());

        String title, body ,url, type;
        title = message.getData().get("title");
        body  = message.getData().get("body");
        type  = message.getData().get("type");
        url  =  message.getData().get("url");

        // Only type is required; title, body and url may still be null when they are passed on to
        // showNotification.
        if (type == null){
            Log.e("serr","type was null . returned");
            return;
        }

        Log.e("err", title + " <> body <>" + body);

        showNotification(title, body, type, url);
    }

    private void showNotification(String title, String body, String type, String url) {

        String CHANNEL_ID = "Constitution_ID";

        Context context = getBaseContext();
        Intent resultIntent ;
        // Calling equals on type is safe from a null error here only because onMessageReceived
        // returns early when type is null.
        if (type.equals("app")){
            Log.e("err", "type is app");
            resultIntent = new Intent(context, MainActivity.class);

        } else if (type.equals("store")){
            Log.e("err", "type is website");

            try{
                // For "store", url holds a package id; the market scheme is tried first, and if no
                // installed app resolves it, the explicit throw falls into the catch, which builds
                // a web link to the Play Store page instead.
                resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +url));
                if (resultIntent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
            }catch(ActivityNotFoundException anfe){
                resultIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + url));
            }

        } else {
            // Any other type opens url as given; Uri.parse throws NullPointerException when url is
            // null.
            resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // With request code 0 and no flags, a PendingIntent matching an earlier one (same action,
        // data and component) is handed back as it already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,resultIntent,0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.notif_ico);
        builder.setContentTitle(title);
        builder.setContentText(body);
        // DEFAULT_ALL adds the default sound, vibration and lights.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);
        builder.setStyle(bigTextStyle);

        builder.setContentIntent(pendingIntent);
        // Tapping opens the target and removes the notification.
        builder. setAutoCancel(true);
        builder. setTicker(body);

        // required stuff, not needed for api < 26
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only on API 26 and later; the builder above was created with the same
        // CHANNEL_ID, so the notification is posted on this channel, and creating an existing
        // channel id again does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Constitution", NotificationManager.IMPORTANCE_HIGH);
            try { notificationManager.createNotificationChannel(notificationChannel);  } catch (Exception e){ e.printStackTrace(); }
        }

        // The id is fixed at 999, so each new message replaces the previous notification instead
        // of adding another.
        notificationManager.notify(999,builder.build());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.e("err", "token received");
        //sending the currently available token to the server manually

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // The token is stored before any network call, so it stays under "devid" even when the
        // upload below is skipped or fails.
        editor.putString("devid", token);
        editor.commit();
        editor.apply();

        try{
            // "null" is the default text when no email was saved, so the check below compares
            // against that string, and a stored value of exactly "null" also counts as missing.
            String email = PreferenceManager.getDefaultSharedPreferences(this).getString("email","null");

            if (!email.equals("null")){

                // The request runs asynchronously; network failures arrive as the Exception
                // argument of onCompleted, while only the result string is logged, and the
                // surrounding catch covers setting up the request.
                Ion.with(this)
                        .load(AppConfig.pushServerUrl)
                        .setBodyParameter("devid", token)
                        .setBodyParameter("email", email)
                        .setBodyParameter("devtype", "android")
                        .setBodyParameter("app_name", AppConfig.appCode)
                        .setBodyParameter("registration_sdk", "FCM")
                        .asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e("err", "result " + result);
                    }
                });
            }

        } catch (Exception e){
            Log.e("err", "error" + e.toString());
        }
    }
}
