/*
 * Tests the house ad on the home fragment against the ad server the Harness starts. A fetched ad
 * fills its name, description and contact texts, and shows the buttons for its type. Each button
 * and contact text starts its matching intent. A second home visit reuses AppConfig.pendingItems
 * without a request. Another app's answer, or a stopped server, leaves no ad and an empty list,
 * and a saved email is greeted.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class HouseAdTest extends Harness {

    /**
     * Waits for the spinner to hide, then requires the ad header to be visible. It is false if the
     * spinner stays up for the whole wait or if loading ended without an ad.
     */
    private static boolean adShown(MainActivity main) throws InterruptedException {
        return idleUntil(() -> !shown(main.findViewById(R.id.ad_spinner))) && shown(main.findViewById(R.id.ll_ad_header));
    }

    @Test
    public void adFromTheServerShowsWithTheButtonsOfItsType() throws Exception {
        MainActivity main = start();

        assertTrue(adShown(main));
        assertEquals("Quillmark Law Dictionary", text(main, R.id.ad_name));
        assertEquals("Legal terms explained in plain words, with a lawyer a call away.", text(main, R.id.ad_desc));
        assertEquals("apps@quillmark.example", text(main, R.id.ad_email));
        assertEquals("https://quillmark.example/dictionary", text(main, R.id.ad_site));
        // This ad's type shows all four action buttons.
        for (int button : new int[]{R.id.ad_downloadnow, R.id.ad_callnow, R.id.ad_openfacebook, R.id.ad_openwebsite}) {
            assertTrue(shown(main.findViewById(button)));
        }
        // Without a saved email the greeting stays empty.
        assertEquals("", text(main, R.id.tv_email));
    }

    @Test
    public void greetsASavedEmail() {
        putPreference("email", "reader@example.org");
        MainActivity main = start();

        // The greeting is "Welcome", a line break, and then the saved email.
        assertEquals("Welcome\nreader@example.org", text(main, R.id.tv_email));
    }

    @Test
    public void aLaterVisitReusesTheList() throws Exception {
        MainActivity main = start();
        assertTrue(adShown(main));
        // With the server stopped, an ad shown on the next visit can only come from the list
        // fetched before.
        stub.stop();

        shadowOf(main).clickMenuItem(R.id.nav_home);
        idle();
        // The spinner is hidden right after idle, with no waiting, because no request was made.
        assertFalse(shown(main.findViewById(R.id.ad_spinner)));
        assertEquals("Quillmark Law Dictionary", text(main, R.id.ad_name));
        // The list still holds its single ad after being shown again.
        assertEquals(1, AppConfig.pendingItems.size());
    }

    @Test
    public void anotherStatusOrAFailedRequestLeavesNoAd() throws Exception {
        // The ad request for this name gets an answer that the fragment treats as no ad. It leaves
        // an empty list, not null.
        AppConfig.appResourceName = "app_without_ads";
        MainActivity main = start();
        assertFalse(adShown(main));
        assertTrue(AppConfig.pendingItems.isEmpty());

        // A failed request must end the same way: no ad and an empty list.
        stub.stop();
        shadowOf(main).clickMenuItem(R.id.nav_home);
        assertFalse(adShown(main));
        assertTrue(AppConfig.pendingItems.isEmpty());
    }

    @Test
    public void eachButtonAndTextOpensItsIntent() throws Exception {
        MainActivity main = start();
        assertTrue(adShown(main));

        main.findViewById(R.id.ad_callnow).performClick();
        Intent intent = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // Dial uses a tel Uri whose scheme-specific part is the ad's phone number.
        assertEquals("+923001234567", intent.getData().getSchemeSpecificPart());
        main.findViewById(R.id.ad_downloadnow).performClick();
        // Download opens the store Uri built from the ad's package name.
        assertEquals("market://details?id=com.quillmark.lawdictionary", nextStarted(main).getDataString());
        main.findViewById(R.id.ad_openfacebook).performClick();
        assertEquals("https://www.facebook.com/quillmark", nextStarted(main).getDataString());
        main.findViewById(R.id.ad_openwebsite).performClick();
        assertEquals("https://quillmark.example/dictionary", nextStarted(main).getDataString());
        main.findViewById(R.id.ad_site).performClick();
        intent = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://quillmark.example/dictionary", intent.getDataString());
        main.findViewById(R.id.ad_email).performClick();
        // Email goes through a chooser whose EXTRA_INTENT is a SENDTO with the ad's address.
        Intent mail = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("apps@quillmark.example", mail.getData().getSchemeSpecificPart());
    }
}
