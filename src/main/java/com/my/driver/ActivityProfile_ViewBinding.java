/*
 * Connects an ActivityProfile to the views in its layout through ButterKnife's Unbinder contract.
 * The constructor looks up each required view by id, checks its type and writes it into the
 * activity's field, then wires the save button's clicks to saveProfile. unbind reverses this,
 * nulling every field and detaching the click listener. It may run only after construction and
 * only once, since a second call throws.
 */
package com.my.driver;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

public class ActivityProfile_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private ActivityProfile target;

  /**
   * Kept only so unbind can remove the click listener from the save button after the activity's
   * fields have been nulled.
   */
  private View buttonProfileSaveView;

  public ActivityProfile_ViewBinding(ActivityProfile target) {
    // Uses the window's decor view as the search root, so every id below is looked up across the
    // whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityProfile_ViewBinding(final ActivityProfile target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, and the quoted text
    // names the field in that error. A layout change therefore fails here at bind time rather than
    // later as a null.
    target.profile_name = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'profile_name'", EditText.class);
    target.profile_email = Utils.findRequiredViewAsType(source, R.id.textView_email, "field 'profile_email'", EditText.class);
    target.profile_phone = Utils.findRequiredViewAsType(source, R.id.textView_phone, "field 'profile_phone'", EditText.class);
    target.profile_model = Utils.findRequiredViewAsType(source, R.id.editText_model, "field 'profile_model'", EditText.class);
    target.profile_plate = Utils.findRequiredViewAsType(source, R.id.editText_plate, "field 'profile_plate'", EditText.class);
    target.profile_city = Utils.findRequiredViewAsType(source, R.id.editText_city, "field 'profile_city'", EditText.class);
    target.personalId = Utils.findRequiredViewAsType(source, R.id.textView_personal_id, "field 'personalId'", EditText.class);
    target.profile_spinner_vehicle = Utils.findRequiredViewAsType(source, R.id.spinner_vehicle, "field 'profile_spinner_vehicle'", Spinner.class);
    target.profile_state = Utils.findRequiredViewAsType(source, R.id.spinner_state, "field 'profile_state'", EditText.class);
    target.ivWaiting = Utils.findRequiredViewAsType(source, R.id.ivWaiting, "field 'ivWaiting'", ImageView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
    target.ivAlarm = Utils.findRequiredViewAsType(source, R.id.ivAlarm, "field 'ivAlarm'", ImageView.class);
    target.clProgress = Utils.findRequiredViewAsType(source, R.id.cl_progress, "field 'clProgress'", ConstraintLayout.class);
    target.clProgressImage = Utils.findRequiredViewAsType(source, R.id.cl_progress_image, "field 'clProgressImage'", ConstraintLayout.class);
    // The save button is looked up once as a plain view and then cast, so one instance becomes the
    // field, the listener host and buttonProfileSaveView.
    view = Utils.findRequiredView(source, R.id.button_profile_save, "field 'button_profile_save' and method 'saveProfile'");
    target.button_profile_save = Utils.castView(view, R.id.button_profile_save, "field 'button_profile_save'", Button.class);
    buttonProfileSaveView = view;
    // The debouncing listener drops taps that arrive while an earlier one is still being handled,
    // so a fast double tap calls saveProfile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveProfile(p0);
      }
    });
    target.cvChangePassword = Utils.findRequiredViewAsType(source, R.id.cvChangePassword, "field 'cvChangePassword'", CardView.class);
    target.cvCamera = Utils.findRequiredViewAsType(source, R.id.cv_camera, "field 'cvCamera'", CardView.class);
    target.cvChoosePhoto = Utils.findRequiredViewAsType(source, R.id.cv_choose_photo, "field 'cvChoosePhoto'", CardView.class);
    target.rivProfile = Utils.findRequiredViewAsType(source, R.id.riv_profile, "field 'rivProfile'", RoundedImageView.class);
  }

  @Override
  public void unbind() {
    ActivityProfile target = this.target;
    // Clearing target first means a second unbind call fails here instead of touching the activity
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profile_name = null;
    target.profile_email = null;
    target.profile_phone = null;
    target.profile_model = null;
    target.profile_plate = null;
    target.profile_city = null;
    target.personalId = null;
    target.profile_spinner_vehicle = null;
    target.profile_state = null;
    target.ivWaiting = null;
    target.ivCheck = null;
    target.ivAlarm = null;
    target.clProgress = null;
    target.clProgressImage = null;
    target.button_profile_save = null;
    target.cvChangePassword = null;
    target.cvCamera = null;
    target.cvChoosePhoto = null;
    target.rivProfile = null;

    // Removing the listener releases the anonymous class's reference to the activity, which the
    // button would otherwise keep.
    buttonProfileSaveView.setOnClickListener(null);
    buttonProfileSaveView = null;
  }
}
