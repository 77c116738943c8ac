/*
 * Lists the schedules stored in the local database and opens the tapped one in Article_Content.
 * onCreateView reads the schedules table once into three parallel lists of id, title and decoded
 * content. ArticleAdapter renders rows straight from those lists. The click listener builds a
 * heading from the same lists and passes it on with the content and a fixed keyword marker.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class ArticlesFragment2 extends Fragment {



    /**
     * These are parallel lists: index i in each one belongs to the same schedule row, so they must
     * grow together.
     */
    List<String> ids = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    List<String> contents = new ArrayList<>();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.fragment_articles, null);
        TextView headingView = rootView.findViewById(R.id.tvHeading);
        headingView.setText("Schedules");
        Context context = getActivity().getApplicationContext();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();

        // The fields outlive the view, so the schedules are loaded once per fragment instance.
        if (ids.isEmpty()) {
            String sch_query = "select _id,title,content  from schedules ";
            Cursor cursorSchedules = db.rawQuery(sch_query,null);
            cursorSchedules.moveToFirst();


            // Columns are read by position in select order: 0 is _id, 1 is title and 2 is content.
            // The content is passed through AppConfig.decode before it is stored.
            do {
                String sch_id = cursorSchedules.getString(0);
                String sch_title = cursorSchedules.getString(1);
                String sch_content = cursorSchedules.getString(2);

                sch_content = AppConfig.decode(sch_content);


                ids.add(sch_id);
                titles.add(sch_title);
                contents.add(sch_content);
            } while (cursorSchedules.moveToNext());
            cursorSchedules.close();
        }




        ListView lv = rootView.findViewById(R.id.list_View);
        lv.setAdapter(new ArticleAdapter(context));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // The list position also indexes the parallel lists, because the adapter shows
                // them in stored order; an id of "2" with the title "T" gives the heading "2. T".
                String heading = ids.get(position)+". "+titles.get(position);
                String content = contents.get(position);

                Intent intent = new Intent(getActivity(), Article_Content.class);
                intent.putExtra("heading",heading);
                intent.putExtra("content",content);
                // A fixed marker is sent under the "keyword" key, where SearchFragment sends the
                // user's search text instead.
                intent.putExtra("keyword","comingFromFragmentsSchedules");

                startActivity(intent);
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String restoredText = prefs.getString("showads", "yes");
        if (restoredText.equals("yes")) {
        }


        return rootView;
    }




    /**
     * Reads directly from the fragment's lists. getItem returns the id string and getItemId
     * returns the position.
     */
    class ArticleAdapter extends BaseAdapter {
        private Context context;

        public ArticleAdapter(Context c){
            context = c;
        }
        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public Object getItem(int position) {
            return ids.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused and a new one is inflated only when none is handed back.
            // All three texts are set on every call, so no value from an earlier row remains.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_articles, parent, false);
            }

            TextView id = convertView.findViewById(R.id.art1);
            TextView title = convertView.findViewById(R.id.art2);
            TextView content = convertView.findViewById(R.id.art3);

            id.setText(ids.get(position));
            title.setText(titles.get(position));
            content.setText(contents.get(position));



            return convertView;
        }

    }
}
