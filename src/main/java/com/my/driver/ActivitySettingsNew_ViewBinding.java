/*
 * Binds four views of an ActivitySettingsNew by id into its fields when constructed and nulls them
 * again on unbind, which may run only once; no click handlers are wired.
 */
package com.my.driver;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivitySettingsNew_ViewBinding implements Unbinder {
  private ActivitySettingsNew target;

  public ActivitySettingsNew_ViewBinding(ActivitySettingsNew target) {
    // The decor view makes the whole window the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  public ActivitySettingsNew_ViewBinding(ActivitySettingsNew target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here, naming the field.
    target.picProgress = Utils.findRequiredViewAsType(source, R.id.progressBar_account, "field 'picProgress'", ProgressBar.class);
    target.ivWaiting = Utils.findRequiredViewAsType(source, R.id.ivWaiting, "field 'ivWaiting'", ImageView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
    target.ivAlarm = Utils.findRequiredViewAsType(source, R.id.ivAlarm, "field 'ivAlarm'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivitySettingsNew target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picProgress = null;
    target.ivWaiting = null;
    target.ivCheck = null;
    target.ivAlarm = null;
  }
}
