/*
 * Checks MainActivity's start and its options menu. A fresh start puts the home fragment in the
 * container and records it in AppConfig.selectedFragment. It also builds two separate
 * interstitials with the configured unit id, but none when the "showads" preference is "no". Each
 * options item swaps in its own section.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.AdFragment;
import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.AmendmentsFragment;
import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.ArticlesFragment;
import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.ArticlesFragment2;
import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.ChaptersFragment;
import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.PreambleFragment;
import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.PromoteFragment;
import com.dalnedor.constitutionofislamicrepublicofpakistan.fragments.SearchFragment;

import org.junit.Test;

public class MainActivityTest extends Harness {

    @Test
    public void startShowsHomeAndSetsUpBothInterstitials() {
        MainActivity main = start();

        // An action bar exists only if setSupportActionBar ran with the toolbar.
        assertNotNull(main.getSupportActionBar());
        assertTrue(AppConfig.selectedFragment instanceof AdFragment);
        // The recorded fragment must be the same object the container holds.
        assertSame(AppConfig.selectedFragment, main.getSupportFragmentManager().findFragmentById(R.id.container));
        // The home fragment's image view already has a drawable on start.
        assertNotNull(((ImageView) main.findViewById(R.id.my_image_view)).getDrawable());
        assertEquals(AppConfig.interstitialAdUnitId, AppConfig.interstitialAd.getAdUnitId());
        assertEquals(AppConfig.interstitialAdUnitId, AppConfig.secondInterstitialAd.getAdUnitId());
        // The two interstitial fields must hold distinct objects.
        assertNotSame(AppConfig.interstitialAd, AppConfig.secondInterstitialAd);
    }

    @Test
    public void noInterstitialsWhenAdsAreTurnedOff() {
        // Set before start, because onCreate reads the preference once.
        putPreference("showads", "no");
        start();

        // Harness nulls both fields, so null here means onCreate skipped loading.
        assertNull(AppConfig.interstitialAd);
        assertNull(AppConfig.secondInterstitialAd);
    }

    @Test
    public void eachMenuItemShowsItsSection() {
        MainActivity main = start();
        // items and sections are parallel arrays, so clicking items[i] must show an instance of
        // sections[i]. Home comes last, so it is reached after switching away from the start
        // screen.
        int[] items = {R.id.nav_preamble, R.id.nav_chapters, R.id.nav_articles, R.id.nav_schedules,
                R.id.nav_amendments, R.id.nav_search, R.id.nav_promote, R.id.nav_home};
        Class<?>[] sections = {PreambleFragment.class, ChaptersFragment.class, ArticlesFragment.class,
                ArticlesFragment2.class, AmendmentsFragment.class, SearchFragment.class, PromoteFragment.class,
                AdFragment.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            // Runs the committed transaction before the container is queried.
            idle();
            assertTrue(sections[i].isInstance(AppConfig.selectedFragment));
            assertSame(AppConfig.selectedFragment, main.getSupportFragmentManager().findFragmentById(R.id.container));
        }
    }
}
