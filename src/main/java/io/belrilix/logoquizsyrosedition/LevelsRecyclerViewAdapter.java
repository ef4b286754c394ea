/*
 * Draws one row per level, filling each with the player's progress taken from two SQLite helpers.
 * The logos database gives the level's logo count, and the play database gives the player's solved
 * count and total score. The player is chosen by the user id read from default preferences when
 * the adapter is built. Each bind opens both helpers, runs three queries and closes them again.
 * Levels whose unlock score is above the player's score are drawn disabled with their clicks
 * removed. Other rows forward clicks to the listener with the bound LevelItem.
 */
package io.belrilix.logoquizsyrosedition;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.belrilix.logoquizsyrosedition.data.GameLogosDatabaseOpenHelper;
import io.belrilix.logoquizsyrosedition.data.GamePlayDatabaseOpenHelper;
import io.belrilix.logoquizsyrosedition.data.LevelItem;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link LevelItem} and makes a call to the
 * specified {@link LevelsFragment.OnLevelsListFragmentInteractionListener}.
 */
public class LevelsRecyclerViewAdapter extends RecyclerView.Adapter<LevelsRecyclerViewAdapter.ViewHolder> {

    private Context mContext;

    private final List<LevelItem> mLevels;
    private final LevelsFragment.OnLevelsListFragmentInteractionListener mListener;
    private GameLogosDatabaseOpenHelper logosDbHelper;
    private GamePlayDatabaseOpenHelper playDbHelper;

    /**
     * Read once in the constructor, with 0 when the key is absent, and never reread, so a user id
     * changed later is not picked up by this adapter.
     */
    private int userId;

    /**
     * Highest position that has played the entry animation so far; starting at -1 lets position 0
     * animate on its first bind.
     */
    private int lastPosition = -1;


    public LevelsRecyclerViewAdapter(List<LevelItem> items, LevelsFragment.OnLevelsListFragmentInteractionListener listener, Context context) {
        mLevels = items;
        mListener = listener;
        mContext = context;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        userId = sp.getInt("userId", 0);
        logosDbHelper = new GameLogosDatabaseOpenHelper(context);
        playDbHelper = new GamePlayDatabaseOpenHelper(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_levels, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Both helpers are opened at the start of every bind and closed at its end, so they are
        // only open while a row is being filled.
        logosDbHelper.openDataBase();
        playDbHelper.openDataBase();

        holder.mItem = mLevels.get(position);
        holder.mLevel.setText(String.format("%s %s", mContext.getString(R.string.level), mLevels.get(position).getName()));


        int logosCount = 0;
        Cursor c1 = logosDbHelper.queryData("SELECT COUNT(*) FROM LOGOS WHERE LevelId = " + String.valueOf(holder.mItem.getLevelId()));
        if (c1 != null) {
            if (c1.moveToFirst()) {
                logosCount = c1.getInt(0);
            }
            c1.close();
        }

        int resultsCount = 0;
        // Every RESULTS row for this user and level counts as one solved logo; the loop below
        // counts the rows one by one.
        Cursor c2 = playDbHelper.queryData("SELECT * FROM RESULTS WHERE UserId = " + String.valueOf(userId) + " AND LevelId = " + String.valueOf(holder.mItem.getLevelId()));
        if (c2 != null) {
            if (c2.moveToFirst()) {
                do {
                    resultsCount += 1;
                } while (c2.moveToNext());
            }
            c2.close();
        }

        // Worked example: 7 results out of 20 logos gives 0.35 * 100 = 35, shown as "35%"; 2 out
        // of 3 gives 66.67, rounded to 67. The guard skips the division when a level has no logos,
        // so it shows "0%".
        int percent = 0;
        if (logosCount > 0) {
            percent = Math.round(((float) resultsCount / logosCount) * 100);
            holder.mProgressPercent.setText(String.format("%s%%", String.valueOf(percent)));
        } else {
            holder.mProgressPercent.setText(String.format("%s%%", 0));
        }

        // The check mark needs percent to be 100 as well, so a level with 0 logos and 0 results
        // keeps its play button.
        if (resultsCount == logosCount && percent == 100) {
            holder.mPlayLevel.setVisibility(View.GONE);
            holder.mCheck.setVisibility(View.VISIBLE);
        } else {
            holder.mPlayLevel.setVisibility(View.VISIBLE);
            holder.mCheck.setVisibility(View.GONE);
        }

        holder.mProgress.setText(String.format("%s/%s", resultsCount, logosCount));
        // The max is set before the progress, so the new count is not clamped to a smaller max
        // left over from a recycled row.
        holder.mProgressLevel.setMax(logosCount);
        holder.mProgressLevel.setProgress(resultsCount);
        holder.mProgressLevel.getProgressDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.orange), PorterDuff.Mode.SRC_IN);


        int score = 0;
        Cursor c3 = playDbHelper.queryData("SELECT Score FROM USERS WHERE UserId = " + String.valueOf(userId));
        if (c3 != null) {
            if (c3.moveToFirst()) {
                score = c3.getInt(0);
            }
            c3.close();
        }

        int unlockScoreSetting = holder.mItem.getUnlockScore();
        // Worked example: score 40 and unlock score 100 shows "60" followed by the unlock text.
        // Hiding the play button here overrides the choice made above, even for a full level.
        if (score < unlockScoreSetting) {

            holder.mView.setBackgroundResource(R.drawable.level_layout_disabled);
            holder.mPlayLevel.setVisibility(View.GONE);
            holder.mUnlock.setText(String.format("%d %s", (unlockScoreSetting - score), mContext.getString(R.string.unlock)));
            holder.mUnlock.setVisibility(View.VISIBLE);

            // Holders are recycled, so listeners left from an earlier unlocked level must be
            // cleared or a locked row would stay clickable.
            holder.mView.setOnClickListener(null);
            holder.mPlayLevel.setOnClickListener(null);

        } else {

            holder.mView.setBackgroundResource(R.drawable.level_layout);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onLevelsListFragmentInteraction(holder.mItem);
                    }
                }
            });

            holder.mPlayLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onLevelsListFragmentInteraction(holder.mItem);
                    }
                }
            });

            // Hides unlock text that a recycled holder may still show from a locked level.
            holder.mUnlock.setVisibility(View.GONE);

        }


        // Only positions beyond the furthest one reached so far animate, so scrolling back up does
        // not replay the slide.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }

        logosDbHelper.close();
        playDbHelper.close();

    }

    @Override
    public int getItemCount() {
        return mLevels.size();
    }

    /**
     * Child views are looked up once per inflated row and reused on every bind; mItem is replaced
     * on each bind and read by the click listeners when a click happens.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        final View mView;
        final Button mPlayLevel;
        final ImageView mCheck;
        final ProgressBar mProgressLevel;
        final TextView mLevel;
        final TextView mProgress;
        final TextView mProgressPercent;
        final TextView mUnlock;
        LevelItem mItem;

        ViewHolder(View view) {

            super(view);
            mView = view;
            mPlayLevel = view.findViewById(R.id.btnPlayLevel);
            mCheck = view.findViewById(R.id.imgCheck);
            mProgressLevel = view.findViewById(R.id.progressLevel);
            mLevel = view.findViewById(R.id.txtLevel);
            mProgress = view.findViewById(R.id.txtProgress);
            mProgressPercent = view.findViewById(R.id.txtProgressPercent);
            mUnlock = view.findViewById(R.id.txtUnlock);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mLevel.getText() + "'";
        }

    }

}
