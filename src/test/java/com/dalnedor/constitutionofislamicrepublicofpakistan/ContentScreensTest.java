/*
 * Robolectric tests of the chapter and article content screens. They cover row text and banners,
 * the back arrow, how often interstitials are tried, the keyword display modes, and screenshot
 * sharing. Screens are reached either by tapping through a MainActivity section and launching the
 * intent it started, or by building an Article_Content intent directly. Sharing is checked in two
 * passes. The first runs without storage permission and expects a request plus one toast per
 * answer. The second runs with the permission granted and captures the PNG that is written to the
 * shadow content resolver. Harness resets shared state before each test.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/**
 * Native graphics mode makes views really draw, so the screenshot compresses to actual PNG bytes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentScreensTest extends Harness {

    /**
     * The toast texts are compared exactly with what the screens show.
     */
    private static final String GRANTED = "Thank You for granting us permission :) Please Share Again";
    /** What MediaStore's first insert is given here. */
    private static final Uri SCREENSHOT = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
    private static final String REFUSED = "You need to provide the permission so that you can share the screenshot :(";

    /**
     * Opening a chapter goes through the chapters list and then launches the intent the tap
     * started, so it counts as one content opening for AppConfig.adCounter.
     */
    private static Chapter_Content openFirstChapter() {
        MainActivity main = startSection(R.id.nav_chapters);
        tapRow(main.findViewById(R.id.list_View), 0);
        return launch(Chapter_Content.class, nextStarted(main));
    }

    /**
     * Article_Content reads these three extras, and the keyword picks how the content is shown
     * (see articleContentShowsItsKeywordModes).
     */
    private static Intent article(String heading, String content, String keyword) {
        return new Intent(RuntimeEnvironment.getApplication(), Article_Content.class)
                .putExtra("heading", heading).putExtra("content", content).putExtra("keyword", keyword);
    }

    /** Grants storage and catches the screenshot that MediaStore is handed; returns its bytes. */
    private static ByteArrayOutputStream grantStorageAndCatchScreenshot() {
        // With the permission already granted, the next share goes straight to saving instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Bytes written to that Uri land in the returned stream instead of a file.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(SCREENSHOT, png);
        return png;
    }

    private static Intent sharedScreenshot(Activity activity, ByteArrayOutputStream png) {
        // The first insert made on the resolver must be the screenshot, saved with a PNG MIME
        // type.
        ContentValues saved = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", saved.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        byte[] bytes = png.toByteArray();
        // A PNG starts with an 8-byte signature whose bytes 1 to 3 are "PNG", and length over 8
        // means image data followed it.
        assertTrue(bytes.length > 8 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G');
        // The chooser must be the next started activity, and the actual share intent sits in its
        // EXTRA_INTENT.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(SCREENSHOT, share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        return share;
    }

    /** Without storage permission it is asked for, and each answer shows its toast. */
    private static void assertAsksForStorage(Activity activity) {
        // Exactly one permission must have been requested.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity, so it must come before
        // any chooser.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(activity).getAction()); // no chooser
        // The answers are fed back directly with request code 11. Granted and then denied each set
        // their own latest toast.
        activity.onRequestPermissionsResult(11, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(GRANTED, ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(11, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chapterContentListsItsArticlesWithClauseBreaksAndABanner() {
        Chapter_Content chapter = openFirstChapter();
        ListView list = chapter.findViewById(R.id.listView2);

        // The test data's first chapter holds two articles.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1. The Republic and its territories", rowText(list, 0, R.id.heading1));
        // The stored clause text is shown with a line break before each numbered clause.
        assertEquals("\n(1) The State shall be a federal republic. \n(2) Its territories shall be the provinces"
                + " and the capital set out in the First Schedule.", rowText(list, 0, R.id.content1));
        FrameLayout banner = chapter.findViewById(R.id.adView);
        // The banner container holds a single AdView whose unit id is the chapter-specific string.
        assertEquals(chapter.getString(R.string.banner_ad_unit_id_chapter), ((AdView) banner.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void chapterShareItemGivesItsHint() {
        Chapter_Content chapter = openFirstChapter();

        // On the chapter screen the share item only shows a hint and starts nothing.
        shadowOf(chapter).clickMenuItem(R.id.action_share);
        assertEquals("Long Press on a Chapter to Share", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chapterLongPressSharesAScreenshotOnceStorageIsGranted() {
        Chapter_Content chapter = openFirstChapter();
        ListView list = chapter.findViewById(R.id.listView2);

        // A long press on row 1 is made without the permission, so it must only ask for it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertAsksForStorage(chapter);

        ByteArrayOutputStream png = grantStorageAndCatchScreenshot();
        // The same long press after granting must save and share a screenshot.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Intent share = sharedScreenshot(chapter, png);
        // The chapter share uses the app name as its subject.
        assertEquals(AppConfig.appName, share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Clicks every ImageButton among the toolbar's children, and the navigation arrow is one of
     * them.
     */
    private static void tapBackArrow(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void backArrowFinishesBothContentScreens() {
        Chapter_Content chapter = openFirstChapter();
        tapBackArrow(chapter);
        // isFinishing is true once finish() has been called.
        assertTrue(chapter.isFinishing());

        Article_Content article = launch(Article_Content.class, article("1. A", "b", "comingFromFragmentsChapters"));
        tapBackArrow(article);
        assertTrue(article.isFinishing());
    }

    /**
     * Trace: Harness sets adCounter to 1, and the first opening moves it to 2. The next opening is
     * due, but the interstitial that MainActivity created never loads under Robolectric, so the
     * counter stays at 2 and stays there on later openings too. Once the ad is null, each opening
     * adds one: 3, then 4.
     */
    @Test
    public void everyThirdContentOpeningTriesTheInterstitialAndRetriesWhileItIsNotLoaded() {
        // MainActivity starts with "showads" at its default "yes", so AppConfig.interstitialAd
        // exists but is not loaded.
        openFirstChapter();
        assertEquals(2, AppConfig.adCounter);
        openFirstChapter();                           // due, but no ad network loads it here: stepped back
        assertEquals(2, AppConfig.adCounter);
        launch(Article_Content.class, article("1. A", "b", "comingFromFragmentsChapters"));
        assertEquals(2, AppConfig.adCounter);

        AppConfig.interstitialAd = null;              // none at all: the due slot is skipped
        launch(Article_Content.class, article("1. A", "b", "comingFromFragmentsChapters"));
        // From here on, each opening moves the counter up by exactly one.
        assertEquals(3, AppConfig.adCounter);
        launch(Article_Content.class, article("1. A", "b", "comingFromFragmentsChapters"));
        assertEquals(4, AppConfig.adCounter);
    }

    @Test
    public void articleContentShowsItsKeywordModes() {
        // The schedules keyword shows the content verbatim, markup included, with a scrollbar that
        // never fades.
        Article_Content schedule = launch(Article_Content.class, article("2. Second", "<b>(1)</b> text", "comingFromFragmentsSchedules"));
        assertEquals("<b>(1)</b> text", text(schedule, R.id.tvContent));
        ScrollView scroll = schedule.findViewById(R.id.scrollView2);
        assertTrue(scroll.isVerticalScrollBarEnabled());
        assertFalse(scroll.isScrollbarFadingEnabled());

        // The chapters keyword shows heading and content verbatim.
        Article_Content chapter = launch(Article_Content.class, article("1. First", "<b>x</b>", "comingFromFragmentsChapters"));
        assertEquals("1. First", text(chapter, R.id.tvHeading));
        assertEquals("<b>x</b>", text(chapter, R.id.tvContent));

        // Any other keyword counts as a search term. "<br>" turns into line breaks, and exactly
        // one bold span covers the word, here "custody".
        Article_Content found = launch(Article_Content.class, article("3. Security", "No person<br>in custody", "custody"));
        assertEquals("No person\nin custody", text(found, R.id.tvContent));
        Spanned content = (Spanned) ((TextView) found.findViewById(R.id.tvContent)).getText();
        StyleSpan[] bold = content.getSpans(0, content.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals("custody", content.subSequence(content.getSpanStart(bold[0]), content.getSpanEnd(bold[0])).toString());
    }

    @Test
    public void articleShareItemSharesScreenshotAndTextOnceStorageIsGranted() {
        // Row 1 of the articles list opens the article on loyalty, and its intent is launched as a
        // real screen.
        MainActivity main = startSection(R.id.nav_articles);
        tapRow(main.findViewById(R.id.list_View), 1);
        Article_Content article = launch(Article_Content.class, nextStarted(main));
        FrameLayout banner = article.findViewById(R.id.adView);
        assertEquals(article.getString(R.string.banner_ad_unit_id_article), ((AdView) banner.getChildAt(0)).getAdUnitId());

        // On the article screen the share item itself starts the share, unlike on the chapter
        // screen.
        shadowOf(article).clickMenuItem(R.id.action_share);
        assertAsksForStorage(article);

        ByteArrayOutputStream png = grantStorageAndCatchScreenshot();
        shadowOf(article).clickMenuItem(R.id.action_share);
        Intent share = sharedScreenshot(article, png);
        // The shared text begins with the heading followed by the content and ends with
        // AppConfig.shareLink.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("2. Loyalty to the State\n\n\n(1) Loyalty"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppConfig.shareLink));
    }
}
