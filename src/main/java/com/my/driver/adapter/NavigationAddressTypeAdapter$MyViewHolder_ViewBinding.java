package com.my.driver.adapter;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.driver.R;

/**
 * Binds the option text and divider into the holder; the divider is looked up without a type check since
 * it is held as a plain View.
 */
public class NavigationAddressTypeAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private NavigationAddressTypeAdapter.MyViewHolder target;

  public NavigationAddressTypeAdapter$MyViewHolder_ViewBinding(
      NavigationAddressTypeAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.rbNavigationOption = Utils.findRequiredViewAsType(source, R.id.rbNavigationOption, "field 'rbNavigationOption'", CheckedTextView.class);
    target.divider = Utils.findRequiredView(source, R.id.view1, "field 'divider'");
  }

  @Override
  public void unbind() {
    NavigationAddressTypeAdapter.MyViewHolder target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so a repeated call is caught above.
    this.target = null;

    target.rbNavigationOption = null;
    target.divider = null;
  }
}
