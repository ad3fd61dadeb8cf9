package com.my.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.BindView;
import butterknife.ButterKnife;

public class LanguageChooseActivity extends MyBaseActivity {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_choose);
        ButterKnife.bind(this);
    }
}
