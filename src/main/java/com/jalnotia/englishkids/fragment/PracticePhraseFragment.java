/*
 * Shows one GeneralEntry as a practice card: its word, an image fetched from a URL, a rating of
 * zero to five stars and a favourite toggle. The entry arrives as a serialized argument and is
 * saved again in onSaveInstanceState so it survives recreation. Playing audio is left to the host
 * through the OnClickPhrase listener, while the favourite toggle writes straight to BookMarkDB.
 * The class extends the platform android.app.Fragment, not the AndroidX one.
 */
package com.jalnotia.englishkids.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import at.markushi.ui.CircleButton;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.DefMessage;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.database.BookMarkDB;
import com.jalnotia.englishkids.entry.GeneralEntry;
import com.jalnotia.englishkids.interfaceobject.OnClickPhrase;
import com.bumptech.glide.Glide;

public class PracticePhraseFragment extends Fragment {

    View fragment;
    GeneralEntry phraseEntry;
    CircleButton cbPlaySound;
    ImageView imgFav,imgWord;
    TextView tvEnglish;
    ImageView imgStar1,imgStar2,imgStar3,imgStar4,imgStar5;

    /**
     * Set by the host through setOnClickPhrase; while it is null, tapping the audio card does
     * nothing.
     */
    OnClickPhrase onClickPhrase;

    public static PracticePhraseFragment newInstance(GeneralEntry entry) {
        PracticePhraseFragment frag = new PracticePhraseFragment();
        Bundle b = new Bundle();
        b.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY, entry);
        frag.setArguments(b);
        return frag;
    }
    public void setOnClickPhrase(OnClickPhrase onClickPhrase) {
        this.onClickPhrase = onClickPhrase;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            phraseEntry = (GeneralEntry) b.getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
        }
        // Saved state is read after the arguments, so after recreation the saved entry, including
        // a changed favourite flag, replaces the original argument.
        if (savedInstanceState != null){
            phraseEntry = (GeneralEntry) savedInstanceState.getSerializable(DefMessage.EXTRA_PHRASE_ENTRY);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY,phraseEntry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_practice_phrase, container, false);
        tvEnglish = fragment.findViewById(R.id.tvenglish);
        imgFav = fragment.findViewById(R.id.img_fav);
        imgWord = fragment.findViewById(R.id.img_word1);

        imgStar1 = fragment.findViewById(R.id.img_star1);
        imgStar2 = fragment.findViewById(R.id.img_star2);
        imgStar3 = fragment.findViewById(R.id.img_star3);
        imgStar4 = fragment.findViewById(R.id.img_star4);
        imgStar5 = fragment.findViewById(R.id.img_star5);

        // phraseEntry must be set by now; the view cannot be built without an entry.
        tvEnglish.setText(phraseEntry.getWord());

        // The image URL is the lesson base URL plus the entry's image name, and the same icon
        // shows while loading and on failure. Passing the ImageView to with() ties the request to
        // that view.
        Glide.with(imgWord)
                .load(Def.URL_IMAGE_LESSON + phraseEntry.getImage())
                .placeholder(R.drawable.ic_image)
                .error(R.drawable.ic_image)
                .into(imgWord);

        updateStar(phraseEntry.getStar());

        updateRemindUI();

        UtilFunction.setupTouchEffect(getContext(),fragment.findViewById(R.id.cv_audio));

        fragment.findViewById(R.id.cv_audio).setOnClickListener(v -> {
            if (onClickPhrase!=null){
                // The host receives the asset path, "mp3/" plus the entry's mp3 name, and decides
                // how to play it.
                onClickPhrase.playSoundEn("mp3/" + phraseEntry.getMp3());
            }
        });
        imgFav.setOnClickListener(v -> {
            addFav();
        });
        return fragment;
    }

    /**
     * Lights the first star positions for values 1 to 5 and turns the rest off; any other value,
     * such as 0 or 7, turns all five off. Example: 3 shows on, on, on, off, off. It needs
     * onCreateView to have run so the star views exist.
     */
    public void updateStar(int star) {
        switch (star){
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

    /**
     * Flips the entry's favourite flag, mirrors the change in BookMarkDB and confirms it with a
     * long toast. Adding uses addBookmarkEntry and removing uses removeRemindEntry, and the icon
     * is refreshed last from the new flag.
     */
    private void addFav() {
        BookMarkDB database = new BookMarkDB(getActivity());
        if (phraseEntry.isRemind()){
            phraseEntry.setRemind(false);
            database.removeRemindEntry(phraseEntry);
            Toast.makeText(getActivity(),R.string.delete_remind,Toast.LENGTH_LONG).show();
        }else {
            phraseEntry.setRemind(true);
            database.addBookmarkEntry(phraseEntry);
            Toast.makeText(getActivity(),R.string.add_remind_sucessful,Toast.LENGTH_LONG).show();
        }
        updateRemindUI();
    }

    /**
     * The icon follows isRemind on the entry, so this must run after the flag has changed.
     */
    private void updateRemindUI() {
        if (phraseEntry.isRemind()){
            imgFav.setImageResource(R.drawable.ic_favorate_on);
        }else {
            imgFav.setImageResource(R.drawable.ic_favorate_off);
        }
    }
}
