/*
 * Holds app-wide settings and shared mutable state in static fields: ad instances and unit ids,
 * fragment references, an ad counter and frequency, share text, and server endpoints. It also
 * offers small helpers for the other classes. These decode stored article text with a per-position
 * key, register test devices with the Mobile Ads SDK, check email and phone strings against
 * Android's built-in patterns, and log errors under one tag. Every member is static, so any state
 * set here is shared by the whole process and lasts as long as it does.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan;

import android.util.Log;
import android.util.Patterns;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {

    public static InterstitialAd interstitialAd;
    public static InterstitialAd secondInterstitialAd;

    public static String interstitialAdUnitId="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String bannerAdUnitId="ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

    public static List<Ad> pendingItems;

    public static  Fragment selectedFragment;
    public static  Fragment currentFragment;
    public static Fragment previousFragment;

    public static int adFrequency = 3;
    public static int adCounter = 1;

    public static String appName="Constitution Of Pakistan";
    public static String shareMessage= "The complete and up-to-date app of Constitution of Pakistan on Play Store, with all the latest amendments. Brought to you by Quillmark\nDownload here: ";

    // set the real content key here; decode reads the first 99 entries
    public static int[] decodeKey = new int[100];

    public static String shareLink="http://links.example/constitution_app";
    public static String appCode = "cons";
    public static String appResourceName ="app_constitution";
    public static String adServerUrl = "https://adserver.example/ads/get-ads-new.php";
    public static String pushServerUrl = "https://apps.example/androidapps/db_push_new.php";

    /**
     * Turns stored article text back into readable text: the marker token stands for an apostrophe
     * and every character is shifted back by the key digit at its position.
     */
    public static String decode(String code){

        StringBuilder resultant = new StringBuilder();

        // The marker is replaced before shifting, so positions after it count in the shortened
        // string, and the apostrophe itself is also shifted by the key entry at its own position.
        code = code.replace("quillmarK", "'");
        for (int i = 0; i < code.length(); i++) {
            // The index i % 99 cycles through 0..98, so decodeKey[99] is never read and position
            // 99 reuses decodeKey[0]; for example 'd' (100) with key 3 gives 'a' (97), while 'A'
            // (65) with key 70 wraps through the char cast to 65531.
            resultant.append((char) (code.charAt(i) - decodeKey[i % 99]));
        }

        return resultant.toString();
    }

    /**
     * Sets the global Mobile Ads request configuration from a fresh builder, so requests from
     * these device ids are served test ads; call it before ad requests that should use it.
     */
    public static void setTestDevices(){
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("2E9C36BA7FB67326CC7CCF570072CA6D");
        testDeviceIds.add("0051A809B3C0A1A70A5169FD7C553834");
        testDeviceIds.add("AA4FDFE4B0828F18CD21791613CF4907");
        testDeviceIds.add("F9607AC1586673F7AA2E3959D0726535");
        testDeviceIds.add("C8B30A2AA3413F30B9B04B3C4C294511");
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        builder.setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(builder.build());
    }

    /**
     * Null returns false before matching; otherwise the whole sequence must match the pattern, so
     * text that merely contains an address fails.
     */
    public static boolean isValidEmail(CharSequence target){
        if (target == null){
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Unlike isValidEmail there is no null check, so a null phone reaches the matcher, which
     * throws NullPointerException.
     */
    public static boolean isValidPhone(String phone){
        return Patterns.PHONE.matcher(phone).matches();
    }

    public static void logError(String message){
        Log.e("err", message);
    }

}
