/*
 * Fills one page of the intro tour, with the "position" argument choosing its image, title and
 * text. The views are bound in onCreateView, so the page is filled from onActivityCreated onward;
 * they are released in onDestroyView.
 */
package com.lorroro.app.Fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorroro.app.R;

public class IntroFragment extends Fragment {
    @BindView(R.id.imageview)
    ImageView imageview;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;
    int position = 0;
    Unbinder unbinder;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getInt returns 0 when "position" is absent, which shows the first page.
        position = getArguments().getInt("position");
        if (position == 0) {
            imageview.setImageResource(R.mipmap.tour_guide_1);
            title.setText(R.string.search);
            content.setText(R.string.intro_content_1);
        } else if (position == 1) {
            imageview.setImageResource(R.mipmap.tour_guide_2);
            title.setText(R.string.view_profile);
            content.setText(R.string.intro_content_2);
        } else {
            imageview.setImageResource(R.mipmap.tour_guide_3);
            title.setText(R.string.chat_to_know_them);
            content.setText(R.string.intro_content_3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro, container, false);
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null, so nothing should touch them once the view is
        // destroyed.
        unbinder.unbind();
    }
}
