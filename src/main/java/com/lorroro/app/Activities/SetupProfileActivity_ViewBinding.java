/*
 * Connects a SetupProfileActivity to the views of its layout and routes five of those views'
 * clicks into its onViewClicked method. The constructor looks up each view under the given source
 * view by id, stores it in the activity's field, and, for the clickable ones, keeps a private
 * reference and installs a listener. unbind() undoes this by clearing the activity's fields and
 * detaching every listener it installed, so it relies on the constructor having run first and may
 * be called only once.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;

public class SetupProfileActivity_ViewBinding<T extends SetupProfileActivity> implements Unbinder {
    /**
     * The bound activity; it is set to null by unbind(), which is how a second unbind() is
     * detected.
     */
    protected T target;
    /**
     * Views that received a click listener are kept here so that unbind() can remove exactly those
     * listeners, even after the activity's own fields are cleared.
     */
    private View ageedttxtView;
    private View malelayoutView;
    private View femalelayoutView;
    private View otherlayoutView;
    private View nextbtnView;

    /**
     * Each required lookup throws if the id is missing or the view has the wrong type, and the
     * quoted description names the field and method in that error.
     */
    public SetupProfileActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.nicknameedttxt = Utils.findRequiredViewAsType(source, R.id.nicknameedttxt, "field 'nicknameedttxt'", EditText.class);
        // For clickable views the raw view is fetched once and reused both for the typed field and
        // for the listener.
        view = Utils.findRequiredView(source, R.id.ageedttxt, "field 'ageedttxt' and method 'onViewClicked'");
        target.ageedttxt = Utils.castView(view, R.id.ageedttxt, "field 'ageedttxt'", TextView.class);
        ageedttxtView = view;
        // The debouncing listener filters out rapid repeat clicks before forwarding to the
        // activity, which then tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The gender labels are only stored; their clicks come through the surrounding layouts
        // bound just after each one.
        target.malebtn = Utils.findRequiredViewAsType(source, R.id.malebtn, "field 'malebtn'", TextView.class);
        view = Utils.findRequiredView(source, R.id.malelayout, "field 'malelayout' and method 'onViewClicked'");
        target.malelayout = Utils.castView(view, R.id.malelayout, "field 'malelayout'", LinearLayout.class);
        malelayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.femalebtn = Utils.findRequiredViewAsType(source, R.id.femalebtn, "field 'femalebtn'", TextView.class);
        view = Utils.findRequiredView(source, R.id.femalelayout, "field 'femalelayout' and method 'onViewClicked'");
        target.femalelayout = Utils.castView(view, R.id.femalelayout, "field 'femalelayout'", LinearLayout.class);
        femalelayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.otherbtn = Utils.findRequiredViewAsType(source, R.id.otherbtn, "field 'otherbtn'", TextView.class);
        view = Utils.findRequiredView(source, R.id.otherlayout, "field 'otherlayout' and method 'onViewClicked'");
        target.otherlayout = Utils.castView(view, R.id.otherlayout, "field 'otherlayout'", LinearLayout.class);
        otherlayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.nextbtn, "field 'nextbtn' and method 'onViewClicked'");
        target.nextbtn = Utils.castView(view, R.id.nextbtn, "field 'nextbtn'", TextView.class);
        nextbtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call fails here instead of touching listener views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.nicknameedttxt = null;
        target.ageedttxt = null;
        target.malebtn = null;
        target.malelayout = null;
        target.femalebtn = null;
        target.femalelayout = null;
        target.otherbtn = null;
        target.otherlayout = null;
        target.nextbtn = null;
        target.coordinatorlayout = null;

        // Removing the listeners drops the anonymous classes' hold on the activity, so the views
        // no longer reach it after unbinding.
        ageedttxtView.setOnClickListener(null);
        ageedttxtView = null;
        malelayoutView.setOnClickListener(null);
        malelayoutView = null;
        femalelayoutView.setOnClickListener(null);
        femalelayoutView = null;
        otherlayoutView.setOnClickListener(null);
        otherlayoutView = null;
        nextbtnView.setOnClickListener(null);
        nextbtnView = null;

        this.target = null;
    }
}
