/*
 * Runs the app's only screen. It sets the toolbar as the action bar, and it loads two interstitial
 * ads into AppConfig's static fields unless the "showads" preference says otherwise. On a fresh
 * start it shows the home fragment. Each options item puts a new fragment instance into the
 * container and also records it in AppConfig.selectedFragment, where other code and the tests read
 * it.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.AdFragment;
import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.AmendmentsFragment;
import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.ArticlesFragment;
import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.ArticlesFragment2;
import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.ChaptersFragment;
import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.PreambleFragment;
import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.PromoteFragment;
import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.SearchFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's start: a toolbar whose options menu switches the sections, the home section first,
 * and the interstitials that the content screens show.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Any stored value other than "yes" turns interstitials off, and the AppConfig fields then
        // keep whatever they already held.
        String showads = preferences.getString("showads", "yes");           //default value is "yes"
        if (showads.equals("yes")) {
            // Runs before any AdRequest is built, so that both requests below are built after it.
            AppConfig.setTestDevices();
            AppConfig.interstitialAd = loadInterstitialAd();
            // These are two separate objects with the same unit id, and each starts its own load.
            AppConfig.secondInterstitialAd = loadInterstitialAd();
        }

        // On recreation the fragment manager restores the fragment that was showing, so adding
        // home again would put a second fragment in the container.
        if (savedInstanceState == null) {
            showFragment(new AdFragment());
        }
    }

    /**
     * loadAd only starts the request, so the ad is returned before it has loaded.
     */
    private InterstitialAd loadInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    private void showFragment(Fragment fragment) {
        // Recorded before commit, which runs later on the main looper, so the field already points
        // at the new fragment before that fragment has its view.
        AppConfig.selectedFragment = fragment;
        // There is no back stack entry, so Back leaves the activity rather than going back to the
        // previous section.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, AppConfig.selectedFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each branch builds a new fragment, so choosing the section already on screen rebuilds it
        // from scratch.
        if (id == R.id.nav_home) {
            showFragment(new AdFragment());
        } else if (id == R.id.nav_preamble) {
            showFragment(new PreambleFragment());
        } else if (id == R.id.nav_chapters) {
            showFragment(new ChaptersFragment());
        } else if (id == R.id.nav_articles) {
            showFragment(new ArticlesFragment());
        } else if (id == R.id.nav_schedules) {
            showFragment(new ArticlesFragment2());
        } else if (id == R.id.nav_amendments) {
            showFragment(new AmendmentsFragment());
        } else if (id == R.id.nav_search) {
            showFragment(new SearchFragment());
        } else if (id == R.id.nav_promote) {
            showFragment(new PromoteFragment());
        } else {
            // Ids not matched above are left to the superclass, and its result is returned.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
