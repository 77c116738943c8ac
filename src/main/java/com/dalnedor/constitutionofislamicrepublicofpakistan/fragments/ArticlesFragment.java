package com.dalnedor.constitutionofislamicrepublicofpakistan.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

/**
 * Lists every row of the articles table and opens the chosen article in Article_Content.
 * loadArticles fills three parallel lists, number, title and text decoded with AppConfig.decode,
 * once per fragment instance, because onCreateView reloads only while they are empty.
 * ArticleAdapter reads the same lists by position for each row. The click handler builds a
 * "number. title" heading and puts each "(n)" clause marker on its own line before starting the
 * activity.
 */
public class ArticlesFragment extends Fragment {

    /**
     * The lists are parallel (index i in each belongs to one row) and live on the fragment object,
     * so a recreated view reuses them without querying again.
     */
    List<String> numbers = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    List<String> contents = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_articles, null);

        TextView heading = rootview.findViewById(R.id.tvHeading);
        heading.setText("Articles");

        // Only numbers is checked because loadArticles fills all three lists together.
        if (numbers.isEmpty()){
            loadArticles();
        }

        ListView lv = rootview.findViewById(R.id.list_View);
        Context context = getActivity().getApplicationContext();
        ArticleAdapter articleAdapter = new ArticleAdapter(context);
        lv.setAdapter(articleAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                String heading = numbers.get(position) + ". " + titles.get(position);
                String content = contents.get(position);
                StringBuffer contentBuffer = new StringBuffer(content);

                Pattern pattern  = Pattern.compile("[(][0-9]+[)]"); // start each numbered clause like (1) on a new line
                Matcher matcher = pattern.matcher(content);
                int i = 0;
                // The matcher scans the original content while inserts go into the buffer, and
                // each newline already inserted shifts later positions by one, which i adds back:
                // in "x (1) a (2) b" the matches start at 2 and 8, so newlines go in at 2 and 9.
                while(matcher.find()){
                    contentBuffer=  contentBuffer.insert(matcher.start() + i, "\n");
                    i++;
                }

                Intent intent = new Intent(getActivity(), Article_Content.class);

                intent.putExtra("heading", heading);
                intent.putExtra("content", contentBuffer.toString());
                intent.putExtra("keyword", "comingFromFragmentsChapters");
                startActivity(intent);
            }
        });

        return rootview;
    }

    private void loadArticles(){
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getActivity().getApplicationContext());
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // No ORDER BY, so rows and list indexes follow whatever order SQLite returns.
        Cursor cursor = db.rawQuery("select article_no,title,content  from articles ", null);

        // As with the amendments list, the do-while assumes at least one row; an empty table makes
        // getString throw.
        cursor.moveToFirst();

        do{
            numbers.add(cursor.getString(0));
            titles.add(cursor.getString(1));
            // Decoding happens once per row at load time, so the adapter and click handler both
            // work with readable text.
            String modifiedText = AppConfig.decode(cursor.getString(2));
            contents.add(modifiedText);
        } while(cursor.moveToNext());

        cursor.close();
    }

    /**
     * A non-static inner class, so it reads the fragment's lists directly; its count comes from
     * numbers, which has the same size as the other two.
     */
    class ArticleAdapter extends BaseAdapter {

        private Context context;

        public ArticleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return numbers.size();
        }

        @Override
        public Object getItem(int position) {
            return numbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused and layout is inflated only when none is given; all three
            // texts are set on every call, so a reused row never keeps an earlier row's values.
            if (convertView == null){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_articles, parent, false);
            }

            TextView art1 = convertView.findViewById(R.id.art1);
            TextView art2 = convertView.findViewById(R.id.art2);
            TextView art3 = convertView.findViewById(R.id.art3);

            art1.setText(numbers.get(position));
            art2.setText(titles.get(position));
            // The row shows the full decoded text without clause line breaks; those are added only
            // in the click handler.
            art3.setText(contents.get(position));

            return convertView;
        }
    }
}
