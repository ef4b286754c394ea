/*
 * Shows the logos of one level as a three-column grid. newInstance stores the level id in the
 * fragment arguments. onCreate reads that id back and loads the level's logos from the logos
 * database in their Ordering sequence. onCreateView hands that list and the host listener to
 * LevelsLogosRecyclerViewAdapter, and writes the level title into the header text view that lies
 * outside the fragment. The host activity must implement the nested listener interface, which
 * receives the tapped logo and its grid position.
 */
package io.belrilix.logoquizsyrosedition;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.belrilix.logoquizsyrosedition.data.GameLogosDatabaseOpenHelper;
import io.belrilix.logoquizsyrosedition.data.LogoItem;

import java.util.ArrayList;

public class LevelsLogosFragment extends Fragment {
    private static final String ARG_LEVEL = "levelId";
    private int levelId;
    private ArrayList<LogoItem> arrayList = new ArrayList<>();
    private OnLevelsLogosFragmentInteractionListener mListener;

    interface OnLevelsLogosFragmentInteractionListener {
        void onLevelsLogosFragmentInteraction(LogoItem logoItem, int position);
    }

    /**
     * Create the fragment through this method so the level id is kept in the arguments and is read
     * again when the fragment is recreated.
     */
    public static LevelsLogosFragment newInstance(int levelId) {
        LevelsLogosFragment fragment = new LevelsLogosFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LEVEL, levelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, levelId stays 0 and the query looks for logos with LevelId 0.
            this.levelId = getArguments().getInt(ARG_LEVEL);
        }
        GameLogosDatabaseOpenHelper dbHelper = new GameLogosDatabaseOpenHelper(getActivity());
        dbHelper.openDataBase();
        // The columns are named, so indexes 0 to 5 match the LogoItem constructor order whatever
        // the table's own column order is.
        String query = "SELECT LogoId, LevelId, Name, PictureQ, PictureA, Rating FROM LOGOS WHERE LevelId = " + String.valueOf(this.levelId) + " ORDER BY Ordering";
        Cursor c = dbHelper.queryData(query);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    LogoItem logo = new LogoItem(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5));
                    this.arrayList.add(logo);
                } while (c.moveToNext());
            }
            c.close();
        }
        dbHelper.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_levels_logos_list, container, false);
        // The grid is set up only when the root of the inflated layout is itself a RecyclerView.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // Three columns: a level with 10 logos fills three full rows and one cell of a fourth.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerView.setAdapter(new LevelsLogosRecyclerViewAdapter(this.arrayList, this.mListener, context));
        }
        View parent = (View) container.getParent().getParent();
        TextView tv = parent.findViewById(R.id.txtLevel);
        // For levelId 2 this shows the localized "level" string followed by " 2".
        tv.setText(String.format("%s %d", getResources().getString(R.string.level), this.levelId));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnLevelsLogosFragmentInteractionListener) {
            this.mListener = (OnLevelsLogosFragmentInteractionListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnLevelsLogosFragmentInteractionListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here, but the adapter keeps the reference it was given when it was built.
        this.mListener = null;
    }
}
