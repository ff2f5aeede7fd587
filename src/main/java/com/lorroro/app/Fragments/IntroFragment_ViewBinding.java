/*
 * Binds IntroFragment's image, title and content views by id once the fragment's layout is
 * inflated; a missing or mistyped view fails in the constructor. unbind nulls all three fields and
 * the target, so calling it twice throws IllegalStateException.
 */
package com.lorroro.app.Fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorroro.app.R;

public class IntroFragment_ViewBinding<T extends IntroFragment> implements Unbinder {
  protected T target;

  public IntroFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.imageview = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'imageview'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageview = null;
    target.title = null;
    target.content = null;

    this.target = null;
  }
}
