/*
 * Shows one promotional ad, picked at random from a list that is fetched from an ad server and
 * cached in the static AppConfig.pendingItems, so later instances reuse it without a network call.
 * onCreateView binds the views and then either starts loadAds or calls showAd straight away. The
 * loadAds callback passes the reply to parseAds, which appends one Ad per JSON entry and then
 * calls showAd. showAd fills the views, reveals the action buttons named in the ad's type and
 * wires each button to an Intent. facebookUrl picks the link form used by the Facebook button.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.dalnedor.constitutionofislamicrepublicofpakistan.Ad;
import com.dalnedor.constitutionofislamicrepublicofpakistan.AppConfig;
import com.dalnedor.constitutionofislamicrepublicofpakistan.R;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdFragment extends Fragment {


    /**
     * These fields are bound in onCreateView so that the asynchronous load callback and showAd can
     * update the views later.
     */
    Button callButton,downloadButton,facebookButton,websiteButton;
    LinearLayout adHeader;
    TextView adName,adDesc,adEmail,adSite;
    ImageView adImage;
    ProgressBar progressBar;
    /**
     * Holds the phone number of the ad on screen, and starts empty until showAd sets it; the call
     * button reads it at click time.
     */
    String phoneNumber="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {


        // Defines the xml file for the fragment
        View rootView = inflater.inflate(R.layout.fragment_home, null);

        // The logo is set inside a try block, so a failure is only printed and the rest of the
        // view is still built.
        ImageView imageView = rootView.findViewById(R.id.my_image_view);
        try {
            imageView.setImageResource(R.drawable.big_logo);
        }catch (Exception e){e.printStackTrace();}




        try
        {
            // The literal string "null" is the default, so the welcome line appears only when an
            // email is stored under "email". Any exception leaves the layout's default text in
            // place.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String emailSP = prefs.getString("email","null");
            if (!emailSP.equals("null")){
                TextView emailView = rootView.findViewById(R.id.tv_email);
                emailView.setText("Welcome\n"+emailSP);
            }
        }catch (Exception e)
        {}

        callButton = rootView.findViewById(R.id.ad_callnow);
        facebookButton = rootView.findViewById(R.id.ad_openfacebook);
        downloadButton = rootView.findViewById(R.id.ad_downloadnow);
        websiteButton = rootView.findViewById(R.id.ad_openwebsite);
        adHeader = rootView.findViewById(R.id.ll_ad_header);
        adName = rootView.findViewById(R.id.ad_name);
        adDesc = rootView.findViewById(R.id.ad_desc);
        adEmail = rootView.findViewById(R.id.ad_email);
        adSite = rootView.findViewById(R.id.ad_site);
        adImage = rootView.findViewById(R.id.ad_image);
        progressBar = rootView.findViewById(R.id.ad_spinner);


        // There are three cases. A null list is created first, because parseAds appends to it, and
        // is then filled from the server. An empty list is fetched again. A non-empty list is
        // reused, so a random cached ad is shown and the spinner is hidden without a request.
        if (AppConfig.pendingItems==null){
            AppConfig.pendingItems = new ArrayList<>();
            loadAds();
        }
        else if (AppConfig.pendingItems.size()==0)
            loadAds();
        else
        {
            showAd();
            progressBar.setVisibility(View.GONE);

        }



        return rootView;
    }
    /**
     * Posts app_name to AppConfig.adServerUrl and receives the reply body as a string through
     * Ion's asynchronous callback.
     */
    public void loadAds()
    {


        Ion.with(this)
                .load(AppConfig.adServerUrl)
                .setBodyParameter("app_name",AppConfig.appResourceName)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The spinner is hidden whether or not the request failed. On failure
                        // nothing else happens, so no ad is shown and the list stays as it was.
                        progressBar.setVisibility(View.GONE);


                        if (e==null)
                        {
                            parseAds(result);
                        }
                    }
                });
    }
    /**
     * Expects a JSON object whose "response" object holds a "status" and an "array" of ads; only a
     * status of exactly "success" adds ads. A missing string key becomes an empty string through
     * optString. A missing response or array throws instead, and the catch logs it and shows
     * nothing.
     */
    private void parseAds(String result){



        try {
            JSONObject rspObject = new JSONObject(result);
            JSONObject rspResponse = rspObject.optJSONObject("response");
            String rspStatus = rspResponse.optString("status");

            if (rspStatus.equals("success")) {

                JSONArray rspArray = rspResponse.optJSONArray("array");


                for (int i=0;i<rspArray.length();i++) {
                    String rspImageUrl = rspArray.getJSONObject(i).optString("image_link");
                    String rspDesc = rspArray.getJSONObject(i).optString("description");
                    String rspName = rspArray.getJSONObject(i).optString("title");
                    String rspType = rspArray.getJSONObject(i).optString("type");
                    String rspPhone = rspArray.getJSONObject(i).optString("phone");
                    String rspEmail = rspArray.getJSONObject(i).optString("email");
                    String rspWebsite = rspArray.getJSONObject(i).optString("website");
                    String rspPackage = rspArray.getJSONObject(i).optString("package");
                    String rspFacebookId = rspArray.getJSONObject(i).optString("facebook_id");

                    Ad ad = new Ad();
                    ad.desc =rspDesc;
                    ad.packageName = rspPackage;
                    ad.type = rspType;
                    ad.name = rspName;
                    ad.phone = rspPhone;
                    ad.imageUrl = rspImageUrl;
                    ad.email = rspEmail;
                    ad.site = rspWebsite;
                    ad.facebookId = rspFacebookId;
                    // Each ad is appended and no earlier entry is removed, so the shared list
                    // grows with each successful load.
                    AppConfig.pendingItems.add(ad);
                }

                // This runs once, after the whole array has been added, so the random pick covers
                // every ad in this reply.
                showAd();

            }
        }
        catch (Exception e){
            Log.e("err","p4 > "+e);
        }
    }

    private void showAd(){



        // Picks an index from 0 to size minus one; with three cached ads, nextInt(3) returns 0, 1
        // or 2.
        int randomInt = new Random().nextInt(AppConfig.pendingItems.size());
        String adType = AppConfig.pendingItems.get(randomInt).type;
        Log.e("err","adtype is > "+adType);

        phoneNumber = AppConfig.pendingItems.get(randomInt).phone;
        String packageName = AppConfig.pendingItems.get(randomInt).packageName;
        String adName = AppConfig.pendingItems.get(randomInt).name;
        String adDesc = AppConfig.pendingItems.get(randomInt).desc;
        String adEmail = AppConfig.pendingItems.get(randomInt).email;
        String adSite = AppConfig.pendingItems.get(randomInt).site;
        String adImageUrl = AppConfig.pendingItems.get(randomInt).imageUrl;
        String adFacebookId = AppConfig.pendingItems.get(randomInt).facebookId;

        // The view fields are reached through this. because local strings with the same names
        // shadow them.
        this.adName.setText(adName);
        this.adDesc.setText(adDesc);
        this.adEmail.setText(adEmail);
        this.adSite.setText(adSite);
        Ion.with(this)
                .load(adImageUrl)
                .intoImageView(adImage);
        adHeader.setVisibility(View.VISIBLE);
        this.adDesc.setVisibility(View.VISIBLE);

        // An empty site or email hides its text view, so no blank line is shown.
        if (adSite.isEmpty())this.adSite.setVisibility(View.GONE);
        if (adEmail.isEmpty())this.adEmail.setVisibility(View.GONE);


        // Each check is a substring match, so one type string can turn on several buttons. A type
        // of "app phone" shows both the download and call buttons; buttons not named keep their
        // layout visibility.
        if (adType.contains("app")){
            downloadButton.setVisibility(View.VISIBLE);
        }
        if (adType.contains("phone")){
            callButton.setVisibility(View.VISIBLE);
        }
        if (adType.contains("facebook")){
            facebookButton.setVisibility(View.VISIBLE);
        }
        if (adType.contains("website")){
            websiteButton.setVisibility(View.VISIBLE);
        }

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with phoneNumber filled in; it does not place the
                // call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                startActivity(callIntent);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Tries the market: scheme first. If no activity handles it, the https store
                    // page is opened instead, and a failure there is swallowed.
                    Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    startActivity(appStoreIntent);
                }
                catch (ActivityNotFoundException anfe) {
                    try {
                        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        startActivity(appStoreIntent);
                    }
                    catch (Exception e) {

                    }
                }
            }
        });
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only ActivityNotFoundException is caught, and it is ignored, so a tap with
                    // no handler does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adSite));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException anfe) {}
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // The link form comes from facebookUrl. If building or launching it throws,
                    // the plain web page for the same id is opened instead.
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                    String facebookUrl = facebookUrl(getActivity(),adFacebookId);
                    facebookIntent.setData(Uri.parse(facebookUrl));
                    startActivity(facebookIntent);
                } catch(Exception e)
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+adFacebookId));
                    startActivity(browserIntent);
                }

            }
        });
        this.adSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the site text cannot be opened as a link, it is tried as a phone number when
                // AppConfig.isValidPhone accepts it. The log line is written on every failure,
                // including when the dialer does open.
                try
                {
                    Intent openWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(adSite));
                    startActivity(openWeb);
                }catch (Exception e){
                    if (AppConfig.isValidPhone(adSite))
                    {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", adSite, null));
                            startActivity(callIntent);
                        }catch (Exception e1){}
                    }
                    Log.e("err","invalid url");
                }

            }
        });
        this.adEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email field may hold an email address or a phone number. A valid address
                // opens a mail chooser with a prefilled subject and an empty body, a valid phone
                // number opens the dialer, and anything else does nothing.
                if (AppConfig.isValidEmail(adEmail)){
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",
                            adEmail, null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Promotional Ad - " + AppConfig.appName + " ---");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, "Send email using"));
                }
                else if (AppConfig.isValidPhone(adEmail)) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", adEmail, null));
                        startActivity(callIntent);
                    } catch (Exception e1) {
                    }

                }

            }
        });

    }
    public String facebookUrl(Context context,String facebookId) {

        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                Log.e("err","fb ver > 3002850");
                return "fb://facewebmodal/f?href=" + "https://www.facebook.com/"+facebookId;
            } else { //older versions of fb app
                Log.e("err","fb ver old ver");
                return "fb://page/" + facebookId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("err","fb ap not found");
            return "https://www.facebook.com/"+facebookId; //normal web url
        }
    }

}
