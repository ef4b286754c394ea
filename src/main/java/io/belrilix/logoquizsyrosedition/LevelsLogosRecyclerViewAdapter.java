/*
 * Binds each logo of a level to a grid cell. For each bind it opens the gameplay database and
 * checks whether RESULTS holds a row for the current user, level and logo. A solved logo shows its
 * answer picture and a check mark, and an unsolved one shows its question picture. The star image
 * comes from the logo's rating. A tap passes the item and its position to the listener from
 * LevelsLogosFragment, and cells slide up the first time they appear while scrolling down.
 */
package io.belrilix.logoquizsyrosedition;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.belrilix.logoquizsyrosedition.data.GamePlayDatabaseOpenHelper;
import io.belrilix.logoquizsyrosedition.data.LogoItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LevelsLogosRecyclerViewAdapter extends RecyclerView.Adapter<LevelsLogosRecyclerViewAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Created once; each bind opens and closes it, so every cell that is bound costs one database
     * open and one query.
     */
    private GamePlayDatabaseOpenHelper dbHelper;

    private final LevelsLogosFragment.OnLevelsLogosFragmentInteractionListener mListener;

    private final List<LogoItem> mLevelLogos;
    private int userId;
    /**
     * Highest position animated so far; it starts at -1 so that position 0 is animated too.
     */
    private int lastPosition = -1;

    public LevelsLogosRecyclerViewAdapter(List<LogoItem> items, LevelsLogosFragment.OnLevelsLogosFragmentInteractionListener listener, Context context) {
        this.mLevelLogos = items;
        this.mListener = listener;
        this.mContext = context;
        // The user id is read once, when the adapter is built, and defaults to 0.
        this.userId = PreferenceManager.getDefaultSharedPreferences(context).getInt("userId", 0);
        this.dbHelper = new GamePlayDatabaseOpenHelper(context);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mCheck;
        final ImageView mLevelLogo;

        final View mView;

        final ImageView mRating;

        LogoItem mItem;

        ViewHolder(View view) {
            super(view);
            this.mView = view;
            this.mLevelLogo = view.findViewById(R.id.imgLevelLogo);
            this.mRating = view.findViewById(R.id.imgRating);
            this.mCheck = view.findViewById(R.id.imgCheck);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_levels_logos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = this.mLevelLogos.get(position);
        this.dbHelper.openDataBase();
        // Only whether a matching row exists matters; none of its columns are read.
        String query = "SELECT * FROM RESULTS WHERE UserId = " + String.valueOf(this.userId) + " AND LevelId = " + String.valueOf(holder.mItem.getLevelId()) + " AND LogoId = " + String.valueOf(holder.mItem.getLogoId());
        Cursor cursor = this.dbHelper.queryData(query);
        // If the query returns no cursor, neither the picture, the check mark nor the stars are
        // set for this cell.
        if (cursor != null) {
            // A stored result means the logo was solved: show the answer picture and the check mark
            if (cursor.moveToFirst()) {
                holder.mLevelLogo.setImageBitmap(getBitmapFromAssets(String.format("logos/%s", holder.mItem.getPictureA())));
                holder.mCheck.setVisibility(View.VISIBLE);
            } else {
                holder.mLevelLogo.setImageBitmap(getBitmapFromAssets(String.format("logos/%s", holder.mItem.getPictureQ())));
                // An unsolved logo takes no space for the check mark.
                holder.mCheck.setVisibility(View.GONE);
            }
            // Any rating other than 1, 2 or 3 sets no image, so the view keeps whatever it showed
            // before.
            switch (holder.mItem.getRating()) {
                case 1:
                    holder.mRating.setImageResource(R.drawable.stars1);
                    break;
                case 2:
                    holder.mRating.setImageResource(R.drawable.stars2);
                    break;
                case 3:
                    holder.mRating.setImageResource(R.drawable.stars3);
                    break;
            }
            cursor.close();
        }
        this.dbHelper.close();
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null if the fragment had none when it built the adapter.
                if (LevelsLogosRecyclerViewAdapter.this.mListener != null) {
                    // The position is the one captured when this holder was bound.
                    LevelsLogosRecyclerViewAdapter.this.mListener.onLevelsLogosFragmentInteraction(holder.mItem, position);
                }
            }
        });
        // Scrolling down to position 10 animates it and sets lastPosition to 10; scrolling back up
        // to position 4 shows no animation because 4 is not greater than 10.
        if (position > this.lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(this.mContext, R.anim.slide_up);
            holder.itemView.startAnimation(animation);
            this.lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return this.mLevelLogos.size();
    }

    /**
     * Returns null when the asset can't be opened or decoded; the exception's stack trace is
     * printed and the image view then receives null.
     */
    private Bitmap getBitmapFromAssets(String fileName) {
        AssetManager am = this.mContext.getAssets();
        InputStream input = null;
        Bitmap bitmap = null;
        try {
            // The name is relative to the app's assets folder, for example "logos/" followed by
            // the picture column's value.
            input = am.open(fileName);
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
