/*
 * Runs one logo puzzle page inside a ViewPager. It builds a shuffled letter keyboard and rows of
 * empty answer slots from the logo's name, lets the player move letters between them, and checks
 * the answer once every slot is filled. Arguments packed by newInstance drive it all: onCreateView
 * reads them, restores saved progress from the game-play database (solved state, bought reveal
 * stages, bought clues) and wires the hint buttons. Keyboard and slots share link_list and
 * letters_in_answer. A correct answer goes to getReadyForNext, which records the result, updates
 * score and coins, then advances the pager or opens the level-completed dialog.
 */
package io.belrilix.logoquizsyrosedition;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.belrilix.logoquizsyrosedition.data.GameLogosDatabaseOpenHelper;
import io.belrilix.logoquizsyrosedition.data.GamePlayDatabaseOpenHelper;
import io.belrilix.logoquizsyrosedition.data.LogoItem;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Must be hosted directly as a ViewPager page, inside a GameActivity and under a parent fragment.
 * onCreateView casts its container to ViewPager, playSound casts the activity, and goToNextLevel
 * uses the parent fragment's manager.
 */
public class GameFragment extends Fragment {

    /**
     * letters_count starts at 16 keyboard buttons and is raised by fillLetterButtons for long
     * answers. answer_line_width is the packing width shared by getMaxAnswerLineLength and
     * generateAnswerButtons. letters_in_answer counts filled slots and stops letter taps once it
     * reaches the answer length.
     */
    private int letters_count = 16, answer_line_width = 8, letters_in_answer = 0;

    /**
     * correct_answer keeps its spaces and drives the word layout. correct_answer_clean drops them
     * and is what slot positions are matched against: slot 1 is its first character, in reading
     * order across the three rows. pictureA is the asset name of the solved image.
     */
    private String correct_answer = "", correct_answer_clean = "", pictureA;
    /**
     * max_answer_line_length and words_in_answer are set by generateAnswerButtons before its first
     * addAnswerButton call, and both feed the slot size formula there.
     */
    private int max_answer_line_length, words_in_answer, answer_button_text_color = Color.BLACK,
            answer_button_background_id = R.drawable.letter_button_bg, letter_button_text_color = Color.BLACK,
            letter_button_background_id = R.drawable.letter_button_bg;

    private Toast check_toast;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd mInterstitialAd;

    /**
     * Three rows each for slots and keys. A flat 1-based position across rows is computed by
     * getAnswerButtonPos and turned back into a button by findButtonByPos.
     */
    private LinearLayout[] answer_line;
    private LinearLayout[] letter_line;
    private LinearLayout clue_layout;

    /**
     * Replaced in fillLetterButtons once the keyboard size is known, so the value set in
     * onCreateView is only a starting point.
     */
    private Point letter_button_size;
    private int letter_button_text_size;

    private Typeface button_typeface;

    private AudioManager mgr;

    private boolean sound, mAdsRemoved;

    //score
    private TextView txtCoins, txtScore;
    /**
     * Mirrors the txtCoins text, which lives outside this fragment's own view and is also written
     * by the bonus code. The purchase methods re-read it from that text before checking a cost.
     */
    private int coins;

    private Button btnHintReveal;
    private Button btnHintClue1;
    private Button btnHintClue2;
    private Button btnUrl;

    /**
     * Coin prices: 1 for each reveal stage, 1 for each bought clue, 3 for the full word reveal.
     * Rewards: 5 coins when a level is completed and 10 each time the score crosses a multiple of
     * 100.
     */
    private static final int HINTS_REVEAL_COST = 1, HINTS_CLUES_COST = 1, HINTS_FINAL_REVEAL_COST = 3,
            LEVEL_COMPLETED_BONUS = 5, BONUS100 = 10;
    private GamePlayDatabaseOpenHelper dbHelper;
    /**
     * userId comes from preferences with default 0; levelId and logoId pick the database rows.
     * levelPos is this page's index in the pager and levelSize the number of logos in the level.
     * rating is both the score gained on a solve and the star count shown.
     */
    private int userId, levelId, logoId, levelPos, levelSize, rating;
    private String linkUrl;
    private ImageView question_image, imgRating;
    /**
     * Both lists are indexed by 1-based answer position, so index 0 is never used. link_list holds
     * the Point(row, index in row) of the keyboard button that filled each slot. A slot can be
     * cleared by touch only while its tip_list entry is false.
     */
    private ArrayList<Point> link_list;
    private ArrayList<Boolean> tip_list;
    private HashMap<String, Integer> sounds;
    private SoundPool sp;
    private ViewPager mPager;

    public GameFragment() {
    }

    // newInstance constructor for creating fragment with arguments
    public static GameFragment newInstance(LogoItem logoItem, int level_pos, int level_size) {
        // Every LogoItem field the page needs is copied into the argument bundle under fixed keys,
        // so the fragment can be rebuilt from arguments alone. onCreateView and the hint methods
        // read them back by these same keys.
        GameFragment gameFragment = new GameFragment();
        Bundle args = new Bundle();
        args.putInt("logoId", logoItem.getLogoId());
        args.putInt("levelId", logoItem.getLevelId());
        args.putString("logoName",logoItem.getName());
        args.putString("pictureQ", logoItem.getPictureQ());
        args.putString("pictureA", logoItem.getPictureA());
        args.putString("keyboardKeys", logoItem.getKeyboardKeys());
        args.putString("hintsReveal", logoItem.getHintsReveal());
        args.putString("hintsClues", logoItem.getHintsClues());
        args.putString("link",logoItem.getLink());
        args.putInt("rating", logoItem.getRating());
        args.putInt("levelPos", level_pos);
        args.putInt("levelSize", level_size);

        gameFragment.setArguments(args);
        return gameFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as required when returning the view from onCreateView.
        View view = inflater.inflate(R.layout.fragment_game, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        // The coin, score and level views sit in the layout three parents above the pager
        // container, so this depends on that exact nesting. The same container is then cast to
        // ViewPager for page changes after a solve.
        View parent = (View) container.getParent().getParent().getParent();

        txtCoins = parent.findViewById(R.id.txtCoins);
        // Integer.valueOf throws NumberFormatException if the coin label does not hold a plain
        // integer.
        coins = Integer.valueOf(txtCoins.getText().toString());
        txtScore = parent.findViewById(R.id.txtScore);

        mPager = (ViewPager) container;

        // A first guess of one seventh of the usable width per key; fillLetterButtons recomputes
        // it from the real key count.
        letter_button_size = new Point(getScreenSize().x / 7 , getScreenSize().x / 7);
        letter_button_text_size = getScreenSize().x / 14;

        button_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FiraMono-Medium.ttf");

        mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // One Toast instance is reused for every message on this page, and ShowToast and
        // ShowToastCoin swap its view each time.
        check_toast = new Toast(getContext());
        question_image = view.findViewById(R.id.question_image);
        imgRating = view.findViewById(R.id.imgRating);

        answer_line = new LinearLayout[3];
        answer_line[0] = view.findViewById(R.id.answer_line_1);
        answer_line[1] = view.findViewById(R.id.answer_line_2);
        answer_line[2] = view.findViewById(R.id.answer_line_3);

        clue_layout = view.findViewById(R.id.clue_layout);

        letter_line = new LinearLayout[3];
        letter_line[0] = view.findViewById(R.id.letter_line_1);
        letter_line[1] = view.findViewById(R.id.letter_line_2);
        letter_line[2] = view.findViewById(R.id.letter_line_3);



        //HINTS REVEAL
        btnHintReveal = view.findViewById(R.id.btnHintReveal);
        btnHintClue1 = view.findViewById(R.id.btnHintClue1);
        btnHintClue2 = view.findViewById(R.id.btnHintClue2);

        btnHintReveal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnHintReveal_Click(v);
            }
        });

        // The pipe is quoted because String.split takes a regular expression, where a bare | means
        // alternation. With one or two clues only the first clue button starts enabled. The second
        // is enabled later by getTip or by the stored-count check below. Counts above two match no
        // case and keep the layout's own enabled state.
        String hintsClues = getArguments().getString("hintsClues");
        String[] hintsCluesParts = new String[0];
        if (hintsClues != null) {
            hintsCluesParts = hintsClues.split(Pattern.quote("|"));
        }
        int hintsCluesLength = hintsCluesParts.length;
        switch(hintsCluesLength) {
            case 2:
                btnHintClue1.setEnabled(true);
                btnHintClue2.setEnabled(false);
                break;
            case 1:
                btnHintClue1.setEnabled(true);
                btnHintClue2.setEnabled(false);
                break;
            case 0:
                btnHintClue1.setEnabled(false);
                btnHintClue2.setEnabled(false);
                break;
        }

        //HINTS CLUES
        btnHintClue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTip(v, 0);
            }
        });

        btnHintClue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTip(v, 1);
            }
        });

        //question logo

        final String LATIN_Q = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Only uppercase Latin and Greek letters are tested. When the name holds both, each Greek
        // capital in the look-alike table is swapped for its Latin twin, so the typed answer can
        // match keys built the same way. For example, Greek ΚΑΙ next to Latin TV becomes Latin KAI
        // TV, while a Greek Σ would stay Greek.
        String GREEK_Q = "ΑΒΓΔΕΖΗΘΙΚΛΜΝΞΟΠΡΣΤΥΦΧΨΩ";
        boolean foundMatchLatin = false, foundMatchGreek = false;

        correct_answer = getArguments().getString("logoName");
        char[] title_chars = correct_answer.toCharArray();
        for (char c: title_chars) {
            if(LATIN_Q.contains(String.valueOf(c)) && !foundMatchLatin){
                foundMatchLatin = true;
            }

            if(GREEK_Q.contains(String.valueOf(c)) && !foundMatchGreek){
                foundMatchGreek = true;
            }
        }

        if(foundMatchLatin && foundMatchGreek) {
            String tmp_correct = "";
            char[] title_chars2 = correct_answer.toCharArray();
            for (char c: title_chars2) {
                if("ΑΒΕΖΗΙΚΜΝΟΤΥΧΡ".contains(String.valueOf(c))) {
                    tmp_correct += String.valueOf("ABEZHIKMNOTYXP".charAt("ΑΒΕΖΗΙΚΜΝΟΤΥΧΡ".indexOf(String.valueOf(c))));
                } else {
                    tmp_correct += String.valueOf(c);
                }

            }
            correct_answer = tmp_correct;
        }

        // Spaces only separate words in the slot layout; slots and matching use this space-free
        // form.
        correct_answer_clean = correct_answer.replace(" ","");
        // The keyboard is built before the answer slots, so its small-screen check on
        // answer_line[2] sees that row as it stood before generateAnswerButtons.
        // initLinkingAndTipLists runs afterwards, so the lists are sized with the possibly
        // enlarged letters_count.
        fillLetterButtons(correct_answer);
        generateAnswerButtons(correct_answer);

        // A missing asset yields a null bitmap from getBitmapFromAssets, which simply leaves the
        // image empty.
        question_image.setImageBitmap(getBitmapFromAssets(String.format("logos/%s",getArguments().getString("pictureQ"))));

        pictureA = getArguments().getString("pictureA");

        final ImageView imgFullScreen = view.findViewById(R.id.imgFullScreen);
        // The full-screen overlay starts with the out animation; tapping the question image shows
        // it and tapping the overlay hides it again.
        imgFullScreen.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.out));

        question_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFullScreen.setImageBitmap(getBitmapFromAssets(String.format("logos/%s",getArguments().getString("pictureQ"))));
                imgFullScreen.setVisibility(View.VISIBLE);
            }
        });
        imgFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFullScreen.setVisibility(View.GONE);
            }
        });

        // levelPos and levelSize decide, after a solve, whether the next button moves one page on
        // or searches the level for the first unsolved logo.
        levelPos = getArguments().getInt("levelPos");
        levelSize = getArguments().getInt("levelSize");

        rating = getArguments().getInt("rating");
        linkUrl = getArguments().getString("link");

        // Ratings outside 1 to 3 leave the star image from the layout unchanged.
        switch (rating) {
            case 1:
                imgRating.setImageResource(R.drawable.stars1);
                break;
            case 2:
                imgRating.setImageResource(R.drawable.stars2);
                break;
            case 3:
                imgRating.setImageResource(R.drawable.stars3);
                break;
        }

        //index lists
        initLinkingAndTipLists();

        // Preference keys used: noAds (default false), userId (default 0) and sound (default
        // true).
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mAdsRemoved = prefs.getBoolean("noAds", false);

        userId = prefs.getInt("userId",0);

        levelId = getArguments().getInt("levelId");
        logoId = getArguments().getInt("logoId");

        sound = prefs.getBoolean("sound", true);

        TextView txtLevel = parent.findViewById(R.id.txtLevel);
        // The level label sits in the shared parent layout, so each page writes its own level
        // number into it when created.
        txtLevel.setText(String.format("%s %d", getResources().getString(R.string.level), levelId));

        ImageView imgCheck = view.findViewById(R.id.imgCheck);

        btnUrl = view.findViewById(R.id.btnUrl);

        dbHelper = new GamePlayDatabaseOpenHelper(getActivity());
        dbHelper.openDataBase();
        // A RESULTS row for this user, level and logo means the logo is already solved. The answer
        // image replaces the question, keyboard, clues and slots are hidden, the check mark shows,
        // and the link button opens the URL in any app that handles ACTION_VIEW.
        Cursor cursor = dbHelper.queryData("SELECT * FROM RESULTS WHERE UserId = " + String.valueOf(userId)
                + " AND LevelId = " + String.valueOf(levelId) + " AND LogoId = " + String.valueOf(logoId));
        if (cursor != null ) {
            if  (cursor.moveToFirst()) {

                question_image.setImageBitmap(getBitmapFromAssets(String.format("logos/%s",pictureA)));
                imgFullScreen.setImageBitmap(getBitmapFromAssets(String.format("logos/%s",pictureA)));

                clue_layout.setVisibility(View.GONE);
                letter_line[0].setVisibility(View.GONE);
                letter_line[1].setVisibility(View.GONE);
                letter_line[2].setVisibility(View.GONE);
                answer_line[0].setVisibility(View.GONE);
                answer_line[1].setVisibility(View.GONE);
                answer_line[2].setVisibility(View.GONE);

                imgCheck.setVisibility(View.VISIBLE);
                imgRating.setVisibility(View.GONE);

                if(linkUrl != null){
                    btnUrl.setVisibility(View.VISIBLE);
                    btnUrl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                            startActivity(intent);
                        }
                    });
                } else {
                    btnUrl.setVisibility(View.GONE);
                }
            }
            cursor.close();
        }

        //HINTS REVEAL

        String hintsReveal = getArguments().getString("hintsReveal");
        // hintsReveal must be non-null here, since split is called without a check. Stages are
        // comma-separated, and the stored HINTS count says how many were bought. Only a count of 1
        // or 2 re-applies a stage, and only the latest one.
        String[] hintsRevealParts = hintsReveal.split(",");
        int hintsRevealLength = hintsRevealParts.length;
        int currentHintsReveal = getCurrentHintsReveal();
        switch(currentHintsReveal) {
            case 1:
                showHint(hintsRevealParts[0]);
                break;
            case 2:
                showHint(hintsRevealParts[1]);
                break;
        }
        // Once every stage is bought, the button switches to full-reveal mode (text and eye icon),
        // as btnHintReveal_Click does on the last purchase. Example: two stages and a stored count
        // of 2 give 0 here.
        if(hintsRevealLength - currentHintsReveal == 0) {
            btnHintReveal.setText(R.string.reveal);
            btnHintReveal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eye,0,0,0);
        }

        //HINTS CLUES
        if(getCurrentHintsClues() > 1) {
            btnHintClue2.setEnabled(true);
        }

        // The interstitial is created and loaded only when ads are not removed. Otherwise
        // mInterstitialAd stays null, so each later use tests mAdsRemoved first.
        if(!mAdsRemoved) {
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        return view;
    }

    /**
     * Holds letters_count * 3 entries. Any 1-based answer position fits, because fillLetterButtons
     * never makes the keyboard shorter than the answer.
     */
    private void initLinkingAndTipLists() {

        link_list = new ArrayList<Point>();
        tip_list = new ArrayList<Boolean>();

        for(int i=0; i<(letters_count * 3); i++) {
            link_list.add(i, new Point(0,0));
            tip_list.add(i, false);
        }

    }

    /**
     * Returns null when the asset cannot be opened or read, after printing the stack trace;
     * callers pass the result straight to setImageBitmap.
     */
    private Bitmap getBitmapFromAssets(String filename)
    {
        AssetManager assetManager = getContext().getAssets();
        InputStream is = null;
        Bitmap bitmap = null;

        try {
            is = assetManager.open(filename);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }  catch (IOException err) {
            err.printStackTrace();
        }
        return bitmap;
    }

    //get screen size
    private Point getScreenSize() {
        // Takes the system display width and height and subtracts the horizontal or vertical
        // activity margin on both sides. Example: 1080 px wide with a 32 px margin gives 1016 px,
        // the width used in the sizing examples below.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return new Point(displayMetrics.widthPixels - (int)getResources().getDimension(R.dimen.activity_horizontal_margin) * 2,
                displayMetrics.heightPixels - (int)getResources().getDimension(R.dimen.activity_vertical_margin) * 2);
    }

    /**
     * Delegates to the host activity, which must be a GameActivity or the cast throws.
     */
    public void playSound(String sound){
        ((GameActivity) getActivity()).playSound(sound);
    }

    /**
     * Returns a random permutation of the same characters, built with Collections.shuffle.
     */
    private String ShuffleLetters(String word) {
        ArrayList<Character> characters = new ArrayList<Character>();
        for(int i=0; i<word.length(); i++){
            characters.add(word.charAt(i));
        }
        Collections.shuffle(characters);
        return TextUtils.join("", characters);
    }

    //letter buttons
    private void fillLetterButtons(final String word) {

        // Rows are emptied first, so the keyboard is rebuilt from scratch on each call.
        for(int i = 0; i < letter_line.length; i++) letter_line[i].removeAllViews();

        // Uppercased and space-free, so keys are uppercase even when correct_answer is not.
        // isCorrectAnswer later compares ignoring case.
        String clean_word = word.toUpperCase().replaceAll(" ","");
        char[] clean_word_chars = clean_word.toCharArray();

        final String LATIN = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String GREEK = "ΑΒΓΔΕΖΗΘΙΚΛΜΝΞΟΠΡΣΤΥΦΧΨΩ";
        String DIGITS = "1234567890";
        String DASH = "-";
        boolean foundMatchLatin = false, foundMatchGreek = false, foundMatchDigits = false, foundMatchDash = false;

        // Records which character groups the answer uses; only those groups are offered as decoy
        // letters.
        for (char c: clean_word_chars) {
            if(LATIN.contains(String.valueOf(c)) && !foundMatchLatin){
                foundMatchLatin = true;
            }

            if(GREEK.contains(String.valueOf(c)) && !foundMatchGreek){
                foundMatchGreek = true;
            }

            if(DIGITS.contains(String.valueOf(c)) && !foundMatchDigits){
                foundMatchDigits = true;
            }

            if(DASH.contains(String.valueOf(c)) && !foundMatchDash){
                foundMatchDash = true;
            }
        }

        String LETTERS = "";

        // Characters outside these groups still get keys, because the whole word goes onto the
        // keyboard, but no decoys are drawn for them.
        if(foundMatchLatin) LETTERS += LATIN;
        if(foundMatchGreek) LETTERS += GREEK;
        if(foundMatchDigits) LETTERS += DIGITS;
        if(foundMatchDash) LETTERS += DASH;

        // Answers up to 16 letters keep 16 keys. Longer ones get four extra keys, or exactly one
        // per letter from 24 letters up. Example: 18 letters give 22 keys, 30 letters give 30.
        if(letters_count < clean_word.length()) {
            if (clean_word.length() >= 24) {
                letters_count = clean_word.length();
            } else {
                letters_count = clean_word.length() + 4;
            }
        }

        int line_size = 0;
        // Only the default 16-key board uses two rows; every enlarged board uses three.
        if(letters_count == 16) {
            line_size = 2;
        } else {
            line_size = 3;
        }

        //adjust buttons
        letter_button_size = new Point((getScreenSize().x / (letters_count / line_size + 1)), getScreenSize().x / (letters_count / line_size + 1));
        // The width is split into letters_count / line_size + 1 cells because the last row can
        // hold one key more after integer division. Example at 1016 px: 16 keys give 1016 / 9 =
        // 112 px keys with (int)(112 / 2.5) + 2 = 46 px text; 22 keys give 22 / 3 = 7, and 1016 /
        // 8 = 127 px.
        letter_button_text_size = (int) (letter_button_size.x / 2.5) + 2; //font size

        // Keys under 55 px are reset to a tenth of the width, with text at a twentieth, but only
        // when the third answer row already holds slots.
        if(letter_button_size.x < 55 && answer_line[2].getChildCount() > 0) {
            letter_button_size = new Point(getScreenSize().x / 10, getScreenSize().x / 10);
            letter_button_text_size = getScreenSize().x / 20;
        }


        // Mapping the pool leaves duplicates such as a second A; this only affects how often a
        // shape can come up as a decoy.
        if(foundMatchLatin && foundMatchGreek) {
            String tmp_letters = "";
            char[] title_chars2 = LETTERS.toCharArray();
            for (char c: title_chars2) {
                if("ΑΒΕΖΗΙΚΜΝΟΤΥΧΡ".contains(String.valueOf(c))) {
                    tmp_letters += String.valueOf("ABEZHIKMNOTYXP".charAt("ΑΒΕΖΗΙΚΜΝΟΤΥΧΡ".indexOf(String.valueOf(c))));
                } else {
                    tmp_letters += String.valueOf(c);
                }

            }
            LETTERS = tmp_letters;
        }

        // The pool is shuffled and its first letters_count minus word-length characters become
        // decoys, so the pool must be at least that long or substring throws. Word and decoys are
        // then shuffled together. Example: a 10-letter word on 16 keys takes 6 decoys, and every
        // letter of the word gets a key.
        String rnd_letters = ShuffleLetters(clean_word +
                ShuffleLetters(LETTERS).substring(0, letters_count - clean_word.length()));

        // Keys fill rows by index. With 16 keys on two rows: 0-7 and 8-15. With 22 keys on three
        // rows: 22/3 = 7 and 44/3 = 14, so 0-6, 7-13 and 14-21, the last row holding eight.
        for(int i = 0; i < letters_count; i++) {
            Button letter_button = new Button(getContext());
            letter_button.setText(Character.toString(rnd_letters.charAt(i)));
            // Two pixels are taken off the cell so neighbouring keys do not touch.
            LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(letter_button_size.x - 2,letter_button_size.y - 2,0);
            letter_button.setLayoutParams(ll_params);
            letter_button.setPadding(1, 10, 1, 1);
            letter_button.setTextColor(letter_button_text_color);
            letter_button.setTypeface(button_typeface);
            letter_button.setBackgroundResource(letter_button_background_id);
            letter_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, letter_button_text_size);
            if(i < (letters_count / line_size)) {
                letter_line[0].addView(letter_button);
            } else if ((letters_count / line_size) <= i && i < ((letters_count * 2) / line_size)) {
                letter_line[1].addView(letter_button);
            } else if (((letters_count * 2) / line_size) <= i && i < letters_count) {
                letter_line[2].addView(letter_button);
            }
        }

        // Listeners are attached only after all keys are placed, because each listener captures
        // its key's row and index for link_list.
        setOnLettersClickListeners();

    }

    //letter buttons click
    private void setOnLettersClickListeners() {
        // Each key's listener captures its own Point(row, index), which becomes the link_list
        // value when it fills a slot.
        for (int i = 0; i < letter_line.length; i++) {
            for (int j = 0; j < letter_line[i].getChildCount(); j++) {
                final Button b = (Button) letter_line[i].getChildAt(j);
                final Point letter_pos = new Point(i, j);
                b.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Reacts only to ACTION_DOWN, so one press places at most one letter.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if(!b.getText().toString().equals("") &&
                                    letters_in_answer < correct_answer_clean.length()){
                                letters_in_answer++;
                                // The count is raised before the free slot is looked up. The
                                // 1-based position both locates the slot and indexes link_list.
                                final int al_pos = getFirstFreeAnswerButtonPosition();
                                //addChar to answer button
                                findButtonByPos(answer_line, al_pos).setText(b.getText());
                                //hide clicked letter
                                b.setAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.out));
                                // Hiding also clears the text, which is how the empty-text checks
                                // elsewhere tell a used key.
                                hideButton(b);
                                //add position to linking array
                                link_list.set(al_pos, letter_pos);
                                //make sound
                                playSound("click");
                            }

                            //check if answer is correct
                            if(isCorrectAnswer()){
                                // The answer is checked on every press, even one that placed
                                // nothing, so pressing while a wrong full answer stands repeats
                                // the wrong toast.
                                getReadyForNext();
                            }
                        }
                        // Returning false leaves the event unconsumed, so the button's normal
                        // press handling still runs.
                        return false;
                    }
                });
            }
        }
    }

    //find position in answer array
    private int getAnswerButtonPos(int line, int button) {
        // Counts slots in reading order from 1: every child of earlier rows, then the index within
        // this row. Example: five slots in row 0 and button 2 of row 1 give 1 + 5 + 2 = 8.
        int al_pos = 1;

        for(int i = 0; i <= line; i++) {
            if(i < line) {
                al_pos += answer_line[i].getChildCount();
            } else {
                al_pos += button;
            }
        }

        return al_pos;
    }

    //find button in linelist by position
    private Button findButtonByPos(LinearLayout[] btns_arr, int position) {
        // Inverse of getAnswerButtonPos; it works for the keyboard too, since both use three rows.
        // Example: row sizes 5 and 4 and position 8 give 8 > 5 and 8 <= 9, so row 1, child 8 - 5 -
        // 1 = 2. Anything past the first two rows is looked up in row 2.
        if(position  <= btns_arr[0].getChildCount()) {
            return (Button) btns_arr[0].getChildAt(position - 1);
        } else if (position  <= btns_arr[0].getChildCount() + btns_arr[1].getChildCount()) {
            return (Button) btns_arr[1].getChildAt(position - btns_arr[0].getChildCount() - 1);
        } else {
            return (Button) btns_arr[2].getChildAt(position - btns_arr[0].getChildCount() - btns_arr[1].getChildCount() - 1);
        }
    }

    //hide button
    private void hideButton(Button b) {
        // Text is cleared as well as visibility, because empty text is what marks a used key or
        // free slot.
        b.setText("");
        b.setVisibility(View.INVISIBLE);
    }

    //show button
    private void showButton(Button b, String word) {
        // Visibility comes back before the letter is written, so a returned key shows its letter
        // and reads as available again.
        b.setVisibility(View.VISIBLE);
        b.setText(word);
    }


    /**
     * Returns the 1-based position of the first slot with empty text in reading order, or 0 when
     * every slot holds a letter.
     */
    private int getFirstFreeAnswerButtonPosition() {
        int position = 0;
        boolean breakLoop = false;
        for (int i = 0; i < answer_line.length; i++) {
            for (int j = 0; j < answer_line[i].getChildCount(); j++) {
                if (((Button) answer_line[i].getChildAt(j)).getText().toString().equals("") && breakLoop == false) {
                    position = getAnswerButtonPos(i, j);
                    breakLoop = true;
                }
            }
        }
        return position;
    }

    //check
    private boolean isCorrectAnswer() {
        // Empty slots add nothing, so the joined string reaches the answer length only when every
        // slot is filled.
        String current_answer = "";
        for (int i = 0; i < answer_line.length; i++) {
            for (int j = 0; j < answer_line[i].getChildCount(); j++) {
                current_answer += ((Button) answer_line[i].getChildAt(j)).getText().toString();
            }
        }

        // Incomplete answers return false silently. A full but wrong one plays the wrong sound and
        // shows a toast. Case is ignored in the comparison.
        if (current_answer.length() == correct_answer_clean.length()) {
            if(current_answer.equalsIgnoreCase(correct_answer_clean)) {
                return true;
            } else {
                playSound("wrong");
                ShowToast(check_toast, getString(R.string.wrong), Gravity.CENTER, new Point(0, 0));
            }
        }

        return false;
    }

    //check bonus
    private void CheckScore(int old_score, int new_score) {
        // A bonus fires when the score crosses a multiple of 100, and only the highest one crossed
        // counts. Example: 98 to 101 gives 100 and pays 10 coins. 100 to 103 also gives 100, but
        // the old score is not below it, so nothing is paid.
        int points = new_score / 100;
        if(points >= 1 ) {
            int est_score = points * 100;
            if(old_score < est_score && new_score >= est_score) {
                // Coins are read from the label, so a level bonus written just before in
                // getReadyForNext is kept and this bonus adds to it.
                int new_coins = Integer.valueOf(txtCoins.getText().toString()) + BONUS100;
                ContentValues values = new ContentValues();
                values.put("Coins", new_coins);
                dbHelper.updateCoins(values, new String[]{String.valueOf(userId)});
                txtCoins.setText(String.valueOf(new_coins));
                ShowToast(check_toast, getString(R.string.bonus100, est_score), Gravity.CENTER, new Point(0, 0));
            }
        }
    }

    //show next logo
    private void getReadyForNext() {

        // Once solved, the page shows the answer image and hides the keyboard and clues.
        playSound("correct");
        playSound("cash");

        question_image.setImageBitmap(getBitmapFromAssets(String.format("logos/%s",pictureA)));

        clue_layout.setVisibility(View.GONE);
        letter_line[0].setVisibility(View.GONE);
        letter_line[1].setVisibility(View.GONE);
        letter_line[2].setVisibility(View.GONE);

        // Disabled slots no longer get their touch listeners called, so the finished answer cannot
        // be taken apart.
        for (int i = 0; i < answer_line.length; i++) {
            for (int j = 0; j < answer_line[i].getChildCount(); j++) {
                answer_line[i].getChildAt(j).setEnabled(false);
            }
        }

        if(linkUrl != null){
            btnUrl.setVisibility(View.VISIBLE);
        }

        int level = 0, score = 0, logosFound = 0;

        // Current totals for the user; all stay 0 if the USERS row is missing.
        Cursor cursor = dbHelper.queryData("SELECT Level, Score, LogosFound FROM USERS WHERE UserId = " + String.valueOf(userId));
        if (cursor != null ) {
            if  (cursor.moveToFirst()) {
                level = cursor.getInt(0);
                score = cursor.getInt(1);
                logosFound = cursor.getInt(2);
            }
            cursor.close();
        }

        //add game result to database
        ContentValues values = new ContentValues();
        // The RESULTS row is inserted before isLevelCompleted runs, so the completion count
        // already includes this logo.
        values.put("UserId", userId);
        values.put("LevelId", levelId);
        values.put("LogoId", logoId);
        values.put("Time", System.currentTimeMillis());

        dbHelper.insertResult(values);

        ContentValues values2 = new ContentValues();
        values2.put("LogosFound", logosFound + 1);
        values2.put("Score", score + rating);

        // When this solve completes the level, Level goes up by one and 5 coins are added in the
        // same update as LogosFound and Score.
        boolean levelCompleted = isLevelCompleted();
        if(levelCompleted){
            values2.put("Level", level + 1);
            int new_coins = Integer.valueOf(txtCoins.getText().toString()) + LEVEL_COMPLETED_BONUS;
            values2.put("Coins", new_coins);
            txtCoins.setText(String.valueOf(new_coins));
        }

        dbHelper.updateLogosFound(values2, new String[] {String.valueOf(userId)});

        // The score label and CheckScore both use the pre-solve score plus rating, so CheckScore
        // sees the crossing caused by this solve.
        txtScore.setText(String.valueOf(score + rating));

        CheckScore(score, score + rating);

        if(!levelCompleted) {
            // The next-logo dialog appears only when the level is not yet complete; the completed
            // case goes to goToNextLevel instead.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_next);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

            ImageView imgAnswer = dialog.findViewById(R.id.imgAnswerLogo);
            imgAnswer.setImageBitmap(getBitmapFromAssets(String.format("logos/%s",pictureA)));

            TextView txtAnswer = dialog.findViewById(R.id.txtAnswerText);
            // Shows correct_answer with its spaces and with any Greek look-alikes already mapped
            // to Latin.
            txtAnswer.setText(String.format("%s %s!", getString(R.string.yes_it_is), correct_answer));

            TextView txtBonus = dialog.findViewById(R.id.txtBonus);
            txtBonus.setText(String.format("+%s",rating));

            Button dialogButton = dialog.findViewById(R.id.btnUrlNext);
            if(linkUrl != null){

                dialogButton.setVisibility(View.VISIBLE);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                        startActivity(intent);
                    }
                });

            } else {
                dialogButton.setVisibility(View.GONE);
            }

            // Only the solve that crosses the threshold shows the notice. With UnlockScore 50,
            // moving from 48 to 51 shows it, and 50 to 52 does not.
            if(isNextLevelUnlocked (levelId + 1, score, score + rating)){
                TextView txtLevelUnlocked = dialog.findViewById(R.id.txtLevelUnlocked);
                txtLevelUnlocked.setVisibility(View.VISIBLE);
                txtLevelUnlocked.setText(String.format("%s %d %s!", getString(R.string.the_level), levelId + 1,getString(R.string.is_unlocked)));
            }

            dialog.show();

            Button dialogBtnNext = dialog.findViewById(R.id.btnNext);
            dialogBtnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    // On the last page, Next jumps back to the first logo of the level, in
                    // database Ordering, that has no RESULTS row, or to the last one if all are
                    // found. Elsewhere it moves one page on.
                    if((levelPos + 1) == levelSize) {

                        //get logo IDs of the level
                        //list all the logos for this level
                        ArrayList<Integer> logoIds = new ArrayList<>();
                        GameLogosDatabaseOpenHelper dbHelper2 = new GameLogosDatabaseOpenHelper(getActivity());
                        dbHelper2.openDataBase();
                        Cursor cursor2 = dbHelper2.queryData("SELECT LogoId FROM LOGOS WHERE LevelId = " + String.valueOf(levelId) + " ORDER BY Ordering");
                        if (cursor2 != null ) {
                            if  (cursor2.moveToFirst()) {
                                do {
                                    logoIds.add(cursor2.getInt(0));
                                } while (cursor2.moveToNext());
                            }
                            cursor2.close();
                        }
                        // The logos database is opened only for this query and closed right after,
                        // as in the other lookups of that database.
                        dbHelper2.close();

                        // first logo not found yet, otherwise the last one
                        int spos = -1;
                        for (int i=0; i < logoIds.size(); i++) {
                            int cLogoId = logoIds.get(i);
                            if(!isLogoFound(cLogoId)) {
                                spos = i;
                                break;
                            }
                            spos = i;
                        }

                        // Takes the pager page index to be the same as the position in this
                        // Ordering list. spos stays -1 when the level has no rows.
                        mPager.setCurrentItem(spos);

                    } else {
                        mPager.setCurrentItem(levelPos + 1);
                    }

                    if(!mAdsRemoved) {
                        // Takes the share of the level found as a rounded percentage and shows an
                        // ad only at exactly 20, 40, 60 or 80. Example: with 15 logos, 3 found
                        // gives 20 and shows one; 4 found gives 27 and does not.
                        int pofLevelFound = Math.round(((float) levelLogosFound() / levelSize) * 100);
                        if ((pofLevelFound == 20 || pofLevelFound == 40 || pofLevelFound == 60 ||
                                pofLevelFound == 80) && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }

                }

            });

        } else {

            // When the level is complete, a loaded ad shows first and the level-completed dialog
            // opens right after.
            if(!mAdsRemoved && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

            goToNextLevel();
        }

    }

    //go to the next level
    private void goToNextLevel() {

        // The dialog's button decides where play continues; closing it any other way leaves the
        // page as it is.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_level_completed);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

        dialog.show();

        Button dialogBtnNextLevel = dialog.findViewById(R.id.btnNextLevel);
        dialogBtnNextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                int levelsSize = 0;

                GameLogosDatabaseOpenHelper dbHelper2 = new GameLogosDatabaseOpenHelper(getActivity());
                dbHelper2.openDataBase();
                // Counts every level and every logo in the logos database; the last-level check
                // uses both.
                Cursor cursor2 = dbHelper2.queryData("SELECT COUNT(*) FROM LEVELS");
                if (cursor2 != null ) {
                    if  (cursor2.moveToFirst()) {
                        levelsSize = cursor2.getInt(0);
                    }
                    cursor2.close();
                }

                int logosSize = 0;

                cursor2 = dbHelper2.queryData("SELECT COUNT(*) FROM LOGOS");
                if (cursor2 != null ) {
                    if  (cursor2.moveToFirst()) {
                        logosSize = cursor2.getInt(0);
                    }
                    cursor2.close();
                }
                dbHelper2.close();

                int currentLevel = 0, logosFound = 0;

                // Level here already includes the increase written by getReadyForNext for this
                // completion.
                Cursor cursor = dbHelper.queryData("SELECT Level, LogosFound FROM USERS WHERE UserId = " +
                        String.valueOf(userId));
                if (cursor != null ) {
                    if  (cursor.moveToFirst()) {
                        currentLevel = cursor.getInt(0);
                        logosFound = cursor.getInt(1);
                    }
                    cursor.close();
                }

                // Comparing levelId with the row count treats level ids as running from 1 to the
                // number of levels, so only the last id falls through to the end-of-game check.
                if(levelId < levelsSize) {

                    int toLevel = levelId + 1;
					
					// Goes to the higher of the next level and the stored level, so play never
					// moves back to an earlier level than the one the user has reached.
					if (currentLevel > toLevel){
						toLevel = currentLevel;
					}

                    // Replaces the parent fragment's fragment_container and adds to the back
                    // stack, so Back returns to this level.
                    FragmentManager fm = getParentFragment().getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.fragment_container, LevelsLogosFragment.newInstance(toLevel));
                    ft.addToBackStack(null);
                    ft.commit();

                } else {
                    // The game ends only when the RESULTS rows, the stored LogosFound count and
                    // the total logo count all agree. Otherwise the last level's dialog just
                    // closes.
                    if(totalLogosFound() == logosFound && logosFound == logosSize) {
                        // The end date is logged as year-month-day in the device's default locale,
                        // together with the coins left.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String currentDateandTime = sdf.format(new Date());
                        Bundle bundle = new Bundle();
                        bundle.putString("coins_left", txtCoins.getText().toString());
                        bundle.putString("end_date", currentDateandTime);
                        mFirebaseAnalytics.logEvent("game_ended", bundle);

                        Intent i = new Intent(getActivity(), GameEndActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    }
                }

            }

        });

    }

    /**
     * Splits the spaced answer into word lengths and places each word's slots on one of three
     * rows, keeping a word whole on one row. Example: "AB CDE F" has spaces at 2 and 6, giving
     * lengths 2, 6 - 2 - 1 = 3 and 8 - 6 - 1 = 1.
     */
    private void generateAnswerButtons (String word) {

        for(int i = 0; i < answer_line.length; i++) answer_line[i].removeAllViews();

        ArrayList<Integer> words_list = new ArrayList<Integer>();
        ArrayList<Integer> words_length_list = new ArrayList<Integer>();

        char[] buttons_chars = word.toCharArray();
        int words_index = 1;
        // Each space ends a word: the first word's length is the space index, and later ones are
        // the gap between two spaces minus one.
        for(int i=0; i < buttons_chars.length; i++) {
            if(buttons_chars[i] == ' ') {
                words_list.add(i);
                if (words_index == 1) {
                    words_length_list.add(i);
                } else {
                    int word_length = words_list.get(words_index - 1) - words_list.get(words_index - 2) - 1;
                    words_length_list.add(word_length);
                }
                words_index++;
            }
        }

        // Adding the text length as an end marker lets the last word be measured from the last
        // space, or be the whole text when there is no space.
        words_list.add(buttons_chars.length);
        if(words_index > 1) {
            words_length_list.add(buttons_chars.length - words_list.get(words_index - 2) - 1);
        } else {
            words_length_list.add(buttons_chars.length);
        }

        //find the biggest answer line length
        max_answer_line_length = getMaxAnswerLineLength(words_length_list);

        //save words count in answer
        words_in_answer = words_length_list.size();

        //generate answer buttons

        int a_line_index = 0;
        // words_index ends one above the number of spaces, so this runs once per word. The first
        // word always starts row 0 with no margin.
        for (int i = 1; i <= words_index; i++) {
            int words_length_list_index = i - 1;
            if(i == 1) {
                for (int j = 0; j < words_length_list.get(0); j++) {
                    addAnswerButton(answer_line[0], j, false);
                }
            } else {
                // When the longest row exactly fills answer_line_width, one cell is held back for
                // word margins. Example: widths 5 and 3 pack to 8 under width 8, but here the
                // limit is 7, so the second word drops to the next row.
                int current_al_size = max_answer_line_length;
                if (max_answer_line_length == answer_line_width && words_length_list.size() > 1) {
                    current_al_size = max_answer_line_length - 1;
                }
                // A word that fits joins the current row with a 20 px left margin on its first
                // slot; otherwise it opens the next row without a margin.
                if((answer_line[a_line_index].getChildCount() +
                        words_length_list.get(words_length_list_index)) <= current_al_size) {
                    for (int j = 0; j < words_length_list.get(words_length_list_index); j++) {
                        addAnswerButton(answer_line[a_line_index], j, true);
                    }
                } else {
                    // The row index stops at 2, so words past the third row are appended to it
                    // whatever their length.
                    if(a_line_index < 2) a_line_index++;
                    for (int j = 0; j < words_length_list.get(words_length_list_index); j++) {
                        addAnswerButton(answer_line[a_line_index], j, false);
                    }
                }
            }
        }

        // Listeners are attached only after every slot exists, because each captures a 1-based
        // position that depends on the full row sizes.
        setOnAnswerButtonsClickListeners();

    }

    /**
     * Packs word lengths greedily into rows no wider than answer_line_width, counting letters
     * only, and returns the widest row. Example: lengths 2, 3, 1 at width 8 pack into one row of
     * 6. first_long_word stays 0, so packing starts with the first word.
     */
    private int getMaxAnswerLineLength(ArrayList<Integer> words_length_list) {
        int first_long_word = 0;
        Boolean has_small_words = false;
        ArrayList<Integer> answer_lines_length_list = new ArrayList<Integer>();

        for(int i=0; i<words_length_list.size(); i++) {
            answer_lines_length_list.add(i,0);
            if(words_length_list.get(i) <= 3) has_small_words = true;
        }

        // With four or more words the row is widened: to 13 when five or fewer words include one
        // of up to three letters, otherwise to correct_answer.length() / 3 + 2, e.g. 12 for a
        // 30-character name. The field keeps this value for generateAnswerButtons.
        if(words_length_list.size() >= 4) {
            if(has_small_words && words_length_list.size() <= 5){
                answer_line_width = 13;
            } else {
                answer_line_width = correct_answer.length() / 3 + 2;
            }
        }

        int current_al_length = words_length_list.get(first_long_word), al_index = 0;
        for(int i = first_long_word + 1; i < words_length_list.size(); i++) {
            if((current_al_length + words_length_list.get(i)) <= answer_line_width) {
                current_al_length += words_length_list.get(i);
            } else {
                // add with an index inserts and shifts the zero placeholders along; the maximum
                // below is unaffected.
                answer_lines_length_list.add(al_index, current_al_length);
                current_al_length = words_length_list.get(i);
                al_index++;
            }
        }

        // The row still open at the end is not in the list, so the maximum starts from it.
        int maxLength = current_al_length;
        for(int i=0; i<answer_lines_length_list.size(); i++) {
            if(answer_lines_length_list.get(i) > maxLength) {
                maxLength = answer_lines_length_list.get(i);
            }
        }

        return maxLength;
    }

    //generate answer button
    private void addAnswerButton(LinearLayout line, int j, boolean margin) {
        Button answer_button = new Button(getContext());
        answer_button.setText("");
        // Slot size is the width less 10 px per word, divided by the longest row but never by less
        // than 8, minus 2. Example: 1016 px, 3 words and a longest row of 6 give (1016 - 30) / 8 -
        // 2 = 121 px with 60.5 px text.
        int answer_button_size = (getScreenSize().x - (words_in_answer * 10)) / ((max_answer_line_length < 8) ?
                8 : max_answer_line_length) - 2;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(answer_button_size, answer_button_size, 0);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        // Only the first slot of a word that shares its row gets the 20 px left margin, which
        // keeps words apart.
        param.leftMargin = (margin && j == 0) ? 20 : 0;
        answer_button.setTextColor(answer_button_text_color);
        answer_button.setTypeface(button_typeface);
        answer_button.setLayoutParams(param);
        answer_button.setPadding(1, 10, 1, 1);
        answer_button.setBackgroundResource(answer_button_background_id);

        answer_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, answer_button_size / 2.0F);
        line.addView(answer_button);
    }

    private void setOnAnswerButtonsClickListeners() {
        for (int i = 0; i < answer_line.length; i++) {
            for (int j = 0; j < answer_line[i].getChildCount(); j++) {
                final Button b = (Button) answer_line[i].getChildAt(j);
                // Each slot's position is computed once here; this holds because the slot layout
                // does not change after generateAnswerButtons.
                final int al_pos = getAnswerButtonPos(i, j);
                b.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // ACTION_MOVE also counts, so sliding a finger over a filled slot clears
                        // it. The second event finds empty text and does nothing.
                        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Filled slots whose tip_list entry is false can be cleared; the
                            // letter goes back to the key recorded in link_list.
                            if (!b.getText().toString().equals("") && tip_list.get(al_pos).equals(false)) {
                                //find linked button
                                Button linked_b = (Button) letter_line[link_list.get(al_pos).x].getChildAt(link_list.get(al_pos).y);
                                // showButton restores both visibility and letter, so the key is
                                // available again to the letter listener.
                                linked_b.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.in));
                                showButton(linked_b, b.getText().toString());
                                //make sound
                                playSound("click");
                                b.setText("");
                                // Lowered so the next key press can fill a slot again.
                                letters_in_answer--;
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    //toast
    private void ShowToast(Toast toast, String message, int gravity, Point offset) {
        // Inflates the custom toast layout, sets its text to one fortieth of the usable width, and
        // shows it for the long duration at the given gravity and offset.
        View view = getActivity().getLayoutInflater().inflate(R.layout.toast_custom,
                getActivity().findViewById(R.id.toast_layout_root));
        TextView text = view.findViewById(R.id.toast_text);
        // setTextSize with a plain float is in scaled pixels.
        text.setTextSize((getScreenSize().x / 40));
        text.setText(message);
        toast.setGravity(gravity, offset.x, offset.y);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        // Not shown while the activity is finishing.
        if (!toast.getView().isShown() && !getActivity().isFinishing()) {
            toast.show();
        }
    }

    //coin toast
    private void ShowToastCoin(Toast toast, String message, int gravity) {
        // Same as ShowToast but with the coin layout, no offset and the short duration; used for
        // the coin cost after a purchase.
        View view = getActivity().getLayoutInflater().inflate(R.layout.toast_coin,
                getActivity().findViewById(R.id.toast_layout_root));
        TextView text = view.findViewById(R.id.toast_text);
        text.setTextSize((getScreenSize().x / 40));
        text.setText(message);
        toast.setGravity(gravity, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        if (!toast.getView().isShown() && !getActivity().isFinishing()) {
            toast.show();
        }
    }

    //find and hide letter needed
    private int findTipLetterButton(String let) {
        // Scans keys in reading order for the first one showing exactly this letter, hides it and
        // returns its 0-based flat index, or -1 if none is free. Hidden keys have empty text, so
        // they never match.
        int let_pos = 0;
        boolean letter_found = false;
        for (int i = 0; i < letter_line.length; i++) {
            for (int j = 0; j < letter_line[i].getChildCount(); j++) {
                Button let_button = (Button) letter_line[i].getChildAt(j);
                if(let_button.getText().toString().equals(let) && !letter_found) {
                    hideButton(let_button);
                    letter_found = true;
                    break;
                }
                let_pos++;
            }

            if(letter_found) break;
        }

        // Callers add 1 to the result to use it with findButtonByPos.
        return (letter_found) ? let_pos : -1;
    }

    /**
     * Used when no free key holds the letter a hint needs, so it must be sitting in a slot. Clears
     * the first slot holding it whose expected letter is different. The key behind that slot stays
     * hidden, so the letter in effect moves to the hinted slot.
     */
    private void findAndRemoveNeededAnswerLetter(String let) {
        int let_pos = 0;
        boolean letter_found = false;
        for (int i = 0; i < answer_line.length; i++) {
            for (int j = 0; j < answer_line[i].getChildCount(); j++) {
                Button let_button = (Button) answer_line[i].getChildAt(j);
                // let_pos is the 0-based slot position in reading order, compared with
                // correct_answer_clean character by character; the test is case-sensitive.
                if(!let_button.getText().toString().equals(Character.toString(correct_answer_clean.charAt(let_pos))) &&
                        let_button.getText().toString().equals(let)) {
                    let_button.setText("");
                    letter_found = true;
                    break;
                }
                let_pos++;
            }

            if(letter_found) break;
        }
    }

    //show hint letters in the answer
    public void showHint (String revealed_txt) {

        // Spaces are dropped so the pattern lines up with slot positions. Any character other than
        // an underscore reveals that slot, and the letter written is always taken from
        // correct_answer_clean.
        String reveal = revealed_txt.replace(" ","");

        final String LATIN_Q = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String GREEK_Q = "ΑΒΓΔΕΖΗΘΙΚΛΜΝΞΟΠΡΣΤΥΦΧΨΩ";
        boolean foundMatchLatin = false, foundMatchGreek = false;

        char[] title_chars = correct_answer.toCharArray();
        for (char c: title_chars) {
            if(LATIN_Q.contains(String.valueOf(c)) && !foundMatchLatin){
                foundMatchLatin = true;
            }

            if(GREEK_Q.contains(String.valueOf(c)) && !foundMatchGreek){
                foundMatchGreek = true;
            }
        }

        // Mapping here changes only the logged copy of the pattern, because the pattern is
        // otherwise checked just for underscores.
        if(foundMatchLatin && foundMatchGreek) {
            String tmp_correct = "";
            char[] title_chars2 = reveal.toCharArray();
            for (char c: title_chars2) {
                if("ΑΒΕΖΗΙΚΜΝΟΤΥΧΡ".contains(String.valueOf(c))) {
                    tmp_correct += String.valueOf("ABEZHIKMNOTYXP".charAt("ΑΒΕΖΗΙΚΜΝΟΤΥΧΡ".indexOf(String.valueOf(c))));
                } else {
                    tmp_correct += String.valueOf(c);
                }

            }
            reveal = tmp_correct;
        }

        // Example: answer "ABC D" and pattern "A__ B" give "A___B" after spaces are removed, so
        // slots 1 and 4 are revealed.
        for(int i = 0; i < reveal.length(); i++) {

            if(reveal.charAt(i) != '_') {

                //find button to change
                Button hint_button = findButtonByPos(answer_line, i + 1);
                //incearse letters in answer
                if(hint_button.getText().toString().equals("")) {
                    // An empty slot is counted as filled, and its letter is taken from a free key
                    // if there is one.
                    letters_in_answer++;
                    //find needed letter
                    int needed_letter_pos = findTipLetterButton(Character.toString(correct_answer_clean.charAt(i)));
                    if(needed_letter_pos >= 0) {
                        findButtonByPos(letter_line, needed_letter_pos + 1).setText("");
                    } else {
                        // With no free key, the count is undone, because the letter is moved out
                        // of another, wrong slot.
                        letters_in_answer--;
                        findAndRemoveNeededAnswerLetter(Character.toString(correct_answer_clean.charAt(i)));
                    }
                } else {
                    //if not selected check if it have the correct letter
                    if(hint_button.isEnabled() && !hint_button.getText().toString().equals(
                            Character.toString(correct_answer_clean.charAt(i)))) {
                        // A filled but wrong slot still enabled needs the right letter taken from
                        // the keyboard, or from another wrong slot.
                        int needed_letter_pos = findTipLetterButton(Character.toString(correct_answer_clean.charAt(i)));
                        if(needed_letter_pos >= 0) {
                            findButtonByPos(letter_line, needed_letter_pos + 1).setText("");
                        } else {
                            if(!hint_button.getText().toString().equals(
                                    Character.toString(correct_answer_clean.charAt(i)))) {
                                letters_in_answer--;
                                findAndRemoveNeededAnswerLetter(Character.toString(correct_answer_clean.charAt(i)));
                            }
                        }
                        // If the slot still shows its wrong letter, that letter goes back to the
                        // key it came from, using link_list.
                        if(!hint_button.getText().toString().equals("")) {
                            //find linked button
                            Button linked_b = (Button) letter_line[link_list.get(i + 1).x].getChildAt(link_list.get(i + 1).y);
                            linked_b.setText(hint_button.getText());
                            showButton(linked_b, hint_button.getText().toString());
                        }
                    }
                }
                //disable button
                hint_button.setEnabled(false);
                //change color
                hint_button.setText(Character.toString(correct_answer_clean.charAt(i)));
                // Each revealed slot is then locked: disabled so its touch listener no longer
                // fires, and shown in green.
                hint_button.setTextColor(Color.rgb(56, 130, 53));

            }

        }

        // Each hint application is logged to analytics with the pattern used.
        Bundle bundle = new Bundle();
        bundle.putString("hint_to_show", reveal);
        mFirebaseAnalytics.logEvent("show_hint", bundle);

    }

    //hint get answer
    public void btnHintReveal_Click(View view) {

        // Stages are split and counted on each click, since the stored count may have changed
        // since the page was built.
        String hintsReveal = getArguments().getString("hintsReveal");
        String[] hintsRevealParts = hintsReveal.split(",");
        int hintsRevealLength = hintsRevealParts.length;

        int currentHintsReveal = getCurrentHintsReveal();

        // Coins are re-read from the shared label before the check.
        coins = Integer.valueOf(txtCoins.getText().toString());

        // While stages remain, the next one costs 1 coin. After the last, the button opens the
        // full-reveal dialog priced at 3.
        if(currentHintsReveal < hintsRevealLength) {
            if(coins >= HINTS_REVEAL_COST) {
                showHint(hintsRevealParts[currentHintsReveal]);
                int hintsUsed = 0;
                Cursor cursor = dbHelper.queryData("SELECT HintsUsed FROM USERS WHERE UserId = " +
                        String.valueOf(userId));
                if (cursor != null ) {
                    if  (cursor.moveToFirst()) {
                        hintsUsed = cursor.getInt(0);
                    }
                    cursor.close();
                }
                // Coins are lowered and HintsUsed raised in one update, and the label is rewritten
                // to match the database.
                coins -= HINTS_REVEAL_COST;
                ShowToastCoin(check_toast, String.valueOf(-HINTS_REVEAL_COST), Gravity.BOTTOM);
                ContentValues values = new ContentValues();
                values.put("Coins", String.valueOf(coins));
                values.put("HintsUsed", String.valueOf(hintsUsed + 1));
                dbHelper.updateCoins(values, new String[] {String.valueOf(userId)});
                txtCoins.setText(String.valueOf(coins));
                // The HINTS row is updated if it exists. Otherwise it is created with one reveal
                // and no clues.
                if(hintExist()) {
                    ContentValues values2 = new ContentValues();
                    values2.put("HintsReveal", currentHintsReveal + 1);
                    values2.put("Time", System.currentTimeMillis());
                    dbHelper.updateHint(values2, new String[] {String.valueOf(userId),
                            String.valueOf(levelId), String.valueOf(logoId)});
                } else {
                    ContentValues values2 = new ContentValues();
                    values2.put("UserId", userId);
                    values2.put("LevelId", levelId);
                    values2.put("LogoId", logoId);
                    values2.put("HintsReveal", 1);
                    values2.put("HintsClues", 0);
                    values2.put("Time", System.currentTimeMillis());
                    dbHelper.insertHint(values2);
                }
                playSound("tip");
                // Buying the last stage switches the button to reveal mode right away. Example:
                // two stages with one already bought gives 2 - 1 = 1.
                if((hintsRevealLength - currentHintsReveal) == 1) {
                    btnHintReveal.setText(R.string.reveal);
                    btnHintReveal.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eye,0,0,0);
                }
            } else{
                notEnoughCoins();
            }
        } else {
            // Full-reveal confirmation: OK charges and reveals, Close just dismisses.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_reveal);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
            dialog.show();

            Button dialogButton = dialog.findViewById(R.id.btnOKReveal);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the coins value read when the reveal button was pressed.
                    if(coins >= HINTS_FINAL_REVEAL_COST) {
                        int hintsUsed = 0;
                        Cursor cursor = dbHelper.queryData("SELECT HintsUsed FROM USERS WHERE UserId = " +
                                String.valueOf(userId));
                        if (cursor != null ) {
                            if  (cursor.moveToFirst()) {
                                hintsUsed = cursor.getInt(0);
                            }
                            cursor.close();
                        }
                        coins -= HINTS_FINAL_REVEAL_COST;
                        ShowToastCoin(check_toast, String.valueOf(-HINTS_FINAL_REVEAL_COST), Gravity.BOTTOM);
                        ContentValues values = new ContentValues();
                        values.put("Coins", String.valueOf(coins));
                        values.put("HintsUsed", String.valueOf(hintsUsed + 1));
                        dbHelper.updateCoins(values, new String[] {String.valueOf(userId)});
                        txtCoins.setText(String.valueOf(coins));
                        // revealWord fills every slot, so the answer check that follows normally
                        // succeeds and runs getReadyForNext.
                        revealWord();
                        Bundle bundle = new Bundle();
                        bundle.putString("word_to_reveal", correct_answer);
                        mFirebaseAnalytics.logEvent("reveal_word", bundle);
                        if(isCorrectAnswer()) getReadyForNext();
                    } else{
                        notEnoughCoins();
                    }
                    dialog.dismiss();
                }
            });
            Button dialogButtonClose = dialog.findViewById(R.id.btnClose);
            dialogButtonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Puts the correct letter into every slot and disables each one. Empty slots take their letter
     * from a free key or from a wrong slot. Filled slots first return their letter to the key in
     * link_list.
     */
    public void revealWord () {

        for(int i = 0; i < correct_answer_clean.length(); i++) {

            Button hint_button = findButtonByPos(answer_line, i + 1);
            hint_button.setEnabled(false);

            if(hint_button.getText().toString().equals("")) {
                // Counted as filled before the letter is found, and undone below if it has to come
                // from another slot.
                letters_in_answer++;
                //find needed letter
                int needed_letter_pos = findTipLetterButton(Character.toString(correct_answer_clean.charAt(i)));
                if(needed_letter_pos >= 0) {
                    findButtonByPos(letter_line, needed_letter_pos + 1).setText("");
                } else {
                    letters_in_answer--;
                    findAndRemoveNeededAnswerLetter(Character.toString(correct_answer_clean.charAt(i)));
                }
            } else {
                //find linked button
                Button linked_b = (Button) letter_line[link_list.get(i + 1).x].getChildAt(link_list.get(i + 1).y);
                // showButton makes the returned key visible again with that letter.
                linked_b.setText(hint_button.getText());
                showButton(linked_b, hint_button.getText().toString());
            }
            hint_button.setText(Character.toString(correct_answer_clean.charAt(i)));
            hint_button.setTextColor(Color.rgb(56, 130, 53));

        }

    }

    /**
     * tpos 0 is the first clue and 1 the second. The stored clue count decides between charging
     * and a free repeat. Example with two clues: count 0 and clue 1 charge 1 coin and unlock clue
     * 2. Count 1 shows clue 1 free but charges for clue 2. Count 2 shows either free.
     */
    public void getTip(View view, final int tpos) {
        String hintsClues = getArguments().getString("hintsClues");
        String[] hintsCluesParts = new String[0];
        if (hintsClues != null) {
            hintsCluesParts = hintsClues.split(Pattern.quote("|"));
        }
        int hintsCluesLength = hintsCluesParts.length;

        int currentHintsClues = getCurrentHintsClues();

        // A stored count above the number of clues does nothing.
        if (currentHintsClues <= hintsCluesLength) {
            switch (currentHintsClues) {
                case 0:
                    buyTip(currentHintsClues, tpos);
                    if (tpos == 0 && hintsCluesLength > 1) {
                        btnHintClue2.setEnabled(true);
                    }
                    break;
                case 1:
                    if (tpos == 0) {
                        showTip(tpos);
                    } else {
                        buyTip(currentHintsClues, tpos);
                    }
                    break;
                case 2:
                    showTip(tpos);
                    break;
            }
        }
    }
	
    /**
     * Shows a bought clue again free of charge and logs its 1-based number.
     */
    private void showTip(final int tpos) {
		String hintsClues = getArguments().getString("hintsClues");
        String[] hintsCluesParts = new String[0];
        if (hintsClues != null) {
            hintsCluesParts = hintsClues.split(Pattern.quote("|"));
        }
        // tpos must be a valid index into the split clues, or this throws.
        String tipText = hintsCluesParts[tpos];

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_clue);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

        TextView txtHintClue = dialog.findViewById(R.id.txtHintClue);
        txtHintClue.setText(tipText);
        dialog.show();

        Button dialogButtonClose = dialog.findViewById(R.id.btnClose);
        dialogButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Bundle bundle = new Bundle();
        bundle.putInt("tip_to_show", tpos + 1);
        mFirebaseAnalytics.logEvent("show_tip", bundle);
	}
	
	/**
	 * currentHintsClues is the stored clue count, and the purchase writes currentHintsClues + 1.
	 */
	private void buyTip(final int currentHintsClues, final int tpos) {
		
		// Shows the clue dialog, then charges HINTS_CLUES_COST, raises HintsUsed and stores the
		// clue count. Nothing changes if coins fall short.
		String hintsClues = getArguments().getString("hintsClues");
        String[] hintsCluesParts = new String[0];
        if (hintsClues != null) {
            hintsCluesParts = hintsClues.split(Pattern.quote("|"));
        }

        coins = Integer.valueOf(txtCoins.getText().toString());

        if(coins >= HINTS_CLUES_COST) {

            // The clue is shown only after the coin check passes.
            String tipText = hintsCluesParts[tpos];

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_clue);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

            TextView txtHintClue = dialog.findViewById(R.id.txtHintClue);
            txtHintClue.setText(tipText);
            dialog.show();

            Button dialogButtonClose = dialog.findViewById(R.id.btnClose);
            dialogButtonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // HintsUsed defaults to 0 when the USERS row is missing.
            int hintsUsed = 0;
            Cursor cursor = dbHelper.queryData("SELECT HintsUsed FROM USERS WHERE UserId = " +
                    String.valueOf(userId));
            if (cursor != null ) {
                if  (cursor.moveToFirst()) {
                    hintsUsed = cursor.getInt(0);
                }
                cursor.close();
            }
            coins -= HINTS_CLUES_COST;
            ShowToastCoin(check_toast, String.valueOf(-HINTS_CLUES_COST), Gravity.BOTTOM);
            ContentValues values = new ContentValues();
            values.put("Coins", String.valueOf(coins));
            values.put("HintsUsed", String.valueOf(hintsUsed + 1));
            dbHelper.updateCoins(values, new String[] {String.valueOf(userId)});
            txtCoins.setText(String.valueOf(coins));
            // A new HINTS row starts at one clue and no reveal stages.
            if(hintExist()) {
                ContentValues values2 = new ContentValues();
                values2.put("HintsClues", currentHintsClues + 1);
                values2.put("Time", System.currentTimeMillis());
                dbHelper.updateHint(values2, new String[] {String.valueOf(userId),
                        String.valueOf(levelId), String.valueOf(logoId)});
            } else {
                ContentValues values2 = new ContentValues();
                values2.put("UserId", userId);
                values2.put("LevelId", levelId);
                values2.put("LogoId", logoId);
                values2.put("HintsReveal", 0);
                values2.put("HintsClues", 1);
                values2.put("Time", System.currentTimeMillis());
                dbHelper.insertHint(values2);
            }

        }else{
            notEnoughCoins();
        }


    }

    /**
     * True when a HINTS row exists for this user, level and logo; the column selected only serves
     * as a presence test.
     */
    private boolean hintExist() {
        Cursor cursor = dbHelper.queryData("SELECT HintsClues FROM HINTS WHERE UserId = " +
                userId + " AND LevelId = " + levelId + " AND LogoId = " + logoId);
        boolean exist = false;
        if (cursor != null ) {
            if(cursor.moveToFirst()) {
                exist = true;
            }
            cursor.close();
        }
        return exist;
    }

    /**
     * Number of reveal stages bought for this logo, or 0 with no HINTS row.
     */
    private int getCurrentHintsReveal() {
        Cursor cursor = dbHelper.queryData("SELECT HintsReveal FROM HINTS WHERE UserId = " +
                userId + " AND LevelId = " + levelId + " AND LogoId = " + logoId);
        int hintsReveal = 0;
        if (cursor != null ) {
            if  (cursor.moveToFirst()) {
                hintsReveal = cursor.getInt(0);
            }
            cursor.close();
        }
        return hintsReveal;
    }

    /**
     * Number of clues bought for this logo, or 0 with no HINTS row.
     */
    private int getCurrentHintsClues() {
        Cursor cursor = dbHelper.queryData("SELECT HintsClues FROM HINTS WHERE UserId = " +
                userId + " AND LevelId = " + levelId + " AND LogoId = " + logoId);
        int hintsClues = 0;
        if (cursor != null ) {
            if  (cursor.moveToFirst()) {
                hintsClues = cursor.getInt(0);
            }
            cursor.close();
        }
        return hintsClues;
    }

    //ooups not enough coins
    private void notEnoughCoins() {
        // Plain notice with a close button; it changes no state.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_coins);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;

        dialog.show();

        Button dialogButtonClose = dialog.findViewById(R.id.btnClose);
        dialogButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * True when the user's RESULTS rows for this level match levelSize, e.g. 20 rows for a 20-logo
     * level. getReadyForNext calls it after inserting the current result.
     */
    private boolean isLevelCompleted () {
        int logosFound = 0;
        Cursor cursor = dbHelper.queryData("SELECT COUNT(*) FROM RESULTS WHERE UserId = " +
                userId + " AND LevelId = " + levelId);
        if (cursor != null ) {
            if  (cursor.moveToFirst()) {
                logosFound = cursor.getInt(0);
            }
            cursor.close();
        }

        return (logosFound == levelSize);
    }

    /**
     * Reads the next level's UnlockScore from the logos database. A missing level reads as 0,
     * which no non-negative old score is below, so no notice shows.
     */
    private boolean isNextLevelUnlocked (int next_level, int level_score, int current_level_score) {
        int unlockScore = 0;
        GameLogosDatabaseOpenHelper dbHelper2 = new GameLogosDatabaseOpenHelper(getActivity());
        dbHelper2.openDataBase();
        Cursor cursor = dbHelper2.queryData("SELECT UnlockScore FROM LEVELS WHERE LevelId = " + next_level);
        if (cursor != null ) {
            if  (cursor.moveToFirst()) {
                unlockScore = cursor.getInt(0);
            }
            cursor.close();
        }
        dbHelper2.close();

        return level_score < unlockScore && unlockScore <= current_level_score;
    }

    /**
     * Same count as isLevelCompleted but returned as a number for the ad percentage.
     */
    private int levelLogosFound() {
        int logosFound = 0;
        Cursor cursor = dbHelper.queryData("SELECT COUNT(*) FROM RESULTS WHERE UserId = " +
                userId + " AND LevelId = " + levelId);
        if (cursor != null ) {
            if  (cursor.moveToFirst()) {
                logosFound = cursor.getInt(0);
            }
            cursor.close();
        }

        return logosFound;
    }

    /**
     * Counts the user's RESULTS rows across all levels; the end-of-game check compares it with the
     * stored LogosFound.
     */
    private int totalLogosFound() {
        int logosFound = 0;
        Cursor cursor = dbHelper.queryData("SELECT COUNT(*) FROM RESULTS WHERE UserId = " + userId);
        if (cursor != null ) {
            if  (cursor.moveToFirst()) {
                logosFound = cursor.getInt(0);
            }
            cursor.close();
        }

        return logosFound;
    }

    /**
     * True when this user has a RESULTS row for the given logo in the current level; used to find
     * the first unsolved logo.
     */
    private boolean isLogoFound(int logo_id) {
        Cursor cursor = dbHelper.queryData("SELECT LogoId FROM RESULTS WHERE UserId = " + String.valueOf(userId)
                + " AND LevelId = " + String.valueOf(levelId) + " AND LogoId = " + String.valueOf(logo_id));
        boolean exist = false;
        if (cursor != null ) {
            if  (cursor.moveToFirst()) {
                exist = true;
            }
            cursor.close();
        }
        return exist;
    }

    @Override
    public void onDestroy() {
        // Closes the game-play database helper opened in onCreateView.
        super.onDestroy();

        if (dbHelper != null) {
            dbHelper.close();
        }

    }

}
