package com.norlatra.Fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telmex.R;

/**
 * One page of the intro slides: a picture, a title and a description, set by SplashIntroActivity
 * before the page is added.
 */
public class IntroPageFragment extends Fragment {
    private Drawable image;
    private String title;
    private String description;

    public void setImage(Drawable image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_page, container, false);
        ((ImageView) view.findViewById(R.id.intro_page_image)).setImageDrawable(image);
        ((TextView) view.findViewById(R.id.intro_page_title)).setText(title);
        ((TextView) view.findViewById(R.id.intro_page_description)).setText(description);
        return view;
    }
}
