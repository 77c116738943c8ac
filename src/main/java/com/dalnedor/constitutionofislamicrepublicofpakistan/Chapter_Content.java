/*
 * Lists every article of one chapter. onCreate takes the chapter from the intent extras, queries
 * the articles table through DatabaseHelper and fills two parallel lists: headings ("number.
 * title") and decoded contents, where the same index belongs to the same article. The inner
 * ChapterAdapter renders those lists and puts each numbered clause marker on a new line.
 * Long-pressing a row captures the window as a PNG and shares it through a chooser, after the same
 * storage-permission check and request-code-11 flow as Article_Content; the toolbar share item
 * only explains the long press. Ads follow the "showads" preference, using the shared AppConfig
 * counter with the second interstitial.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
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
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Chapter_Content extends AppCompatActivity {
    /**
     * Headings in query order, one per article; ChapterAdapter takes its count and items from this
     * list.
     */
    List<String> headings = new ArrayList<>();
    /**
     * Article bodies kept index-aligned with headings, since each add to one list is paired with
     * an add to the other in onCreate.
     */
    List<String> contents = new ArrayList<>();
    /**
     * Written by saveScreenshot and used for sharing below Android 10, where it is wrapped in a
     * FileProvider URI.
     */
    File imageFile;
    /**
     * MediaStore entry of the last capture on Android 10 and later, shared directly.
     */
    private Uri imageUri;


    /**
     * Banner width in dp is the display width in pixels divided by the density, truncated; for
     * example 720 px at density 2.0 gives 360 dp, passed on for an anchored adaptive banner in the
     * current orientation.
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
     * Adds a new banner with this screen's ad unit to the adView frame; the size is set before
     * loadAd, because the ads library needs a size before loading.
     */
    private void loadBannerAd() {

        FrameLayout adLayout = findViewById(R.id.adView);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id_chapter));
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(getAdSize());
        adView.loadAd(adRequest);

    }

    /**
     * Shares adCounter and adFrequency with Article_Content but shows secondInterstitialAd. When
     * the count hits a multiple of adFrequency and the ad is not loaded, the count steps back so
     * the next opening tries again: with frequency 4, a miss at 8 returns to 7 and the next
     * opening reaches 8 again. A null ad leaves the count advanced.
     */
    private void showInterstitialAd(){
        AppConfig.adCounter++;
        if (AppConfig.adCounter % AppConfig.adFrequency == 0){          //showing ads after controlled frequency
            if(AppConfig.secondInterstitialAd != null) {
                if (AppConfig.secondInterstitialAd.isLoaded()) {
                    AppConfig.secondInterstitialAd.show();
                }else{
                    AppConfig.adCounter--;
                }
            }
        }
    }


    /**
     * Saves the screenshot, then shares only the image, with no text, through a chooser.
     */
    private void shareScreenshot() {

        if (saveScreenshot()) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, AppConfig.appName);
            Uri UriToImage;
            // The MediaStore URI is used as is on Android 10+; older versions need a FileProvider
            // URI whose authority must match the manifest's provider.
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
     * Returns true only when the write permission is already held. Otherwise it starts the request
     * with code 11 and returns false at once, so the current share is dropped.
     */
    public Boolean checkStoragePermission(){
        if(ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){

            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},11);
            return false;
        }
        return true;
    }


    /**
     * Writes a PNG of the entire window, named <appName>_<millis>.png, through MediaStore into a
     * Pictures subfolder on Android 10+, or into a folder on external storage before that. Any
     * exception shows a toast, is logged through AppConfig and returns false, so nothing is
     * shared.
     */
    public Boolean saveScreenshot()
    {
        if(!checkStoragePermission()){
            return false;
        }
        try
        {
            long imageID = System.currentTimeMillis();
            String screenShotName = AppConfig.appName+"_" + imageID + ".png";

            View screenView = this.getWindow().getDecorView().getRootView();
            screenView.setDrawingCacheEnabled(true);
            // Taken while the drawing cache is on; disabling it afterwards releases the cache.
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
                // The row is inserted first and its URI then opened for writing; on this branch
                // the share uses imageUri.
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                output = resolver.openOutputStream(imageUri);
                imageFile = new File(imageUri.getPath());
            }else{
                //using file method
                String path = Environment.getExternalStorageDirectory().toString();
                // If this folder cannot be created, FileOutputStream throws and the catch returns
                // false.
                File file = new File(path + "/" + "SampleDev");
                if(!file.exists()){
                    file.mkdir();
                }
                File imageFile = new File(file,screenShotName);
                this.imageFile = imageFile;
                output = new FileOutputStream(imageFile);
            }

            // The quality value 70 has no effect on lossless PNG.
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

    /**
     * Reads part and chapter from the extras; only chapter filters the query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter_detail);

        //Custom Toolbar with a back button which finishes the activity
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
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


        Bundle details = getIntent().getExtras();
        String part = details.getString("part","");
        String chapter = details.getString("chapter","");



        // Query from the database

        String query = "SELECT article_no , title, content FROM articles WHERE chapter = ?";
        // The helper instance is shared; only the cursor is closed here, not the database.
        SQLiteDatabase db = DatabaseHelper.getInstance(this).getReadableDatabase();
        // The chapter is bound as a ? argument, not spliced into the SQL text.
        Cursor cursor = db.rawQuery(query,new String[]{chapter});
        cursor.moveToFirst();


        // Reads the first row before testing moveToNext, one article per pass, adding to both
        // lists together so their positions match.
        do{

            // Article 12 titled X, for example, becomes "12. X".
            String heading = cursor.getString(0) + ". " + cursor.getString(1);
            headings.add(heading);
            String content = AppConfig.decode( cursor.getString(2) );
            contents.add(content);


        }while(cursor.moveToNext());
        cursor.close();

        // Set after both lists are complete, so the adapter sees the final count.
        final ListView listView = findViewById(R.id.listView2);
        listView.setAdapter(new ChapterAdapter(this));

        // Long press is the sharing gesture. Returning true consumes the event, so no regular
        // click follows.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // getItemAtPosition returns the heading from ChapterAdapter.getItem, and indexOf
                // maps it back to the contents index, taking the first match if two headings are
                // equal.
                String item = listView.getItemAtPosition(position).toString();
                int index = headings.indexOf(item);
                String shareText = item + "\n\n" + contents.get(index);
                shareText += "\n\nBrought to you by SampleDev \nLike us on Facebook: http://facebook.com/SampleDev " + "\nDownload Android App from: " + AppConfig.shareLink;
                // Captures the visible window, not only the pressed row.
                shareScreenshot();

                return true;
            }
        });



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

    /**
     * The share item here only shows a hint, because sharing starts from the long-press handler;
     * the item is then passed to super as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_share) {
            Toast.makeText(getApplicationContext(), "Long Press on a Chapter to Share", Toast.LENGTH_LONG).show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles only request code 11. Either way the user must act again, since the pending share is
     * not retried.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 11:
                try{
                    String message;
                    // Empty grantResults, as after an interrupted request, counts as a denial.
                    if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        message = "Thank You for granting us permission :) Please Share Again";
                    }else{
                        message = "You need to provide the permission so that you can share the screenshot :(";
                    }
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.toString();
                }
        }
    }



    /**
     * Inner, non-static adapter that reads the enclosing activity's headings and contents
     * directly, one heading-and-content row per article.
     */
    class ChapterAdapter extends BaseAdapter{

        private Context context;
        public ChapterAdapter(Context context){
            this.context = context;
        }

        public int getCount(){
            return headings.size();
        }

        /**
         * Returns the heading string, which the long-press handler uses to find the article.
         */
        public Object getItem(int position){
            return headings.get(position);
        }

        /**
         * Row ids are simply positions.
         */
        public long getItemId(int position){
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent){
            View view = convertView;
            // A recycled row is reused; only when none is given is a new one inflated.
            if(view == null){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_chapter_content,parent,false);
            }

            TextView heading = view.findViewById(R.id.heading1);
            TextView content = view.findViewById(R.id.content1);

            String strContent = contents.get(position);
            String newLined = "\n";
            int offset = 0;

            // Line breaks go into a copy while the matcher scans the unchanged original, so each
            // match start is moved on by the number of newlines already inserted. For "x (1) y (2)
            // z" the matches start at 2 and 8, the inserts land at 2 and 9, and the result is "x
            // \n(1) y \n(2) z".
            StringBuffer stringBuffer = new StringBuffer(strContent);
            // Matches numbered clause markers such as "(3)" or "(10)"; "(a)" gets no line break.
            Pattern pattern = Pattern.compile("[(][0-9]+[)]");
            Matcher matcher = pattern.matcher(strContent);
            while(matcher.find()){
                // each inserted newline shifts the later match positions by one
                stringBuffer = stringBuffer.insert((matcher.start() + offset), newLined);
                offset++;
            }

            // Heading and content at the same position come from the parallel lists.
            heading.setText(headings.get(position));
            content.setText(stringBuffer.toString());

            return view;
        }

    }




}
