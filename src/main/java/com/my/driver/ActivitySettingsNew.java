package com.my.driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.BindView;
import butterknife.ButterKnife;
import com.my.driver.adapter.NavigationAddressTypeAdapter;
import com.my.driver.adapter.NavigationOptionAdapter;
import com.my.driver.delivery.fuselocation.Constant;
import com.my.driver.interfaces.LanguageClick;
import com.my.driver.interfaces.NavigationAddressTypeClick;
import com.my.driver.model.Language;

import java.util.ArrayList;

/**
 * The navigation app and whether it is sent addresses or coordinates, stored under the keys
 * OrderActivity and OrderListAdapter read, and the dispatcher number.
 */
public class ActivitySettingsNew extends MyBaseActivity implements LanguageClick, NavigationAddressTypeClick {
    @BindView(R.id.progressBar_account)
    ProgressBar picProgress;
    @BindView(R.id.ivWaiting)
    ImageView ivWaiting;
    @BindView(R.id.ivCheck)
    ImageView ivCheck;
    @BindView(R.id.ivAlarm)
    ImageView ivAlarm;

    public final String MyPREFERENCES = "MyPrefs";
    public SharedPreferences sharedpreferences;
    RecyclerView rvNavigationOption, rvAddressType;
    ConstraintLayout clDispatcherNumber;
    TextView tvDispatcherNumber;
    private final ArrayList<Language> navigationOptions = new ArrayList<>();
    private final ArrayList<Language> addressTypes = new ArrayList<>();
    private NavigationOptionAdapter navigationOptionAdapter;
    private NavigationAddressTypeAdapter navigationAddressTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_new);
        ButterKnife.bind(this);
        setTitle(R.string.setting);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        rvNavigationOption = findViewById(R.id.rvNavigationOption);
        rvAddressType = findViewById(R.id.rvAddressType);
        clDispatcherNumber = findViewById(R.id.cl_dispatcher_number);
        tvDispatcherNumber = findViewById(R.id.tv_dispatcher_number);

        // Google Maps is the default and has no flag of its own.
        navigationOptions.add(new Language(getString(R.string.google_maps), "", ""));
        navigationOptions.add(new Language(getString(R.string.waze), "", Constant.WAZE_STATUS));
        navigationOptions.add(new Language(getString(R.string.yandex), "", Constant.YANDEX_STATUS));
        navigationOptions.add(new Language(getString(R.string.two_gis), "", Constant.GIS_STATUS));
        // Checked in the order the order screens check the flags; none set means Google Maps.
        int selectedOption = 0;
        for (int i = 1; i < navigationOptions.size(); i++) {
            if (sharedpreferences.getString(navigationOptions.get(i).getCode(), "").equals("1")) {
                selectedOption = i;
                break;
            }
        }
        navigationOptionAdapter = new NavigationOptionAdapter(this, navigationOptions, this, selectedOption);
        rvNavigationOption.setLayoutManager(new LinearLayoutManager(this));
        rvNavigationOption.setAdapter(navigationOptionAdapter);

        // Each row's code is the stored value: "1" navigates by address, "0" by coordinates.
        addressTypes.add(new Language(getString(R.string.by_coordinates), "", "0"));
        addressTypes.add(new Language(getString(R.string.by_address), "", "1"));
        navigationAddressTypeAdapter = new NavigationAddressTypeAdapter(this, addressTypes, this,
                sharedpreferences.getString(Constant.ADDRESS_STATUS, "").equals("1") ? 1 : 0);
        rvAddressType.setLayoutManager(new LinearLayoutManager(this));
        rvAddressType.setAdapter(navigationAddressTypeAdapter);

        tvDispatcherNumber.setText(sharedpreferences.getString(Constant.DISPATCHER_SUPPORT_NUMBER, ""));
        clDispatcherNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ActivitySettingsNew.this, DispatcherNumberActivity.class), Constant.DISPATCH_NUMBER_EDIT);
            }
        });
    }

    @Override
    public void onLanguageClick(int position) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        for (int i = 1; i < navigationOptions.size(); i++) {
            editor.putString(navigationOptions.get(i).getCode(), i == position ? "1" : "0");
        }
        editor.apply();
        navigationOptionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNavigationAddressTypeClick(int position) {
        sharedpreferences.edit().putString(Constant.ADDRESS_STATUS, addressTypes.get(position).getCode()).apply();
        navigationAddressTypeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.DISPATCH_NUMBER_EDIT && resultCode == Constant.DISPATCH_NUMBER_EDIT) {
            String number = data.getStringExtra(Constant.DISPATCH_NUMBER);
            sharedpreferences.edit().putString(Constant.DISPATCHER_SUPPORT_NUMBER, number).apply();
            tvDispatcherNumber.setText(number);
        }
    }
}
