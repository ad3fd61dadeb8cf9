/*
 * Connects LanguageChooseActivity's progress bar, three image views and language list to views
 * found by id, and clears them on unbind. With no root view given, it searches the activity's
 * decor view.
 */
package com.my.driver;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LanguageChooseActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a second unbind throws IllegalStateException.
     */
    private LanguageChooseActivity target;

    public LanguageChooseActivity_ViewBinding(LanguageChooseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LanguageChooseActivity_ViewBinding(LanguageChooseActivity target, View source) {
        this.target = target;

        // Fails straight away if the id is missing or the view has another type, and names the
        // field in the message.
        target.picProgress = Utils.findRequiredViewAsType(source, R.id.progressBar_account, "field 'picProgress'", ProgressBar.class);
        target.ivWaiting = Utils.findRequiredViewAsType(source, R.id.ivWaiting, "field 'ivWaiting'", ImageView.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
        target.ivAlarm = Utils.findRequiredViewAsType(source, R.id.ivAlarm, "field 'ivAlarm'", ImageView.class);
        target.rvLanguage = Utils.findRequiredViewAsType(source, R.id.rvLanguage, "field 'rvLanguage'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LanguageChooseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picProgress = null;
        target.ivWaiting = null;
        target.ivCheck = null;
        target.ivAlarm = null;
        target.rvLanguage = null;
    }
}
