/*
 * Connects InterestedInActivity to its layout. The constructor stores the three checkbox
 * ImageViews and the ad container in the activity's fields. It also gives the back button and the
 * three option layouts click listeners that all forward to onViewClicked, which then switches on
 * the view id. Those four views are kept in fields so that unbind can detach their listeners
 * later. unbind clears everything and works only once.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;

public class InterestedInActivity_ViewBinding implements Unbinder {
    private InterestedInActivity target;

    private View backbtnView;

    private View malelayoutView;

    private View femalelayoutView;

    private View bothlayoutView;

    public InterestedInActivity_ViewBinding(InterestedInActivity target) {
        // Uses the window's decor view as the root, so setContentView must already have run, or
        // the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public InterestedInActivity_ViewBinding(final InterestedInActivity target, View source) {
        this.target = target;

        View view;
        // The lookup throws if the id is missing or the view has another type. The quoted
        // description appears only in that error message.
        target.malecheckbox = Utils.findRequiredViewAsType(source, R.id.malecheckbox, "field 'malecheckbox'", ImageView.class);
        target.femalecheckbox = Utils.findRequiredViewAsType(source, R.id.femalecheckbox, "field 'femalecheckbox'", ImageView.class);
        target.bothcheckbox = Utils.findRequiredViewAsType(source, R.id.bothcheckbox, "field 'bothcheckbox'", ImageView.class);
        target.adViewContainer = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'adViewContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.backbtn, "method 'onViewClicked'");
        backbtnView = view;
        // ButterKnife's debouncing listener ignores a second click that arrives before the first
        // has been handled, so a quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.malelayout, "method 'onViewClicked'");
        malelayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.femalelayout, "method 'onViewClicked'");
        femalelayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bothlayout, "method 'onViewClicked'");
        bothlayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        InterestedInActivity target = this.target;
        // target is cleared before anything else, so a second unbind call hits this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.malecheckbox = null;
        target.femalecheckbox = null;
        target.bothcheckbox = null;
        target.adViewContainer = null;

        // Removing the listeners stops these views from keeping the anonymous listeners, and
        // through them the activity, reachable.
        backbtnView.setOnClickListener(null);
        backbtnView = null;
        malelayoutView.setOnClickListener(null);
        malelayoutView = null;
        femalelayoutView.setOnClickListener(null);
        femalelayoutView = null;
        bothlayoutView.setOnClickListener(null);
        bothlayoutView = null;
    }
}
