/*
 * Wires the three views of a language row into a LanguageListAdapter.MyViewHolder when the holder
 * is built, and nulls those fields again on unbind. The row must hold all three ids, and unbind
 * may run only once per binding.
 */
package com.my.driver.adapter;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.driver.R;

public class LanguageListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private LanguageListAdapter.MyViewHolder target;

  public LanguageListAdapter$MyViewHolder_ViewBinding(LanguageListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Throws while the holder is being created if the id is missing or is not a CheckedTextView,
    // so layout mistakes surface before any bind.
    target.rbLanguage = Utils.findRequiredViewAsType(source, R.id.rbLanguage, "field 'rbLanguage'", CheckedTextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    LanguageListAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbLanguage = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
  }
}
