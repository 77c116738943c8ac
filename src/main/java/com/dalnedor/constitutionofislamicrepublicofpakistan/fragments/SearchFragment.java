/*
 * Searches the articles, schedules and amendments held in the local database and opens a chosen
 * match in Article_Content. On the first view creation, loadArticles copies every entry into five
 * parallel lists. Each change to the search box calls filterResults, which copies the matching
 * entries into five result lists and refreshes SearchAdapter. The adapter and onSearchItemClick
 * both index those result lists by list position. A tap formats the content as HTML, breaking
 * before numbered clauses, and sends the search word along as the keyword.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalnedor.constitutionofislamicrepublicofpakistan.AppConfig;
import com.dalnedor.constitutionofislamicrepublicofpakistan.Article_Content;
import com.dalnedor.constitutionofislamicrepublicofpakistan.DatabaseHelper;
import com.dalnedor.constitutionofislamicrepublicofpakistan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchFragment extends Fragment{


    /**
     * This is the full data set: five parallel lists filled once by loadArticles, where index i in
     * each list describes the same entry.
     */
    List<String> articleNumbers = new ArrayList<>();
    List<String> articleTitles = new ArrayList<>();
    List<String> articlePart = new ArrayList<>();
    List<String> articleChapter = new ArrayList<>();
    List<String> articleContents = new ArrayList<>();

    /**
     * Holds the current matches, rebuilt by filterResults in the same parallel layout and read by
     * position by both SearchAdapter and onSearchItemClick.
     */
    List<String> resultNumbers = new ArrayList<>();
    List<String> resultTitles = new ArrayList<>();
    List<String> resultParts = new ArrayList<>();
    List<String> resultChapters = new ArrayList<>();
    List<String> resultContents = new ArrayList<>();

    SearchAdapter adapter;
    ListView searchList;
    EditText searchInput;
    TextView headingView;

    /**
     * Builds the heading and the HTML-formatted content for the tapped result, then opens
     * Article_Content with the current search text as the keyword.
     */
    private void onSearchItemClick(AdapterView parent, View view, int position, long id){

        String title = resultTitles.get(position);
        String number = resultNumbers.get(position);
        // Schedule and amendment entries have an empty number, so their heading is the title
        // alone; an article numbered "9" titled "T" gets "9. T".
        if (!number.isEmpty())
            title = number +". "+title;

        String content= resultContents.get(position);
        StringBuffer sb = new StringBuffer(content);
        // Matches numbered clause markers such as "(1)" or "(12)". Each insert
        // shifts later positions in sb by 8, the length of "<br><br>", while the matcher still
        // reports positions in the unchanged content. For "(1) a (2) b" the second insert goes at
        // 6 + 8 = 14.
        Pattern pattern = Pattern.compile("[(][0-9]+[)]");
        Matcher matcher = pattern.matcher(content);

        int count = 0;
        while (matcher.find()){
            sb = sb.insert(matcher.start()+count,"<br><br>");
            count+=8;
        }
        content = sb.toString();
        // Newlines become <br> after the markers are inserted, so "(1) a\n(2) b" turns into
        // "<br><br>(1) a<br><br><br>(2) b".
        content = content.replaceAll("\n","<br>");

        Intent intent = new Intent(getActivity().getApplicationContext(), Article_Content.class);
        intent.putExtra("heading",title);
        intent.putExtra("content",content);
        intent.putExtra("keyword",searchInput.getText().toString());
        startActivity(intent);
    }
    /**
     * Reads every article, then every schedule and amendment, into the full lists. It appends
     * rather than replacing, so it is called only while the lists are empty.
     */
    private void loadArticles()
    {
        Context context = getActivity().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();

        String art_query = "SELECT article_no, part, chapter, title, content FROM articles";
        Cursor cursorArticles = db.rawQuery(art_query,null);
        cursorArticles.moveToFirst();

        do
        {
            // Column indexes follow the select order: 0 is number, 1 is part, 2 is chapter, 3 is
            // title and 4 is content.
            String art_num = cursorArticles.getString(0);
            String art_part = cursorArticles.getString(1);
            String art_chapter = cursorArticles.getString(2);
            String art_title = cursorArticles.getString(3);
            String art_content = cursorArticles.getString(4);

            art_content = AppConfig.decode(art_content);

            articleNumbers.add(art_num);
            articlePart.add(art_part);
            articleChapter.add(art_chapter);
            articleTitles.add(art_title);
            articleContents.add(art_content);
        }
        while (cursorArticles.moveToNext());
        cursorArticles.close();



        // UNION drops any row whose title and content both equal those of an earlier row, so a
        // duplicate pair across schedules and amendment appears once.
        String schA_query = "SELECT title, content FROM schedules UNION SELECT title, content FROM amendment";
        Cursor cursorSchedules = db.rawQuery(schA_query,null);
        cursorSchedules.moveToFirst();

        do
        {
            String sch_title = cursorSchedules.getString(0);
            String sch_content = cursorSchedules.getString(1);

            sch_content = AppConfig.decode(sch_content);

            // Number, part and chapter are empty for these rows, which keeps the lists aligned.
            // With a non-empty search word, empty strings never match, so these rows are found
            // only by title or content.
            articleNumbers.add("");
            articlePart.add("");
            articleChapter.add("");
            articleTitles.add(sch_title);
            articleContents.add(sch_content);
        }
        while (cursorSchedules.moveToNext());
        cursorSchedules.close();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search, null);
        searchList = rootView.findViewById(R.id.list_View_search);
        headingView= rootView.findViewById(R.id.tvHeading);
        searchInput = rootView.findViewById(R.id.etSearch);
        headingView.setText("Search");
        adapter = new SearchAdapter(getActivity());
        searchList.setAdapter(adapter);
        searchInput.requestFocus();
        // Every edit reruns filterResults, so the results follow each keystroke.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterResults();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The lists are fields that outlive the view, so the database is read only on this
        // instance's first view creation.
        if (articleNumbers.isEmpty()){
            loadArticles();
        }
        searchList.setOnItemClickListener((parent, view, position, id) -> onSearchItemClick(parent, view, position, id));

        return rootView;
    }

    public void filterResults()
    {
        // An empty search word skips the whole block, leaving the previous results and heading on
        // screen.
        String searchWord = searchInput.getText().toString();
        if (!searchWord.isEmpty())
        {


            Boolean searchResultFound = false;
            resultNumbers.clear();
            resultTitles.clear();
            resultParts.clear();
            resultChapters.clear();
            resultContents.clear();

            for (int i=0;i<articleContents.size();i++)
            {
                // Matching is a case-insensitive substring test across all five fields; a search
                // for "prime" matches a title that contains "Prime Minister".
                if (articleContents.get(i).toLowerCase().contains(searchWord.toLowerCase()) ||
                        articleTitles.get(i).toLowerCase().contains(searchWord.toLowerCase()) ||
                        articleNumbers.get(i).toLowerCase().contains(searchWord.toLowerCase()) ||
                        articlePart.get(i).toLowerCase().contains(searchWord.toLowerCase()) ||
                        articleChapter.get(i).toLowerCase().contains(searchWord.toLowerCase()))
                {
                    resultNumbers.add(articleNumbers.get(i));
                    resultTitles.add(articleTitles.get(i));
                    resultParts.add(articlePart.get(i));
                    resultChapters.add(articleChapter.get(i));
                    resultContents.add(articleContents.get(i));
                    searchResultFound = true;
                }

            }
            // The flag is true exactly when at least one entry was added, so the heading shows
            // either the match count or zero.
            if (searchResultFound){
                headingView.setText("Search ("+resultNumbers.size()+" results found)");

            }
            else
            {
                headingView.setText("Search (0 results found)");

            }


            // The adapter reads the result lists directly, so it must be notified after they are
            // rebuilt.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the number, part, chapter and title of each current match; the row does not show the
     * content.
     */
    class SearchAdapter extends BaseAdapter {
        private Context context;

        public SearchAdapter(Context c){
            context = c;
        }
        @Override
        public int getCount() {
            return resultNumbers.size();
        }

        @Override
        public Object getItem(int position) {
            return resultNumbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when no recycled view is passed in, and all four texts are
            // set on every call.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_search, parent, false);
            }

            TextView number = convertView.findViewById(R.id.art_search);
            TextView part = convertView.findViewById(R.id.art2_search);
            TextView chapter = convertView.findViewById(R.id.art3_search);
            TextView title = convertView.findViewById(R.id.art4_search);

            number.setText(resultNumbers.get(position));
            part.setText(resultParts.get(position));
            chapter.setText(resultChapters.get(position));
            title.setText(resultTitles.get(position));



            return convertView;
        }

    }



    // show the soft keyboard for the search field
    @Override
    public void onResume() {
        super.onResume();
        // searchInput is bound in onCreateView, which runs before onResume, so the field exists
        // when the keyboard is requested.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, 0);
    }
}
