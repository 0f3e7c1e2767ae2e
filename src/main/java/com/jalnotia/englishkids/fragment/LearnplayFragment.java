/*
 * Menu screen for the learn-and-play section: each of six tiles starts its own activity, and the
 * host activity's toolbar is retitled while the view is built. An ad is added to the layout before
 * it is returned.
 */
package com.jalnotia.englishkids.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalnotia.englishkids.AlphabetActivity;
import com.jalnotia.englishkids.ChoosePictureActivity;
import com.jalnotia.englishkids.ChooseWordActivity;
import com.jalnotia.englishkids.HowIsItSpelledActivity;
import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.TopicWordActivity;
import com.jalnotia.englishkids.VerbActivity;
import com.jalnotia.englishkids.common.AdsUtil;

public class LearnplayFragment extends Fragment {

    private View fragment;
    Toolbar toolbar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_learnplay, container, false);
        // The toolbar belongs to the host activity, not this layout, so the host must hold a view
        // with id toolbar or setTitle throws a NullPointerException.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_learnplay));

        // Each tile only starts its activity with no extras; the chosen screen does its own
        // loading.
        fragment.findViewById(R.id.ln_alphabet).setOnClickListener(v -> startActivity(new Intent(getActivity(), AlphabetActivity.class)));
        fragment.findViewById(R.id.ln_word_topic).setOnClickListener(v -> startActivity(new Intent(getActivity(), TopicWordActivity.class)));
        fragment.findViewById(R.id.ln_verb).setOnClickListener(v -> startActivity(new Intent(getActivity(), VerbActivity.class)));
        fragment.findViewById(R.id.ln_choose_picture).setOnClickListener(v -> startActivity(new Intent(getActivity(), ChoosePictureActivity.class)));
        fragment.findViewById(R.id.ln_choose_word).setOnClickListener(v -> startActivity(new Intent(getActivity(), ChooseWordActivity.class)));
        fragment.findViewById(R.id.ln_how_is_it_spelled).setOnClickListener(v -> startActivity(new Intent(getActivity(), HowIsItSpelledActivity.class)));

        // Ad setup receives both the activity and this fragment's root view, so the ad is placed
        // inside this screen's layout.
        AdsUtil.addAdMod(getActivity(), fragment);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
