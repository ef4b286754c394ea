/*
 * Shows the logos of one level as swipeable pages. The level id and the starting page come from
 * the arguments set by newInstance. onCreate loads every LOGOS row of that level, sorted by
 * Ordering, into arrayList. onCreateView then builds a ViewPager whose adapter makes one
 * GameFragment for each entry and opens it at the given page. The host must implement the listener
 * interface, which onAttach enforces.
 */
package io.belrilix.logoquizsyrosedition;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.belrilix.logoquizsyrosedition.data.GameLogosDatabaseOpenHelper;
import io.belrilix.logoquizsyrosedition.data.LogoItem;

import java.util.ArrayList;

/**
 * Activities that contain this fragment must implement the
 * {@link PagerFragment.OnPagerFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link PagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PagerFragment extends Fragment {
    private int mLevelId;
    private int mPosition;
    private OnPagerFragmentInteractionListener mListener;

    /**
     * Filled once in onCreate in Ordering order; pager positions index straight into it.
     */
    private ArrayList<LogoItem> arrayList = new ArrayList<>();

    public PagerFragment() {
    }

    /**
     * position is the index of the starting page within the level's logos, in Ordering order.
     */
    public static PagerFragment newInstance(int levelId, int position) {
        PagerFragment fragment = new PagerFragment();
        Bundle args = new Bundle();
        args.putInt("levelId", levelId);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay 0, so the query below runs for LevelId 0 and the
        // pager opens at the first page.
        if (getArguments() != null) {
            mLevelId = getArguments().getInt("levelId");
            mPosition = getArguments().getInt("position");
        }
        GameLogosDatabaseOpenHelper dbHelper = new GameLogosDatabaseOpenHelper(getActivity());
        dbHelper.openDataBase();
        Cursor cursor = dbHelper.queryData("SELECT * FROM LOGOS WHERE LevelId = " + mLevelId + " ORDER BY Ordering");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The ten columns are read by index, so this depends on the LOGOS table's
                    // column order; reordering the columns would shift values into the wrong
                    // fields.
                    LogoItem logo = new LogoItem(cursor.getInt(0), cursor.getInt(1),
                            cursor.getString(2), cursor.getString(3), cursor.getString(4),
                            cursor.getString(5), cursor.getString(6), cursor.getString(7),
                            cursor.getString(8), cursor.getInt(9));
                    arrayList.add(logo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        dbHelper.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pager, container, false);

        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        ViewPager mViewPager = rootView.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(mPosition);

        return rootView;

    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own index and the total, for example index 2 with 10 logos in the
            // level.
            return GameFragment.newInstance(arrayList.get(position), position, arrayList.size());
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails at once with a RuntimeException instead of later.
        if (context instanceof OnPagerFragmentInteractionListener) {
            mListener = (OnPagerFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnPagerFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer refers to its host.
        mListener = null;
    }

    interface OnPagerFragmentInteractionListener {
        void onPagerFragmentInteraction();
    }

}
