/*
 * Tests each section fragment against the content database built from the bundled SQL. It covers
 * the preamble text; chapters listed once each, opening a chapter screen; articles; schedules;
 * amendments, newest first, one opened through a background task; search with a result count; the
 * keyboard on resume; and promote's contact buttons. Each test opens its section from
 * MainActivity's menu and reads views by id, or reads AppConfig.selectedFragment.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SectionsTest extends Harness {

    @Test
    public void preambleShowsItsText() {
        MainActivity main = startSection(R.id.nav_preamble);

        // The fragment's root has a first child that holds the title view and then the text view.
        ViewGroup page = (ViewGroup) ((ViewGroup) AppConfig.selectedFragment.getView()).getChildAt(0);
        assertEquals("Preamble", ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals(main.getString(R.string.preamble), ((TextView) page.getChildAt(1)).getText().toString());
    }

    @Test
    public void chaptersListTheDistinctChaptersAndOpenOne() {
        MainActivity main = startSection(R.id.nav_chapters);
        ListView list = main.findViewById(R.id.list_View);

        // Three rows though there are five articles, because articles of the same part and chapter
        // share one row.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Part II: Rights and Principles", rowText(list, 1, R.id.name1));
        assertEquals("Chapter 2. Fundamental Rights", rowText(list, 1, R.id.name2));

        // The tap passes the row's part as the "part" extra, and the chapter screen lists only
        // that part's articles.
        tapRow(list, 1);
        Intent intent = nextStarted(main);
        assertEquals(Chapter_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals("Part II: Rights and Principles", intent.getStringExtra("part"));
        Chapter_Content chapter = launch(Chapter_Content.class, intent);
        ListView articles = chapter.findViewById(R.id.listView2);
        assertEquals(2, articles.getAdapter().getCount());
        assertEquals("3. Security of person", articles.getAdapter().getItem(0));
        assertEquals("4. Freedom of speech", articles.getAdapter().getItem(1));
    }

    @Test
    public void articlesListEveryArticleAndOpenOneWithClauseBreaks() {
        MainActivity main = startSection(R.id.nav_articles);
        ListView list = main.findViewById(R.id.list_View);

        // Every article gets its own row. Row 3 shows the title in art2 and the start of the
        // content in art3.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Freedom of speech", rowText(list, 3, R.id.art2));
        assertTrue(rowText(list, 3, R.id.art3).startsWith("Every citizen's right"));

        tapRow(list, 0);
        Intent intent = nextStarted(main);
        assertEquals(Article_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals("1. The Republic and its territories", intent.getStringExtra("heading"));
        // The intent already carries a line break before each numbered clause, and the chapters
        // keyword makes the screen show it verbatim.
        assertEquals("\n(1) The State shall be a federal republic. \n(2) Its territories shall be the provinces"
                + " and the capital set out in the First Schedule.", intent.getStringExtra("content"));
        assertEquals("comingFromFragmentsChapters", intent.getStringExtra("keyword"));
    }

    @Test
    public void schedulesListTheScheduleTableAndOpenOne() {
        MainActivity main = startSection(R.id.nav_schedules);
        ListView list = main.findViewById(R.id.list_View);

        // The schedules section reuses the list layout with its own heading.
        assertEquals("Schedules", text(main, R.id.tvHeading));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Second Schedule", rowText(list, 1, R.id.art2));

        tapRow(list, 1);
        Intent intent = nextStarted(main);
        // The heading joins the schedule's number and title: row 1 gives "2. Second Schedule".
        assertEquals("2. Second Schedule", intent.getStringExtra("heading"));
        assertTrue(intent.getStringExtra("content").startsWith("Election of the President"));
        assertEquals("comingFromFragmentsSchedules", intent.getStringExtra("keyword"));

        // its view made again, as on a return from the back stack: each schedule still once
        main.getSupportFragmentManager().beginTransaction().detach(AppConfig.selectedFragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(AppConfig.selectedFragment).commitNow();
        // Still 3, the same count as before, so rebuilding does not add the rows a second time.
        assertEquals(3, ((ListView) main.findViewById(R.id.list_View)).getAdapter().getCount());
    }

    @Test
    public void amendmentsNewestFirstAndTheEighteenthThroughItsTask() throws Exception {
        MainActivity main = startSection(R.id.nav_amendments);
        ListView list = main.findViewById(R.id.list_View);

        // Four amendments in reverse order: row 0 is the twenty-fifth and row 3 the first.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Twenty-fifth Amendment", list.getAdapter().getItem(0));
        assertEquals("First Amendment", list.getAdapter().getItem(3));

        tapRow(list, 0);
        Intent intent = nextStarted(main);
        assertEquals("Twenty-fifth Amendment", intent.getStringExtra("heading"));
        // A directly opened amendment carries this fixed keyword.
        assertEquals("9999999999", intent.getStringExtra("keyword"));

        // Row 1, the eighteenth, shows "Please Wait" and starts its screen only when its task
        // finishes, so the test waits for the started intent.
        tapRow(list, 1);
        assertEquals("Please Wait", ShadowToast.getTextOfLatestToast());
        assertTrue(idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        intent = nextStarted(main);
        assertEquals("Eighteenth Amendment", intent.getStringExtra("heading"));
        assertTrue(intent.getStringExtra("content").startsWith("Devolved powers"));
    }

    @Test
    public void searchCountsMatchesInEveryFieldAndOpensOneHighlighted() {
        MainActivity main = startSection(R.id.nav_search);
        EditText box = main.findViewById(R.id.etSearch);
        TextView heading = main.findViewById(R.id.tvHeading);
        ListView list = main.findViewById(R.id.list_View_search);

        box.setText("PROVINCE");            // case; article content and two amendments
        // The count shows in the heading as "Search (n results found)", with "results" even for
        // one.
        assertEquals("Search (3 results found)", heading.getText().toString());
        box.setText("oath");                // a schedule's content
        assertEquals("Search (1 results found)", heading.getText().toString());
        // A schedule result has an empty number column and its title in art4_search.
        assertEquals("", rowText(list, 0, R.id.art_search));
        assertEquals("Third Schedule", rowText(list, 0, R.id.art4_search));
        box.setText("4");                   // a number
        // Searching a number puts the article numbered 4 in the first row.
        assertEquals("4", rowText(list, 0, R.id.art_search));
        box.setText("Part I:");             // a part
        // "Part I:" matches two rows by their part.
        assertEquals("Search (2 results found)", heading.getText().toString());
        box.setText("Principles of Policy"); // a chapter
        assertEquals("Chapter 3. Principles of Policy", rowText(list, 0, R.id.art3_search));
        box.setText("Loyalty");             // a title
        assertEquals("Loyalty to the State", rowText(list, 0, R.id.art4_search));
        box.setText("");                    // an emptied box keeps the last results
        assertEquals("Search (1 results found)", heading.getText().toString());
        // The list keeps the same single row as the heading's count.
        assertEquals(1, list.getAdapter().getCount());
        box.setText("no such words");
        assertEquals("Search (0 results found)", heading.getText().toString());
        // No match clears the list and reports 0.
        assertEquals(0, list.getAdapter().getCount());

        box.setText("custody");
        tapRow(list, 0);
        Intent intent = nextStarted(main);
        assertEquals("3. Security of person", intent.getStringExtra("heading"));
        // Search results keep the stored "<br><br>" markup before each clause instead of line
        // breaks. The keyword is the search text, which the article screen then bolds.
        assertTrue(intent.getStringExtra("content").startsWith("<br><br>(1) No person"));
        assertTrue(intent.getStringExtra("content").contains(" <br><br>(2) No person"));
        assertEquals("custody", intent.getStringExtra("keyword"));
    }

    @Test
    public void searchShowsTheKeyboardWhenItResumes() {
        MainActivity main = startSection(R.id.nav_search);

        // The search box asks for the soft keyboard when the fragment resumes, and the shadow
        // input manager records it as shown.
        assertTrue(shadowOf(main.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    }

    @Test
    public void promoteMailsItsAddressWithCallAndSmsHidden() {
        MainActivity main = startSection(R.id.nav_promote);

        // Call and SMS are hidden, so email is the only way to get in touch.
        assertFalse(shown(main.findViewById(R.id.btn_call)));
        assertFalse(shown(main.findViewById(R.id.btn_sms)));
        main.findViewById(R.id.btn_email).performClick();
        // Email opens a chooser wrapping a mailto SENDTO to the promote address.
        Intent chooser = nextStarted(main);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("promote@quillmark.example", mail.getData().getSchemeSpecificPart());
    }
}
