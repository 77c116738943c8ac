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

import androidx.core.app.i;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.v;
import com.dalnedor.constitutionofislamicrepublicofpakistan.MainActivity;
import com.dalnedor.constitutionofislamicrepublicofpakistan.R;

import d.b.a.h0.o;
import d.b.b.e0.b_2;
import d.b.b.e0.c_2;
import d.b.b.e0.f;
import d.b.b.j;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void p(v message) {
        Log.e("err", "From: " + message.m());

        String title, body ,url, type;
        title = (String) message.i().get("title");
        body  = (String) message.i().get("body");
        type  = (String) message.i().get("type");
        url  =  (String) message.i().get("url");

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
        if (type.equals("app")){
            Log.e("err", "type is app");
            resultIntent = new Intent(context, MainActivity.class);

        } else if (type.equals("store")){
            Log.e("err", "type is website");

            try{
                resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +url));
            }catch(ActivityNotFoundException anfe){
                resultIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + url));;
            }

        } else {
            resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,resultIntent,0);

        i.e_2 builder = new i.e_2(context, CHANNEL_ID);
        builder.u(R.drawable.notif_ico);
        builder.k(title);
        builder.j(body);
        builder.l(-1);
        i.c_2 arrow = new i.c_2();
        arrow.g(body);
        builder.w(arrow);

        builder.i(pendingIntent);
        builder. f(true);
        builder. x(body);

        // required stuff, not needed for api < 26
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Constitution", NotificationManager.IMPORTANCE_HIGH);
            try { notificationManager.createNotificationChannel(notificationChannel);  } catch (Exception e){ e.printStackTrace(); }
        }

        notificationManager.notify(999,builder.b());
    }

    @Override
    public void r(String s) {
        super.r(s);

        Log.e("err", "s token received");
        //sending the currently available token to the server manually

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("devid", s);
        editor.commit();
        editor.apply();

        try{
            String email = PreferenceManager.getDefaultSharedPreferences(this).getString("email","null");

            if (!email.equals("null")){

                f request = j.p(this);
                request.d("http://apps.example/androidapps/db_push_new.php");

                ((c_2) ((c_2) ((b_2) request)
                        .b("devid", s))
                        .b("email", email)
                        .b("devtype", "android")
                        .b("app_name", com.dalnedor.constitutionofislamicrepublicofpakistan.AppConfig.appCode)
                        .b("registration_sdk", "FCM"))
                        .c().q(new o<String>() {
                    @Override
                    public void a(Exception e, String result) {
                        Log.e("err", "result " + result);
                    }
                });
            }

        } catch (Exception e){
            Log.e("err", "error" + e.toString());
        }
    }
}
