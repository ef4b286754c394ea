/*
 * Lists every level and shows the player's overall progress. onCreate loads the level rows and the
 * total logo count from the logos database; onCreateView then reads the current user's found count
 * from the gameplay database and builds the list. The host activity must implement the nested
 * listener interface, and onAttach stores it so the adapter can report taps. The header text view
 * above the container is shared with LevelsLogosFragment, so onResume sets its title back.
 */
package io.belrilix.logoquizsyrosedition;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.belrilix.logoquizsyrosedition.data.GameLogosDatabaseOpenHelper;
import io.belrilix.logoquizsyrosedition.data.GamePlayDatabaseOpenHelper;
import io.belrilix.logoquizsyrosedition.data.LevelItem;

import java.util.ArrayList;

public class LevelsFragment extends Fragment {
    private TextView txtLevel;
    /**
     * Filled once in onCreate, and this same list is handed to the adapter.
     */
    private ArrayList<LevelItem> arrayList = new ArrayList<>();
    /**
     * Both counts stay 0 when their query returns no row, so the progress then reads 0 for that
     * part.
     */
    private int logosFound = 0;
    private int totalLogos = 0;
    private OnLevelsListFragmentInteractionListener mListener;

    interface OnLevelsListFragmentInteractionListener {
        void onLevelsListFragmentInteraction(LevelItem levelItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameLogosDatabaseOpenHelper dbHelper = new GameLogosDatabaseOpenHelper(getActivity());
        dbHelper.openDataBase();
        String query = "SELECT * FROM LEVELS ORDER BY LevelId";
        Cursor levelsCursor = dbHelper.queryData(query);
        if (levelsCursor != null) {
            if (levelsCursor.moveToFirst()) {
                do {
                    // Because the query is SELECT *, the values are read by column index, so
                    // LevelItem gets the first three columns of LEVELS in table order.
                    LevelItem level = new LevelItem(levelsCursor.getInt(0), levelsCursor.getString(1), levelsCursor.getInt(2));
                    this.arrayList.add(level);
                } while (levelsCursor.moveToNext());
            }
            levelsCursor.close();
        }
        String query2 = "SELECT COUNT(*) FROM LOGOS";
        Cursor countCursor = dbHelper.queryData(query2);
        if (countCursor != null) {
            if (countCursor.moveToFirst()) {
                this.totalLogos = countCursor.getInt(0);
            }
            countCursor.close();
        }
        dbHelper.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_levels_list, container, false);
        // The header lives two parents above the container, which must therefore be non-null and
        // inside that layout.
        View parent = (View) container.getParent().getParent();
        this.txtLevel = parent.findViewById(R.id.txtLevel);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // With no stored id this uses user 0, and if no USERS row matches, logosFound keeps its
        // previous value.
        int userId = settings.getInt("userId", 0);
        GamePlayDatabaseOpenHelper dbHelper = new GamePlayDatabaseOpenHelper(getActivity());
        dbHelper.openDataBase();
        String query2 = "SELECT LogosFound FROM USERS WHERE UserId = " + String.valueOf(userId);
        Cursor c = dbHelper.queryData(query2);
        if (c != null) {
            if (c.moveToFirst()) {
                this.logosFound = c.getInt(0);
            }
            c.close();
        }
        dbHelper.close();
        TextView totalProgress = view.findViewById(R.id.totalProgress);
        // For example, 12 logos found out of 150 shows "12/150".
        totalProgress.setText(String.format("%s/%s", this.logosFound, this.totalLogos));
        Context context = view.getContext();
        RecyclerView recyclerView = view.findViewById(R.id.listLevels);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // onAttach runs before onCreateView, so mListener is already set when it is passed here.
        recyclerView.setAdapter(new LevelsRecyclerViewAdapter(this.arrayList, this.mListener, context));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnLevelsListFragmentInteractionListener) {
            this.mListener = (OnLevelsListFragmentInteractionListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnLevelsListFragmentInteractionListener");
    }

    @Override
    public void onResume() {
        // LevelsLogosFragment writes "Level N" into the same text view, so the title is set again
        // each time this list is shown.
        this.txtLevel.setText(getResources().getString(R.string.levels));
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }
}
