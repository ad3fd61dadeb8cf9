/*
 * Lets the driver view and change the dispatcher support number kept in the "MyPrefs" preferences
 * file, the same file DeliveryApplication opens. The field is prefilled from the stored value.
 * Submit saves the text, returns it trimmed to the calling activity under the DISPATCH_NUMBER
 * extra with the DISPATCH_NUMBER_EDIT result code, and closes; the slide button closes with no
 * result set.
 */
package com.my.driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.my.driver.delivery.fuselocation.Constant;

public class DispatcherNumberActivity extends AppCompatActivity {

    ImageView btn_slide;
    TextView textView_actionbar_title;
    TextView tvSubmit;
    private EditText etNumber;
    /**
     * Shared Preferences
     **/
    public final String  MyPREFERENCES = "MyPrefs";
    public SharedPreferences sharedpreferences;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatcher_number);
        mContext = this;
        initView();
    }

    /**
     * Binds the views, then opens the preferences before the prefill and the submit listener read
     * them; an empty string is shown when no number has been saved.
     */
    private void initView() {
        etNumber = findViewById(R.id.et_dispatcher_phone_number);
        btn_slide = findViewById(R.id.btn_slide);
        tvSubmit = findViewById(R.id.tv_submit);
        textView_actionbar_title = findViewById(R.id.textView_actionbar_title);
        textView_actionbar_title.setText(getString(R.string.dispatcher_contact));
        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = sharedpreferences.edit();
                // Stores the text as typed; apply writes asynchronously, so finish does not wait
                // for the disk.
                editor.putString("dispatcher_support_number", etNumber.getText().toString());
                editor.apply();
                // The caller reads the trimmed number from the result intent under
                // Constant.DISPATCH_NUMBER.
                setResult(Constant.DISPATCH_NUMBER_EDIT, new Intent().putExtra(Constant.DISPATCH_NUMBER, etNumber.getText().toString().trim()));
                finish();

            }
        });

        btn_slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        etNumber.setText(sharedpreferences.getString("dispatcher_support_number", ""));

        // Wraps the button background so the tint also applies on older versions, then colours it
        // with the primary colour from Constant.
        Drawable enableDrawable = AppCompatResources.getDrawable(DispatcherNumberActivity.this, R.drawable.tv_sign_in_enable_true_dummy);
        Drawable wrappedEnable = DrawableCompat.wrap(enableDrawable);

        DrawableCompat.setTint(wrappedEnable, Color.parseColor(Constant.PRIMARY_COLOR_VALUE));
        tvSubmit.setBackground(wrappedEnable);

    }
}
