/*
 * Shows one article's heading and body, which arrive in the launching intent's extras, and marks a
 * search keyword in red bold unless the extras say the screen was opened from the schedules or
 * chapters lists. The displayed text plus a footer is kept in shareText. The toolbar's share item
 * captures the window as a PNG, saves it to shared storage and passes image and text to a share
 * chooser. Saving first checks the write-storage permission; if it is missing, the request is made
 * and the share stops, and the result callback only asks the user to share again. When the
 * "showads" preference is "yes", onCreate also loads a banner and counts this opening toward the
 * interstitial frequency kept in AppConfig.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Article_Content extends AppCompatActivity {
    /**
     * Share body built at the end of onCreate; shareImage sends it as EXTRA_TEXT next to the
     * screenshot.
     */
    public String shareText;

    /**
     * Set by saveScreenshot; below Android 10 it is the file that shareImage wraps in a
     * FileProvider URI.
     */
    public File imageFile;
    /**
     * MediaStore entry created by saveScreenshot on Android 10 and later; shareImage shares this
     * URI as is.
     */
    private Uri imageUri;
    public Article_Content() {
        shareText = "";
    }


    /**
     * Converts the display width to density-independent pixels and asks the ads library for an
     * anchored adaptive banner of that width. For example, 1080 px at density 2.625 gives (int)
     * 411.43 = 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }



    /**
     * Builds the banner in code, adds it to the adView frame from the layout and sends one
     * request; the size is set before loadAd because the ads library needs a size before loading.
     */
    private void loadBannerAd() {

        FrameLayout adLayout = findViewById(R.id.adView);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id_article));
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);

    }




    /**
     * Counts each opening in the static AppConfig.adCounter, which Chapter_Content also advances,
     * and tries the interstitial only when the count is a multiple of adFrequency. With a
     * frequency of 3, openings 3, 6 and 9 are the candidates.
     */
    private void showInterstitialAd(){
        AppConfig.adCounter++;
        if (AppConfig.adCounter % AppConfig.adFrequency == 0){           //showing ads after controlled frequency
            Log.e("err",": should show ad now");
            if(AppConfig.interstitialAd != null) {
                if (AppConfig.interstitialAd.isLoaded()) {
                    AppConfig.interstitialAd.show();
                    Log.e("err",": showing ad now");
                }else{
                    Log.e("err",": ad is not loaded ... ");
                    // Stepping back means the next opening lands on the multiple again and
                    // retries. With frequency 3, a miss at 3 returns the count to 2, and the next
                    // opening makes it 3 again.
                    AppConfig.adCounter--;
                }
            }
        }
    }


    /**
     * Builds an ACTION_SEND intent with the saved screenshot and shareText and opens a chooser.
     */
    private void shareImage() {

        // False when storage permission is missing (the request is then pending and the user is
        // asked to share again) or when the image could not be saved.
        if (saveScreenshot()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, AppConfig.appName);
            share.putExtra(Intent.EXTRA_TEXT,this.shareText);
            Uri UriToImage;
            // On Android 10+ the MediaStore URI can be shared directly. Older versions wrap the
            // file in a FileProvider URI whose authority must match the provider declared for this
            // package.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                UriToImage = imageUri;
            }else {
                UriToImage = FileProvider.getUriForFile(this,"com.dalnedor.constitutionofislamicrepublicofpakistan.provider", imageFile);
            }
            share.putExtra(Intent.EXTRA_STREAM,UriToImage);
            startActivity(Intent.createChooser(share, "Share via"));
        }

    }


    /**
     * Returns true only if WRITE_EXTERNAL_STORAGE is already held. Otherwise it starts the
     * asynchronous request with code 11, which onRequestPermissionsResult handles, and returns
     * false at once without waiting.
     */
    public Boolean checkStoragePermission(){
        if(ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){

            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},11);
            return false;
        }
        return true;
    }


    /**
     * Captures the whole window, toolbar included, writes it as PNG to shared storage and records
     * its location in imageUri or imageFile for the share intent. Returns false when permission is
     * missing or any step throws; failures show a toast and are logged.
     */
    public Boolean saveScreenshot()
    {
        if(!checkStoragePermission()){
            return false;
        }
        try
        {
            // The millisecond timestamp makes each capture's name distinct, in the form
            // <appName>_<millis>.png.
            long imageID = System.currentTimeMillis();
            String screenShotName = AppConfig.appName+"_" + imageID + ".png";

            View screenView = this.getWindow().getDecorView().getRootView();
            screenView.setDrawingCacheEnabled(true);
            // The bitmap is taken while the drawing cache is on, because turning the cache off
            // releases it.
            Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
            screenView.setDrawingCacheEnabled(false);

            OutputStream output;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                //using MediaStore
                ContentResolver resolver = this.getApplicationContext().getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, screenShotName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "SampleDev");
                // Inserting the row first gives the URI that is then opened for writing.
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                output = resolver.openOutputStream(imageUri);
                imageFile = new File(imageUri.getPath());
            }else{
                //using file method
                String path = Environment.getExternalStorageDirectory().toString();
                // If the folder cannot be created, the FileOutputStream below throws and the catch
                // returns false.
                File file = new File(path + "/" + "SampleDev");
                if(!file.exists()){
                    file.mkdir();
                }
                File imageFile = new File(file,screenShotName);
                this.imageFile = imageFile;
                output = new FileOutputStream(imageFile);
            }

            // PNG is lossless, so the encoder ignores the quality value 70.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, output);
            output.flush();
            output.close();

        }
        catch(Exception e)
        {   Toast.makeText(this, "Unable to Create the Image File", Toast.LENGTH_LONG).show();
            AppConfig.logError("**********Exception" + e.toString());
            return false;
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail);

        //Custom Toolbar with a back button which finishes the activity
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Tinting the back arrow is optional; if loading fails, the error is logged and the
        // default up indicator stays.
        try {
            Drawable drawable = getResources().getDrawable(R.drawable.custom_back_arrow);
            drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        } catch (Exception e) {
            Log.e("err",e.toString());
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Text Views to display the text
        TextView heading = findViewById(R.id.tvHeading);
        TextView content = findViewById(R.id.tvContent);
        ScrollView scrollViewerContent = findViewById(R.id.scrollView2);


        Bundle details = getIntent().getExtras();
        if (details == null) {
            Toast.makeText(this, "Whoops :/ There's a problem", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Missing keys fall back to empty strings.
        String sHeading = details.getString("heading","");
        String sContent = details.getString("content","");

        // keyword doubles as a marker: the two fixed values below name the calling list and are
        // never highlighted, and any other value is searched for in the text.
        String keyword = details.getString("keyword","");





        // Unless opened from the schedules or chapters lists, highlight the keyword

        if (keyword.equals("comingFromFragmentsSchedules")){

            // Schedules can be long, so the scrollbar stays visible instead of fading.
            Log.e("err",": i am here");
            heading.setText(sHeading);
            content.setText(sContent);
            scrollViewerContent.setVerticalScrollBarEnabled(true);
            scrollViewerContent.setScrollbarFadingEnabled(false);
        }
        else if (keyword.equals("comingFromFragmentsChapters")){
            heading.setText(sHeading);
            content.setText(sContent);
        }else{
            // Pattern.quote makes the keyword match literally, and quoteReplacement stops '$' or
            // '\' in it from being read as group references. Matching is case-sensitive: keyword
            // "Court" wraps "Court" in "the Court shall" but leaves "court" alone.
            sHeading = sHeading.replaceAll(Pattern.quote(keyword),Matcher.quoteReplacement("<font color='red'><b>" + keyword + "</b></font>"));
            sContent = sContent.replaceAll(Pattern.quote(keyword),Matcher.quoteReplacement("<font color='red'><b>" + keyword + "</b></font>"));
            // The whole string is parsed as HTML, so the font and bold tags become styled spans.
            heading.setText((Html.fromHtml(sHeading)));
            content.setText((Html.fromHtml(sContent)));
        }



        // Reading back from the views gives plain text, because Html.fromHtml has already consumed
        // the highlight tags.
        this.shareText = heading.getText().toString() + "\n\n" + content.getText().toString();
        this.shareText += "\n\nBrought to you by SampleDev \nLike us on Facebook: http://facebook.com/SampleDev " + "\nDownload Android App from: " + AppConfig.shareLink;



        // Any stored value other than exactly "yes" skips both the banner and the interstitial.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String showads = preferences.getString("showads", "yes");           //default value is "yes"
        if (showads.equals("yes")) {
            loadBannerAd();                           //load/refresh the banner ad
            showInterstitialAd();                    //show the interstitial ad when it is due
        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        // Only the share item is handled here; every item, Home/Up included, still goes to super,
        // whose result is returned.
        if (id == R.id.action_share) {

            shareImage();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only request code 11 from checkStoragePermission is handled. The share is not resumed, so
     * the user is told to tap share again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 11:
                try{
                    // grantResults can be empty when the request is interrupted, so its length is
                    // checked before reading the first entry.
                    if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(this,"Thank You for granting us permission :) Please Share Again",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(this,"You need to provide the permission so that you can share the screenshot :(",Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.toString();
                }
        }
    }
}
