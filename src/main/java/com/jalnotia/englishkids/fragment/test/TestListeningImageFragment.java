/*
 * Runs one listening question in a test: it plays the target entry's audio and shows four
 * image-and-label answer cards, one holding the target entry and three holding the distractor
 * entries, in a randomly chosen order. The four entries arrive through newInstance arguments, are
 * restored in onCreate with saved state taking priority, and are saved again in
 * onSaveInstanceState. onCreateView wires the views and calls initQuestion, which fills the cards.
 * Each card tap passes its label to next, which compares it with the target word and reports the
 * score to TestActivity. On a correct or null answer it highlights the right card and, after two
 * seconds, asks TestActivity for the next question through handlernextQuestion.
 */
package com.jalnotia.englishkids.fragment.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.TestActivity;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.DefMessage;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.database.BookMarkDB;
import com.jalnotia.englishkids.entry.GeneralEntry;
import com.bumptech.glide.Glide;

import mivavo.lib.common.UtilRandom;

import java.util.Timer;
import java.util.TimerTask;

public class TestListeningImageFragment extends BaseTestFragment {

    /**
     * The entry being tested: its word is the correct answer, and its mp3 and image feed the audio
     * button and one card.
     */
    private GeneralEntry currenPhraseEntry;

    /**
     * Distractor entries placed on the three cards not chosen for the target, always in the order
     * ran2, ran3, ran4 among those cards.
     */
    private GeneralEntry ran2Entry;
    private GeneralEntry ran3Entry;
    private GeneralEntry ran4Entry;

    /**
     * Root view inflated in onCreateView; every other view field is found inside it.
     */
    private View fragment;

    /**
     * Shows the target word, and is hidden when isListeningWord is set so that only the audio
     * gives the answer away.
     */
    private TextView tvWord;
    /**
     * Card labels; next compares the tapped card's label text with the target word, so these
     * labels, not the images, decide right or wrong.
     */
    private TextView tvAnswer1;
    private TextView tvAnswer2;
    private TextView tvAnswer3;
    private TextView tvAnswer4;

    private ImageView imgAnswer1;
    private ImageView imgAnswer2;
    private ImageView imgAnswer3;
    private ImageView imgAnswer4;

    private CircleButton cbPlaySound;

    /**
     * Tappable card containers; initQuestion resets their background and initNewQuestion switches
     * the correct one to the highlight.
     */
    private LinearLayout lnAnswer1;
    private LinearLayout lnAnswer2;
    private LinearLayout lnAnswer3;
    private LinearLayout lnAnswer4;


    /**
     * Set once the right card is tapped, so later taps do not score again or schedule a second
     * move to the next question.
     */
    boolean isCorrect = false;


    /**
     * Packs the target and the three distractors as Serializable arguments, so a fragment the
     * system rebuilds gets the same question.
     */
    public static TestListeningImageFragment newInstance(GeneralEntry entry,
                                                         GeneralEntry ran2Entry, GeneralEntry ran3Entry, GeneralEntry ran4Entry) {
        TestListeningImageFragment fragment = new TestListeningImageFragment();
        Bundle args = new Bundle();
        args.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY, entry);
        args.putSerializable(DefMessage.EXTRA_PHRASE_RAN2_ENTRY, ran2Entry);
        args.putSerializable(DefMessage.EXTRA_PHRASE_RAN3_ENTRY, ran3Entry);
        args.putSerializable(DefMessage.EXTRA_PHRASE_RAN4_ENTRY, ran4Entry);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments give the first values; when saved state exists it is read afterwards and
        // overrides them, so a recreated fragment keeps the entries it last saved.
        Bundle args = getArguments();
        if (args != null) {
            currenPhraseEntry = (GeneralEntry) args.getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
            ran2Entry = (GeneralEntry) args.getSerializable(DefMessage.EXTRA_PHRASE_RAN2_ENTRY);
            ran3Entry = (GeneralEntry) args.getSerializable(DefMessage.EXTRA_PHRASE_RAN3_ENTRY);
            ran4Entry = (GeneralEntry) args.getSerializable(DefMessage.EXTRA_PHRASE_RAN4_ENTRY);
        }
        if (savedInstanceState != null) {
            currenPhraseEntry = (GeneralEntry) savedInstanceState.getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
            ran2Entry = (GeneralEntry) savedInstanceState.getSerializable(DefMessage.EXTRA_PHRASE_RAN2_ENTRY);
            ran3Entry = (GeneralEntry) savedInstanceState.getSerializable(DefMessage.EXTRA_PHRASE_RAN3_ENTRY);
            ran4Entry = (GeneralEntry) savedInstanceState.getSerializable(DefMessage.EXTRA_PHRASE_RAN4_ENTRY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY, currenPhraseEntry);
        outState.putSerializable(DefMessage.EXTRA_PHRASE_RAN2_ENTRY, ran2Entry);
        outState.putSerializable(DefMessage.EXTRA_PHRASE_RAN3_ENTRY, ran3Entry);
        outState.putSerializable(DefMessage.EXTRA_PHRASE_RAN4_ENTRY, ran4Entry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_test_listening_image, container, false);

        tvWord = (TextView) fragment.findViewById(R.id.tvLanguage);

        tvAnswer1 = (TextView) fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 = (TextView) fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 = (TextView) fragment.findViewById(R.id.tv_answer3);
        tvAnswer4 = (TextView) fragment.findViewById(R.id.tv_answer4);

        imgAnswer1 = (ImageView) fragment.findViewById(R.id.img_word1);
        imgAnswer2 = (ImageView) fragment.findViewById(R.id.img_word2);
        imgAnswer3 = (ImageView) fragment.findViewById(R.id.img_word3);
        imgAnswer4 = (ImageView) fragment.findViewById(R.id.img_word4);

        lnAnswer1 = (LinearLayout) fragment.findViewById(R.id.ln_answer1);
        lnAnswer2 = (LinearLayout) fragment.findViewById(R.id.ln_answer2);
        lnAnswer3 = (LinearLayout) fragment.findViewById(R.id.ln_answer3);
        lnAnswer4 = (LinearLayout) fragment.findViewById(R.id.ln_answer4);

        // The audio card replays the target entry's sound from the mp3 folder on every tap.
        fragment.findViewById(R.id.cv_audio).setOnClickListener(v -> {
            playSoundEn("mp3/" + currenPhraseEntry.getMp3());
        });

        // Each card reports its label text, not its position, so next works whichever slot
        // initQuestion put the target in.
        lnAnswer1.setOnClickListener(v -> {
            next(tvAnswer1.getText().toString());
        });
        lnAnswer2.setOnClickListener(v -> {
            next(tvAnswer2.getText().toString());
        });
        lnAnswer3.setOnClickListener(v -> {
            next(tvAnswer3.getText().toString());
        });
        lnAnswer4.setOnClickListener(v -> {
            next(tvAnswer4.getText().toString());
        });

        // Only the true case is handled here; when the flag is false the views keep the visibility
        // the layout gives them.
        if (isListeningWord) {
            tvWord.setVisibility(View.GONE);
            tvAnswer1.setVisibility(View.VISIBLE);
            tvAnswer2.setVisibility(View.VISIBLE);
            tvAnswer3.setVisibility(View.VISIBLE);
            tvAnswer4.setVisibility(View.VISIBLE);
        }

        UtilFunction.setupTouchEffect(getContext(), fragment.findViewById(R.id.cv_audio));

        // Runs after all view fields are assigned, because initQuestion writes into them.
        initQuestion();

        return fragment;
    }

    /**
     * Fills the four cards for the target entry, and returns without changes when the fragment is
     * not attached, since it touches views and plays sound.
     */
    public void initQuestion() {
        if (!isAdded()) {
            return;
        }

        tvWord.setText(currenPhraseEntry.getWord());

        // Resets every card to the plain background so that no highlight from an earlier answer
        // remains.
        lnAnswer1.setBackgroundResource(R.drawable.layer_card_background_selector_answer_no_line);
        lnAnswer2.setBackgroundResource(R.drawable.layer_card_background_selector_answer_no_line);
        lnAnswer3.setBackgroundResource(R.drawable.layer_card_background_selector_answer_no_line);
        lnAnswer4.setBackgroundResource(R.drawable.layer_card_background_selector_answer_no_line);

        // Plays the target sound on its own 500 ms after setup, posted to the looper of the
        // calling thread.
        new Handler().postDelayed(() -> {
            playSoundEn("mp3/" + currenPhraseEntry.getMp3());
        }, 500);

        // Chooses the card that holds the target. Each branch below puts the target there and
        // fills the other three cards with ran2, ran3 and ran4 in order; for example, 2 gives the
        // cards ran2, ran3, target, ran4.
        int correctPosition = UtilRandom.random(0, 3);

        if (correctPosition == 0) {
            tvAnswer1.setText(currenPhraseEntry.getWord());
            tvAnswer2.setText(ran2Entry.getWord());
            tvAnswer3.setText(ran3Entry.getWord());
            tvAnswer4.setText(ran4Entry.getWord());

            // Each image loads from a fixed remote lesson folder plus the entry's image name, and
            // shows the placeholder icon while loading and on error.
            Glide.with(imgAnswer1).load("http://203.0.113.10/englishforkids/image/lesson/" + currenPhraseEntry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer1);
            Glide.with(imgAnswer2).load("http://203.0.113.10/englishforkids/image/lesson/" + ran2Entry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer2);
            Glide.with(imgAnswer3).load("http://203.0.113.10/englishforkids/image/lesson/" + ran3Entry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer3);
            Glide.with(imgAnswer4).load("http://203.0.113.10/englishforkids/image/lesson/" + ran4Entry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer4);
        } else if (correctPosition == 1) {
            tvAnswer1.setText(ran2Entry.getWord());
            tvAnswer2.setText(currenPhraseEntry.getWord());
            tvAnswer3.setText(ran3Entry.getWord());
            tvAnswer4.setText(ran4Entry.getWord());

            Glide.with(imgAnswer1).load("http://203.0.113.10/englishforkids/image/lesson/" + ran2Entry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer1);
            Glide.with(imgAnswer2).load("http://203.0.113.10/englishforkids/image/lesson/" + currenPhraseEntry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer2);
            Glide.with(imgAnswer3).load("http://203.0.113.10/englishforkids/image/lesson/" + ran3Entry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer3);
            Glide.with(imgAnswer4).load("http://203.0.113.10/englishforkids/image/lesson/" + ran4Entry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer4);

        } else if (correctPosition == 2) {
            tvAnswer1.setText(ran2Entry.getWord());
            tvAnswer2.setText(ran3Entry.getWord());
            tvAnswer3.setText(currenPhraseEntry.getWord());
            tvAnswer4.setText(ran4Entry.getWord());

            Glide.with(imgAnswer1).load("http://203.0.113.10/englishforkids/image/lesson/" + ran2Entry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer1);
            Glide.with(imgAnswer2).load("http://203.0.113.10/englishforkids/image/lesson/" + ran3Entry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer2);
            Glide.with(imgAnswer3).load("http://203.0.113.10/englishforkids/image/lesson/" + currenPhraseEntry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer3);
            Glide.with(imgAnswer4).load("http://203.0.113.10/englishforkids/image/lesson/" + ran4Entry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer4);
        } else if (correctPosition == 3) {
            tvAnswer1.setText(ran2Entry.getWord());
            tvAnswer2.setText(ran3Entry.getWord());
            tvAnswer3.setText(ran4Entry.getWord());
            tvAnswer4.setText(currenPhraseEntry.getWord());

            Glide.with(imgAnswer1).load("http://203.0.113.10/englishforkids/image/lesson/" + ran2Entry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer1);
            Glide.with(imgAnswer2).load("http://203.0.113.10/englishforkids/image/lesson/" + ran3Entry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer2);
            Glide.with(imgAnswer3).load("http://203.0.113.10/englishforkids/image/lesson/" + ran4Entry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer3);
            Glide.with(imgAnswer4).load("http://203.0.113.10/englishforkids/image/lesson/" + currenPhraseEntry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgAnswer4);
        }
    }

    /**
     * Checks a tapped label against the target word and returns whether it matched. A wrong label
     * plays the incorrect sound, reports the incorrect score and marks the entry for reminder, but
     * leaves the question in place for another try.
     */
    private boolean next(String answer) {
        if (!isAdded()) {
            return false;
        }

        // A null answer counts as wrong and, unlike a wrong label, also moves on to the next
        // question.
        if (answer == null) {
            playincorrect();
            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            addBookmarkRemind();
            initNewQuestion();
            return false;
        }

        if (!answer.equals(currenPhraseEntry.getWord())) {
            playincorrect();
            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            addBookmarkRemind();
            return false;
        } else {
            // Only the first correct tap scores, plays the sound and schedules the next question;
            // isCorrect blocks repeats during the two-second delay.
            if (!isCorrect) {
                ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_CORRECT);
                playCorrect();
                initNewQuestion();
            }
            isCorrect = true;
            return true;
        }


    }

    /**
     * Flags the target entry for reminder and stores it through BookMarkDB; each wrong answer
     * calls addBookmarkEntry again with the same entry.
     */
    private void addBookmarkRemind() {
        currenPhraseEntry.setRemind(true);
        new BookMarkDB(getActivity()).addBookmarkEntry(currenPhraseEntry);
    }

    /**
     * Built with only a callback, so it uses the looper of the thread that creates the fragment.
     * The timer's message arrives here, and it asks TestActivity for the next question only while
     * the fragment is still attached.
     */
    Handler handlernextQuestion = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isAdded()) {
                ((TestActivity) getActivity()).nextQuestion();
            }
            return false;
        }
    });

    /**
     * Highlights the card whose label equals the target word, testing cards one to three and
     * falling through to card four when none of them matches, then schedules the next question.
     */
    private void initNewQuestion() {
        if (tvAnswer1.getText().equals(currenPhraseEntry.getWord())) {
            lnAnswer1.setBackgroundResource(R.drawable.background_answer_correct);
        } else if (tvAnswer2.getText().equals(currenPhraseEntry.getWord())) {
            lnAnswer2.setBackgroundResource(R.drawable.background_answer_correct);
        } else if (tvAnswer3.getText().equals(currenPhraseEntry.getWord())) {
            lnAnswer3.setBackgroundResource(R.drawable.background_answer_correct);
        } else {
            lnAnswer4.setBackgroundResource(R.drawable.background_answer_correct);
        }
        // Each call creates a new Timer, which ends once its one task has run. After 2000 ms it
        // asks for the next question, and that UI work goes through handlernextQuestion rather
        // than running on the timer thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handlernextQuestion.sendEmptyMessage(0);
                timer.cancel();
            }
        }, 2000);
    }


    /**
     * Sound helpers that call playSoundEn with a bare file name, without the mp3 folder prefix
     * used for entry audio.
     */
    protected void playincorrect() {
        playSoundEn("incorrect.mp3");
    }

    protected void playCorrect() {
        playSoundEn("correct.mp3");
    }

}
