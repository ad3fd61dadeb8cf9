/*
 * Binds the single clProgress overlay of a ChangePasswordActivity by id when constructed and nulls
 * it on unbind, which may run only once.
 */
package com.my.driver;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    // Throws at bind time if cl_progress is missing or is not a ConstraintLayout.
    target.clProgress = Utils.findRequiredViewAsType(source, R.id.cl_progress, "field 'clProgress'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // target is cleared first, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clProgress = null;
  }
}
