/*
 * Shows one speaking question: the target entry's word and its image, plus five stars that the
 * host sets from a score. The entry comes from newInstance arguments and is restored in onCreate,
 * where saved state wins over the arguments. onCreateView fills in the word and image and wires
 * the skip text to TestActivity.skipQuestion. updateStar is called from outside and turns on as
 * many stars, left to right, as the score, from one to five.
 */
package com.jalnotia.englishkids.fragment.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.TestActivity;
import com.jalnotia.englishkids.common.DefMessage;
import com.jalnotia.englishkids.entry.GeneralEntry;
import com.bumptech.glide.Glide;

public class TestSpeakingFragment extends BaseTestFragment {

    /**
     * The entry being practised; onCreateView reads its word and image, so it must be set before
     * the view is built.
     */
    private GeneralEntry phraseEntry;

    /**
     * Star icons, lit from the left by updateStar.
     */
    private ImageView imgStar1;
    private ImageView imgStar2;
    private ImageView imgStar3;
    private ImageView imgStar4;
    private ImageView imgStar5;

    private TextView tvEnglish;
    private ImageView imgWord;

    private View fragment;

    public static TestSpeakingFragment newInstance(GeneralEntry entry) {
        TestSpeakingFragment fragment = new TestSpeakingFragment();
        Bundle args = new Bundle();
        args.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY, entry);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            phraseEntry = (GeneralEntry) args.getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
        }
        // Saved state is read after the arguments and overrides them, so a recreated fragment
        // keeps the entry it saved.
        if (savedInstanceState != null) {
            phraseEntry = (GeneralEntry) savedInstanceState.getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY, phraseEntry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_test_speaking, container, false);

        tvEnglish = (TextView) fragment.findViewById(R.id.tvenglish);

        imgStar1 = (ImageView) fragment.findViewById(R.id.img_star1);
        imgStar2 = (ImageView) fragment.findViewById(R.id.img_star2);
        imgStar3 = (ImageView) fragment.findViewById(R.id.img_star3);
        imgStar4 = (ImageView) fragment.findViewById(R.id.img_star4);
        imgStar5 = (ImageView) fragment.findViewById(R.id.img_star5);
        imgWord = (ImageView) fragment.findViewById(R.id.img_word1);

        tvEnglish.setText(phraseEntry.getWord());
        // Loads the entry's image from the fixed remote lesson folder, with the placeholder icon
        // shown while loading and on error.
        Glide.with(imgWord).load("http://203.0.113.10/englishforkids/image/lesson/" + phraseEntry.getImage()).placeholder(R.drawable.ic_image).error(R.drawable.ic_image).into(imgWord);

        // Skip reaches TestActivity only while the fragment is attached.
        fragment.findViewById(R.id.tv_skip).setOnClickListener(v -> {
            if (isAdded()) {
                ((TestActivity) getActivity()).skipQuestion();
            }
        });

        return fragment;
    }

    /**
     * Sets stars one through score to on and the rest to off; for example, 3 lights stars 1 to 3.
     * Any score outside 1 to 5, including 0 or a negative value, turns all five off.
     */
    public void updateStar(int score) {
        // The stars are null until onCreateView runs, so an earlier call does nothing; checking
        // the first star covers all five because they are found together.
        if (imgStar1 == null) {
            return;
        }
        switch (score) {
            case 1:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_off);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 2:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 3:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 4:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_on);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 5:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_on);
                imgStar5.setImageResource(R.drawable.ic_star_on);
                break;
            default:
                imgStar1.setImageResource(R.drawable.ic_star_off);
                imgStar2.setImageResource(R.drawable.ic_star_off);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
        }
    }
}
