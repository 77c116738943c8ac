/*
 * Lists the distinct chapter and part pairs found in the articles table and opens Chapter_Content
 * for the one tapped. loadChapters runs once per fragment instance and fills parallel parts and
 * names lists. ChapterAdapter and the click listener both index those lists by position, and the
 * listener passes that row's part and chapter as extras.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalnedor.constitutionofislamicrepublicofpakistan.Chapter_Content;
import com.dalnedor.constitutionofislamicrepublicofpakistan.DatabaseHelper;
import com.dalnedor.constitutionofislamicrepublicofpakistan.R;

import java.util.ArrayList;
import java.util.List;

public class ChaptersFragment extends Fragment {

    /**
     * Parallel lists filled together, so index i in both describes the same query row.
     */
    List<String> parts = new ArrayList<>();
    List<String> names = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_chapters, null);

        TextView heading = rootview.findViewById(R.id.tvHeading);
        heading.setText("Chapters");

        // Both lists are filled together, so checking names alone tells whether loading already
        // ran.
        if (names.isEmpty()){
            loadChapters();
        }

        ListView lv = rootview.findViewById(R.id.list_View);
        Context context = getActivity().getApplicationContext();
        lv.setAdapter( new ChapterAdapter(context) );
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String clickedname = names.get(position);
                Log.e("err", "Chapter is : " + clickedname );

                Intent intent = new Intent(getActivity(), Chapter_Content.class);
                intent.putExtra("part",parts.get(position));
                intent.putExtra("chapter", names.get(position));
                startActivity(intent);
            }
        });
        return rootview;
    }

    private void loadChapters(){
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getActivity().getApplicationContext());
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // DISTINCT applies to the pair, so a chapter name that appears under two different parts
        // yields two rows.
        Cursor cursor = db.rawQuery("select distinct chapter, part  from articles ", null);

        // The first row is read before any check, so the query must return at least one row; an
        // empty result makes getString throw.
        cursor.moveToFirst();

        do{
            // Column 1 is part and column 0 is chapter, the reverse of the order written in the
            // SELECT.
            parts.add(cursor.getString(1));
            names.add(cursor.getString(0));
        } while(cursor.moveToNext());

        cursor.close();
    }

    class ChapterAdapter extends BaseAdapter{

        private Context context;

        public ChapterAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Counts parts, which always has the same size as names because loadChapters adds to
            // both in every pass.
            return parts.size();
        }

        @Override
        public Object getItem(int position) {
            return parts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused and layout is inflated only when none is given; both texts
            // are reset each call.
            if (convertView == null){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_chapters, parent, false);
            }

            TextView name1 = convertView.findViewById(R.id.name1);
            TextView name2 = convertView.findViewById(R.id.name2);

            // name1 shows the part and name2 the chapter of the same row.
            name1.setText(parts.get(position));
            name2.setText(names.get(position));

            return convertView;
        }
    }
}
