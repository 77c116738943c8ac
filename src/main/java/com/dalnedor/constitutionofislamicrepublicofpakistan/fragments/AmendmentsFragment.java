/*
 * Lists the rows of the amendment table and opens the chosen one in Article_Content. onCreateView
 * queries the table, builds parallel title and content lists in reverse row order, and binds the
 * titles to a plain ArrayAdapter. The click handler uses the tapped position to pick the matching
 * content and passes heading, content and a fixed keyword as extras. Titles containing
 * "Eighteenth" are opened from an AsyncTask after a "Please Wait" toast; all others are opened
 * directly.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalnedor.constitutionofislamicrepublicofpakistan.Article_Content;
import com.dalnedor.constitutionofislamicrepublicofpakistan.DatabaseHelper;
import com.dalnedor.constitutionofislamicrepublicofpakistan.R;

import java.util.ArrayList;
import java.util.List;

public class AmendmentsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the chapters layout, so only the heading text set below tells the two screens
        // apart.
        View rootview = inflater.inflate(R.layout.fragment_chapters, null);

        TextView heading = rootview.findViewById(R.id.tvHeading);
        heading.setText("Amendments");

        Context context = getActivity().getApplicationContext();

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // The year column is selected but never read; only content (index 1) and title (index 2)
        // are used.
        Cursor cursor = db.rawQuery("select year, content, title from amendment", null);

        // The do-while reads the first row before any check, so the table must hold at least one
        // row; on an empty result getString throws CursorIndexOutOfBoundsException.
        cursor.moveToFirst();
        List<String> titles = new ArrayList<>();
        List<String> contents = new ArrayList<>();

        // newest amendment first
        do{
            // Inserting at index 0 reverses the query order: rows A, B, C become C, B, A, and
            // because both lists are inserted the same way, titles and contents stay aligned by
            // index.
            titles.add(0, cursor.getString(2));
            contents.add(0, cursor.getString(1));
        } while(cursor.moveToNext());

        cursor.close();

        ListView lv = rootview.findViewById(R.id.list_View);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.list_item_ammendments, titles);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                final String heading = titles.get(position);
                final String content = contents.get(position);
                Log.e("err", "pos is" +position);

                // A substring match on the displayed title, so any title containing that word
                // takes the AsyncTask path.
                if (heading.contains("Eighteenth")){

                    AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

                        @Override
                        protected void onPreExecute(){
                            super.onPreExecute();
                            // onPreExecute runs on the UI thread, so the toast appears before
                            // doInBackground starts.
                            Toast.makeText(getActivity().getApplicationContext(), "Please Wait", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        protected String doInBackground(String... strings) {

                            // Builds the same three extras as the direct branch below; the two
                            // branches differ only in starting the activity from the task's worker
                            // thread.
                            Intent intent = new Intent(getActivity().getApplicationContext(), Article_Content.class);
                            intent.putExtra("heading", heading);
                            intent.putExtra("content", content);
                            intent.putExtra("keyword", "9999999999");
                            startActivity(intent);

                            return null;
                        }
                    };

                    task.execute();
                } else {
                    Intent intent = new Intent(getActivity().getApplicationContext(), Article_Content.class);
                    intent.putExtra("heading", heading);
                    intent.putExtra("content", content);
                    intent.putExtra("keyword", "9999999999");
                    startActivity(intent);
                }
            }
        });

        return rootview;
    }
}
