/*
 * A two-button confirmation dialog set up by chained calls: setTitle and configure set the text
 * and label ids, setOnActionClickListener sets the callback, and onCreateDialog builds the
 * AlertDialog from those fields. The title, message and label ids survive recreation through the
 * saved-state bundle, but the listener does not. Each button reports its choice as one boolean,
 * and any dismissal resets LoginSignupActivity.flag_popup to 0.
 */
package com.my.driver.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.my.driver.LoginSignupActivity;
import com.my.driver.R;

public class AlertDialogFragment extends DialogFragment{
    private static final String STATE_TITLE_STRING = "title_string";
    private static final String STATE_MESSAGE_STRING = "message_string";
    private static final String STATE_NEGATIVE_STRING = "negative_string";
    private static final String STATE_POSITIVE_STRING = "positive_string";

    private CharSequence mTitle;
    private CharSequence mMessage;
    /**
     * String resource ids for the button labels, passed unchanged to the builder; both are 0 if
     * configure was never called.
     */
    private int mNegativeButton;
    private int mPositiveButton;
    private OnActionClickListener mActionListener;

    /**
     * Receives false from the negative button and true from the positive one.
     */
    public interface OnActionClickListener {
        void onActionClick(boolean actionFlag);
    }

    public AlertDialogFragment setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    /**
     * Returns this so it can be chained with setTitle before the dialog is shown.
     */
    public AlertDialogFragment configure(CharSequence message, int negativeButton, int positiveButton) {

        mMessage = message;
        mNegativeButton = negativeButton;
        mPositiveButton = positiveButton;
        return this;
    }

    public AlertDialogFragment setOnActionClickListener(OnActionClickListener listener) {
        mActionListener = listener;
        return this;
    }
  
   
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d("dialog", "onCreateDialog: new dialog");
        // The framework recreates the fragment without these fields, so they are read back from
        // the bundle that onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getCharSequence(STATE_TITLE_STRING);
            mMessage = savedInstanceState.getCharSequence(STATE_MESSAGE_STRING);
            mNegativeButton = savedInstanceState.getInt(STATE_NEGATIVE_STRING);
            mPositiveButton = savedInstanceState.getInt(STATE_POSITIVE_STRING);
        }
      
        return new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setNegativeButton(mNegativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is not saved, so after recreation it stays null and a click
                        // only closes the dialog.
                        if (mActionListener != null) {
                            mActionListener.onActionClick(false);
                        }
                    }
                })
                .setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mActionListener != null) {
                            mActionListener.onActionClick(true);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and the buttons exist only after that, so the colors are
        // set here.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.order_arrive_bg));
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.feedback_bad));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(STATE_TITLE_STRING, mTitle);
        outState.putCharSequence(STATE_MESSAGE_STRING, mMessage);
        outState.putInt(STATE_NEGATIVE_STRING, mNegativeButton);
        outState.putInt(STATE_POSITIVE_STRING, mPositiveButton);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether from a button, the back key or an outside touch.
        LoginSignupActivity.flag_popup = 0;
    }
}
