/*
 * Binds the introduction screen's skip and next buttons, pager and dots indicator by id, and sends
 * clicks on both buttons to the activity's onViewClicked, which tells them apart by view id. The
 * constructor does every lookup and listener setup in one pass, and unbind reverses it. unbind may
 * run only once.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.lorroro.app.R;

public class IntroductionActivity_ViewBinding<T extends IntroductionActivity> implements Unbinder {
    protected T target;
    private View skipbtnView;
    private View nextbtnView;

    public IntroductionActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A single lookup serves both the field cast and the click listener, so the two always
        // point at the same view.
        view = Utils.findRequiredView(source, R.id.skipbtn, "field 'skipbtn' and method 'onViewClicked'");
        target.skipbtn = Utils.castView(view, R.id.skipbtn, "field 'skipbtn'", TextView.class);
        skipbtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.nextbtn, "field 'nextbtn' and method 'onViewClicked'");
        target.nextbtn = Utils.castView(view, R.id.nextbtn, "field 'nextbtn'", TextView.class);
        nextbtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.dotsIndicator = Utils.findRequiredViewAsType(source, R.id.dots_indicator, "field 'dotsIndicator'", DotsIndicator.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already cleared, so calling unbind a second time
        // throws instead of failing on the null view references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.skipbtn = null;
        target.viewpager = null;
        target.nextbtn = null;
        target.dotsIndicator = null;

        // Removing the listeners drops the references they hold to the activity, and the view
        // fields are nulled so unbind cannot act on them again.
        skipbtnView.setOnClickListener(null);
        skipbtnView = null;
        nextbtnView.setOnClickListener(null);
        nextbtnView = null;
    }
}
