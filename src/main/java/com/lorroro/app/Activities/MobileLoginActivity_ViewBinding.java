/*
 * Connects MobileLoginActivity to its layout. The constructor stores both EditTexts, the continue
 * button and the coordinator layout in the activity's fields. The continue button's debounced
 * listener calls the no-argument onViewClicked. unbind clears the fields and that single listener,
 * and it works only once.
 */
package com.lorroro.app.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorroro.app.R;

public class MobileLoginActivity_ViewBinding implements Unbinder {
    private MobileLoginActivity target;

    private View buttonContinueView;

    public MobileLoginActivity_ViewBinding(MobileLoginActivity target) {
        // Uses the window's decor view as the root, so setContentView must already have run, or
        // the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public MobileLoginActivity_ViewBinding(final MobileLoginActivity target, View source) {
        this.target = target;

        View view;
        target.editTextCountryCode = Utils.findRequiredViewAsType(source, R.id.editTextCountryCode, "field 'editTextCountryCode'", EditText.class);
        target.editTextPhone = Utils.findRequiredViewAsType(source, R.id.editTextPhone, "field 'editTextPhone'", EditText.class);
        // The button is looked up once. That one view is cast to TextView for the field and given
        // the click listener, and the cast throws if its type differs.
        view = Utils.findRequiredView(source, R.id.buttonContinue, "field 'buttonContinue' and method 'onViewClicked'");
        target.buttonContinue = Utils.castView(view, R.id.buttonContinue, "field 'buttonContinue'", TextView.class);
        buttonContinueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
        MobileLoginActivity target = this.target;
        // target is cleared before the fields, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editTextCountryCode = null;
        target.editTextPhone = null;
        target.buttonContinue = null;
        target.coordinatorlayout = null;

        // Detaching the listener stops the button from keeping the activity reachable after
        // unbinding.
        buttonContinueView.setOnClickListener(null);
        buttonContinueView = null;
    }
}
