/*
 * One picture-to-word question. The picture of the target entry is shown with four word buttons,
 * and the correct word is put in a random slot among three other entries. The four entries arrive
 * as arguments, and saved state overrides them when the fragment is re-created. Each tap goes
 * through next, which reports a score change to the hosting TestActivity and stores wrong answers
 * in BookMarkDB. A correct tap highlights the right button and asks TestActivity for the next
 * question after a delay. The host must be a TestActivity, and sounds only play if an
 * OnClickPhrase callback has been set.
 */
package com.jalnotia.englishkids.fragment.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.TestActivity;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.DefMessage;
import com.jalnotia.englishkids.database.BookMarkDB;
import com.jalnotia.englishkids.entry.GeneralEntry;
import com.bumptech.glide.Glide;

import mivavo.lib.common.UtilRandom;

import java.util.Timer;
import java.util.TimerTask;

public class TestImageWordFragment extends BaseTestFragment {

    /**
     * The entry being asked about; its word is the only correct answer.
     */
    private GeneralEntry currenPhraseEntry;
    /**
     * This and the next two entries only supply the wrong choices.
     */
    private GeneralEntry ran2Entry;
    private GeneralEntry ran3Entry;
    private GeneralEntry ran4Entry;

    private View fragment;
    private ImageView imgQuestion;
    private TextView tvAnswer1;
    private TextView tvAnswer2;
    private TextView tvAnswer3;
    private TextView tvAnswer4;

    /**
     * Set on the first correct tap and never cleared, so each instance scores at most one correct
     * answer.
     */
    boolean isCorrect = false;

    public TestImageWordFragment() {
        // Required empty public constructor
    }

    /**
     * The entries are stored in the argument Bundle because the system re-creates the fragment
     * through the empty constructor and restores only its arguments.
     */
    public static TestImageWordFragment newInstance(GeneralEntry currenPhraseEntry, GeneralEntry ran2Entry, GeneralEntry ran3Entry, GeneralEntry ran4Entry) {
        TestImageWordFragment fragment = new TestImageWordFragment();
        Bundle args = new Bundle();
        args.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY,currenPhraseEntry);
        args.putSerializable(DefMessage.EXTRA_PHRASE_RAN2_ENTRY,ran2Entry);
        args.putSerializable(DefMessage.EXTRA_PHRASE_RAN3_ENTRY,ran3Entry);
        args.putSerializable(DefMessage.EXTRA_PHRASE_RAN4_ENTRY,ran4Entry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currenPhraseEntry = (GeneralEntry) getArguments().getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
            ran2Entry = (GeneralEntry) getArguments().getSerializable(DefMessage.EXTRA_PHRASE_RAN2_ENTRY);
            ran3Entry = (GeneralEntry) getArguments().getSerializable(DefMessage.EXTRA_PHRASE_RAN3_ENTRY);
            ran4Entry = (GeneralEntry) getArguments().getSerializable(DefMessage.EXTRA_PHRASE_RAN4_ENTRY);
        }

        // Read after the arguments under the same keys, so saved state wins when both are present.
        if (savedInstanceState != null) {
            currenPhraseEntry = (GeneralEntry) savedInstanceState.getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
            ran2Entry = (GeneralEntry) savedInstanceState.getSerializable(DefMessage.EXTRA_PHRASE_RAN2_ENTRY);
            ran3Entry = (GeneralEntry) savedInstanceState.getSerializable(DefMessage.EXTRA_PHRASE_RAN3_ENTRY);
            ran4Entry = (GeneralEntry) savedInstanceState.getSerializable(DefMessage.EXTRA_PHRASE_RAN4_ENTRY);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY,currenPhraseEntry);
        outState.putSerializable(DefMessage.EXTRA_PHRASE_RAN2_ENTRY,ran2Entry);
        outState.putSerializable(DefMessage.EXTRA_PHRASE_RAN3_ENTRY,ran3Entry);
        outState.putSerializable(DefMessage.EXTRA_PHRASE_RAN4_ENTRY,ran4Entry);

        super.onSaveInstanceState(outState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragment = inflater.inflate(R.layout.fragment_test_image_word, container, false);

        imgQuestion = (ImageView)fragment.findViewById(R.id.img_question);
        tvAnswer1 = (TextView)fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 = (TextView)fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 = (TextView)fragment.findViewById(R.id.tv_answer3);
        tvAnswer4 = (TextView)fragment.findViewById(R.id.tv_answer4);
        // The four button listeners differ only in which button they read. Each passes the
        // button's shown text to next.
        tvAnswer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = tvAnswer1.getText().toString();
                next(answer);
            }
        });
        tvAnswer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = tvAnswer2.getText().toString();
                next(answer);
            }
        });
        tvAnswer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = tvAnswer3.getText().toString();
                next(answer);
            }
        });
        tvAnswer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = tvAnswer4.getText().toString();
                next(answer);
            }
        });

        initQuestion();
        return fragment;
    }

    /**
     * Needs the views from onCreateView and all four entries to be non-null. It returns early when
     * the fragment is not attached.
     */
    public void initQuestion(){
        if(!isAdded())return;
        // Sets every button back to the normal answer background, which removes any earlier
        // correct-answer highlight.
        tvAnswer1.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer2.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer3.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer4.setBackgroundResource(R.drawable.layer_card_background_selector_answer);

        Glide.with(imgQuestion).load("http://203.0.113.10/app/image/lesson/"+currenPhraseEntry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgQuestion);
        // The word's sound plays 500 ms after the question is drawn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playSoundEn("mp3/"+currenPhraseEntry.getMp3());
            }
        },500);
        //random position 0-3 of the correct answer
        int r = UtilRandom.random(0,3);
        // The three wrong words keep their order 2, 3, 4 around the correct slot. For example, r=2
        // gives ran2, ran3, correct, ran4.
        if(r==0) {
            tvAnswer1.setText(currenPhraseEntry.getWord());
            tvAnswer2.setText(ran2Entry.getWord());
            tvAnswer3.setText(ran3Entry.getWord());
            tvAnswer4.setText(ran4Entry.getWord());
        }
        else if(r==1) {
            tvAnswer1.setText(ran2Entry.getWord());
            tvAnswer2.setText(currenPhraseEntry.getWord());
            tvAnswer3.setText(ran3Entry.getWord());
            tvAnswer4.setText(ran4Entry.getWord());
        }
        else if(r == 2) {
            tvAnswer1.setText(ran2Entry.getWord());
            tvAnswer2.setText(ran3Entry.getWord());
            tvAnswer3.setText(currenPhraseEntry.getWord());
            tvAnswer4.setText(ran4Entry.getWord());
        }
        else if(r ==3) {
            tvAnswer1.setText(ran2Entry.getWord());
            tvAnswer2.setText(ran3Entry.getWord());
            tvAnswer3.setText(ran4Entry.getWord());
            tvAnswer4.setText(currenPhraseEntry.getWord());
        }
    }

    /**
     * A correct answer scores +5 and advances, only the first time; later taps on it do nothing.
     * A wrong answer scores -3 and stays on the same question, so each further wrong tap costs 3
     * again. A null answer also costs 3 but advances.
     */
    private void next(String answer){
        if(!isAdded())return;
        // A null answer costs the same as a wrong one, but it moves straight on to the reveal and
        // the next question without a sound or bookmark.
        if(answer==null){
            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            initNewQuestion();
            return;
        }
        // Answers are matched by word text, so a wrong entry whose word equals the target's counts
        // as correct. This branch comes before the isCorrect check, so a wrong tap still costs
        // points during the wait after a correct answer.
        if(!answer.equals(currenPhraseEntry.getWord())){
            playIncorrect();
            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            addBookmarkRemind();
            return;
        }
        if(isCorrect)return;
        isCorrect = true;
        ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_CORRECT);
        playCorrect();
        initNewQuestion();
    }

    /**
     * Marks the current entry with the remind flag and stores it through BookMarkDB. This runs
     * again on each wrong tap of the same question.
     */
    private void addBookmarkRemind(){
        currenPhraseEntry.setRemind(true);
        BookMarkDB db = new BookMarkDB(getActivity());
        db.addBookmarkEntry(currenPhraseEntry);
    }
    private void initNewQuestion(){
        // Highlights whichever button shows the target word. If none of the first three matches,
        // the fourth is highlighted without being checked.
        if(tvAnswer1.getText().equals(currenPhraseEntry.getWord())){
            tvAnswer1.setBackgroundResource(R.drawable.background_answer_correct);
        }else if(tvAnswer2.getText().equals(currenPhraseEntry.getWord())){
            tvAnswer2.setBackgroundResource(R.drawable.background_answer_correct);
        }else if(tvAnswer3.getText().equals(currenPhraseEntry.getWord())){
            tvAnswer3.setBackgroundResource(R.drawable.background_answer_correct);
        }else{
            tvAnswer4.setBackgroundResource(R.drawable.background_answer_correct);
        }
        // TimerTask runs on a background thread, so it goes through the handler to reach the UI
        // thread. The timer ends once its one task has run.
        Timer timer = new Timer();
        // The 3500 ms delay leaves the highlight on screen and gives the word's sound time to play
        // before the next question is requested.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handlernextQuestion.sendEmptyMessage(0);
                timer.cancel();
            }
        }, 3500);
    }
    /**
     * Created when the fragment object is built, so its messages run on that thread's looper. The
     * isAdded check covers a fragment that was removed during the delay.
     */
    Handler handlernextQuestion = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(isAdded()){
                ((TestActivity) getActivity()).nextQuestion();
            }
            return false;
        }
    });

    /** Method play incorrect.mp3**/
    protected void playIncorrect(){
        // Unlike the word sounds, this path has no "mp3/" prefix.
        playSoundEn("incorrect.mp3");
    }
    /** Method play the mp3 of the current word**/
    protected void playCorrect(){
        playSoundEn("mp3/"+currenPhraseEntry.getMp3());
    }
}
