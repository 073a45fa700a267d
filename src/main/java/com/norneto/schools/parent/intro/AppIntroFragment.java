/*
 * Displays one slide of an introduction screen: a title, a description, an image and a background
 * colour. The two newSlide factories store their values in the fragment's arguments bundle.
 * onCreate copies them into fields, and onCreateView applies them to the inflated layout. One
 * factory supplies an image URL and the other a drawable resource id; in both, the colour is a
 * colour resource id.
 */
package com.norneto.schools.parent.intro;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.parent.utils.ImageUtil;

public class AppIntroFragment extends Fragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_DESC = "desc";
    private static final String ARG_DRAWABLE = "drawable";
    private static final String ARG_COLOUR = "colour";
    private static final String ARG_IMAGE_URL = "imageUrl";
    private int drawable;
    private String title;
    private String description;
    private int colour;
    private String imageUrl;

    /**
     * Stores no drawable, so the slide's image comes from imageUrl alone.
     */
    public static AppIntroFragment newSlide(String title, String desc, String imageUrl, int bgColor) {
        AppIntroFragment slideFragment = new AppIntroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESC, desc);
        args.putInt(ARG_COLOUR, bgColor);
        args.putString(ARG_IMAGE_URL, imageUrl);
        slideFragment.setArguments(args);
        return slideFragment;
    }

    public static AppIntroFragment newSlide(String title, String desc, int drawable, int bgColor) {
        AppIntroFragment slideFragment = new AppIntroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESC, desc);
        args.putInt(ARG_DRAWABLE, drawable);
        args.putInt(ARG_COLOUR, bgColor);
        slideFragment.setArguments(args);
        return slideFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys a factory did not set read back as 0 for ints and null for strings, which
        // onCreateView treats as not given.
        if (getArguments() != null && getArguments().size() != 0) {
            this.drawable = getArguments().getInt(ARG_DRAWABLE);
            this.title = getArguments().getString(ARG_TITLE);
            this.description = getArguments().getString(ARG_DESC);
            this.colour = getArguments().getInt(ARG_COLOUR);
            this.imageUrl = getArguments().getString(ARG_IMAGE_URL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.intro, container, false);

        TextView titleTextView = (TextView) v.findViewById(R.id.title);
        TextView descTextView = (TextView) v.findViewById(R.id.description);
        ImageView drawableImageView = (ImageView) v.findViewById(R.id.image);
        LinearLayout backgroundView = (LinearLayout) v.findViewById(R.id.main);

        titleTextView.setText(title);
        descTextView.setText(description);

        // Resource ids are positive, so 0 means no drawable was passed, as happens with the URL
        // factory.
        if (drawable > 0) {
            drawableImageView.setImageDrawable(getResources().getDrawable(drawable));
        }

        // Runs after the drawable branch, so a URL image would replace any drawable already set.
        if (imageUrl != null) {
            ImageUtil.loadImage(drawableImageView, imageUrl);
        }

        // colour is looked up as a resource id, not used as a raw colour value. A value of 0
        // leaves the layout's own background.
        if (colour > 0) {
            backgroundView.setBackgroundColor(getResources().getColor(colour));
        }

        return v;
    }
}
