package com.my.driver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.BindView;
import butterknife.ButterKnife;
import com.my.driver.adapter.LanguageListAdapter;
import com.my.driver.delivery.fuselocation.Constant;
import com.my.driver.interfaces.LanguageClick;
import com.my.driver.model.Language;

import java.util.ArrayList;

/**
 * The app's language: the choice is stored under Constant.SELECTED_LANGUAGE, which LanguageHelper
 * applies to every BaseActivity, and this screen is recreated in it.
 */
public class LanguageChooseActivity extends MyBaseActivity implements LanguageClick {
    @BindView(R.id.progressBar_account)
    ProgressBar picProgress;
    @BindView(R.id.ivWaiting)
    ImageView ivWaiting;
    @BindView(R.id.ivCheck)
    ImageView ivCheck;
    @BindView(R.id.ivAlarm)
    ImageView ivAlarm;
    @BindView(R.id.rvLanguage)
    RecyclerView rvLanguage;

    /**
     * Must name the same file as DeliveryApplication.MyPREFERENCES, which LanguageHelper reads;
     * otherwise the stored choice is never applied.
     */
    public final String MyPREFERENCES = "MyPrefs";
    public SharedPreferences sharedpreferences;
    // The app's texts exist in English only, so English is the one language it can show.
    private final ArrayList<Language> languages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_choose);
        ButterKnife.bind(this);
        setTitle(R.string.language);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        languages.add(new Language("English", "English", "en"));
        // None is checked while the app follows the device's language.
        int selectedPosition = -1;
        for (int i = 0; i < languages.size(); i++) {
            // An unset choice reads as "", which matches no code, so selectedPosition stays -1.
            // The loop does not break, so the last match wins.
            if (languages.get(i).getCode().equals(sharedpreferences.getString(Constant.SELECTED_LANGUAGE, ""))) {
                selectedPosition = i;
            }
        }
        rvLanguage.setLayoutManager(new LinearLayoutManager(this));
        rvLanguage.setAdapter(new LanguageListAdapter(this, languages, this, selectedPosition));
    }

    @Override
    public void onLanguageClick(int position) {
        // The code is what LanguageHelper turns into a Locale, and the name is kept for display.
        // apply() updates the in-memory values at once, so the recreated screen already reads the
        // new choice.
        sharedpreferences.edit()
                .putString(Constant.SELECTED_LANGUAGE, languages.get(position).getCode())
                .putString(Constant.LANGUAGE, languages.get(position).getName())
                .apply();
        // Rebuilds this screen so it comes up in the new language with the new entry checked.
        recreate();
    }
}
