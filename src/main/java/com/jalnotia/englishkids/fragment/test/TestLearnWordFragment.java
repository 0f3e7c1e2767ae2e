/*
 * One learning card. It shows a word with its picture and plays the word's sound when the view is
 * created. The audio card replays the sound. The next card disables itself, reports
 * Def.NUM_SCORE_NEXT to the hosting TestActivity and, after 500 ms, asks that activity for the
 * next question. The entry comes from the fragment's arguments and is replaced by saved state when
 * the fragment is re-created. The host must be a TestActivity.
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
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.entry.GeneralEntry;
import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

public class TestLearnWordFragment extends BaseTestFragment {

    private GeneralEntry phraseEntry;
    private View fragment;
    private TextView tvEnglish;
    private ImageView imgWord;


    public TestLearnWordFragment() {
        // Required empty public constructor
    }
    /**
     * The entry is stored in the argument Bundle so it survives the system re-creating the
     * fragment through the empty constructor.
     */
    public static TestLearnWordFragment newInstance(GeneralEntry phraseEntry) {
        TestLearnWordFragment fragment = new TestLearnWordFragment();
        Bundle args = new Bundle();
        args.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY,phraseEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phraseEntry = (GeneralEntry) getArguments().getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
        }
        // Saved state is read last under the same key, so it overrides the argument.
        if (savedInstanceState != null) {
            phraseEntry = (GeneralEntry) savedInstanceState.getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState) {
        outState.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY,phraseEntry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragment = inflater.inflate(R.layout.fragment_test_learn_word, container, false);
        tvEnglish = (TextView)fragment.findViewById(R.id.tvenglish);
        imgWord = (ImageView)fragment.findViewById(R.id.img_word1);
        // Relies on onCreate having already set phraseEntry.
        tvEnglish.setText(phraseEntry.getWord());

        Glide.with(imgWord).load("http://203.0.113.10/app/image/lesson/"+phraseEntry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgWord);

        // Plays every time the view is created, including after re-creation.
        playSound();

        UtilFunction.setupTouchEffect(getContext(),fragment.findViewById(R.id.cv_audio),fragment.findViewById(R.id.cv_next));

        fragment.findViewById(R.id.cv_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound();
            }
        });

        fragment.findViewById(R.id.cv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before scoring, so repeated taps cannot add the score twice or schedule
                // more than one advance. It is never re-enabled; a fresh fragment is needed for
                // the next card.
                fragment.findViewById(R.id.cv_next).setClickable(false);
                ((TestActivity)getActivity()).updateScore(Def.NUM_SCORE_NEXT);

                // The timer fires on a background thread, and the handler moves the call back to
                // the thread that created it. The timer ends once its one task has run.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handlernext.sendEmptyMessage(0);
                        timer.cancel();
                    }
                }, 500);
            }
        });

        return fragment;
    }
    /**
     * Bound to the looper of the thread that builds the fragment. isAdded guards against the
     * fragment being removed during the 500 ms wait.
     */
    Handler handlernext = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(isAdded()){
                ((TestActivity)getActivity()).nextQuestion();
            }
            return false;
        }
    });

    /**
     * Builds the asset path as "mp3/" plus the entry's file name and hands it to the base class
     * callback.
     */
    private void playSound(){
        playSoundEn("mp3/"+phraseEntry.getMp3());
    }

}
