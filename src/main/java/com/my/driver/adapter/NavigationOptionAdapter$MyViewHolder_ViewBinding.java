package com.my.driver.adapter;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.driver.R;

/**
 * Binds the option text and divider into the holder; missing ids or a non-CheckedTextView option
 * fail when the holder is created.
 */
public class NavigationOptionAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private NavigationOptionAdapter.MyViewHolder target;

  public NavigationOptionAdapter$MyViewHolder_ViewBinding(NavigationOptionAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.rbNavigationOption = Utils.findRequiredViewAsType(source, R.id.rbNavigationOption, "field 'rbNavigationOption'", CheckedTextView.class);
    target.divider = Utils.findRequiredView(source, R.id.view1, "field 'divider'");
  }

  @Override
  public void unbind() {
    NavigationOptionAdapter.MyViewHolder target = this.target;
    // Unbinding a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeated unbind is caught by the check above.
    this.target = null;

    target.rbNavigationOption = null;
    target.divider = null;
  }
}
