/*
 * Lists navigation options as checkable rows with a divider, using the same row layout and binding
 * steps as NavigationAddressTypeAdapter. One index is held as selected, seeded by the constructor
 * and updated by taps on a row's option view. Each bind checks the row whose position equals it.
 * Taps are reported through LanguageClick.onLanguageClick, so the caller receives only the tapped
 * index.
 */
package com.my.driver.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.driver.R;
import com.my.driver.delivery.fuselocation.Constant;
import com.my.driver.interfaces.LanguageClick;
import com.my.driver.model.Language;

import java.util.ArrayList;

public class NavigationOptionAdapter extends RecyclerView.Adapter<NavigationOptionAdapter.MyViewHolder> {
    public SharedPreferences sharedpreferences;
    public final String MyPREFERENCES = "MyPrefs";
    private Context mContext;
    /**
     * Selected row index; a value matching no position, such as -1, draws every row unchecked.
     */
    private int selectedPosition;
    private ArrayList<Language> navigationOptionList;
    private LanguageClick languageClick;


    public NavigationOptionAdapter(Context context, ArrayList<Language> navigationOptionList, LanguageClick languageClick, int selectedPosition) {
        this.mContext = context;
        this.navigationOptionList = navigationOptionList;
        this.languageClick = languageClick;
        this.selectedPosition = selectedPosition;
        sharedpreferences = mContext.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);

    }

    @NonNull
    @Override
    public NavigationOptionAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_navigation, parent, false);

        return new NavigationOptionAdapter.MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull NavigationOptionAdapter.MyViewHolder holder, final int position) {
        // The divider goes away only at index 2, which works only when index 2 is the final row.
        if (position == 2)
        {
            holder.divider.setVisibility(View.GONE);
        }
        else{
            // Needed for recycled holders: one last bound at index 2 arrives with its divider
            // gone.
            holder.divider.setVisibility(View.VISIBLE);
        }


        holder.rbNavigationOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saves the index for the next bind and reports it; visible rows change their
                // check only when rebound.
                selectedPosition = position;
                languageClick.onLanguageClick(position);

            }
        });
        holder.rbNavigationOption.setText(navigationOptionList.get(position).getName());


        // Example: with selectedPosition 2, the last of three rows shows the check mark and has no
        // divider, while rows 0 and 1 keep dividers and no check.
        if (selectedPosition == position) {
            holder.rbNavigationOption.setChecked(true);
            Drawable wrapDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_checkmark_dummy));
            DrawableCompat.setTint(wrapDrawable, Color.parseColor(Constant.SECONDARY_COLOR_VALUE));
            holder.rbNavigationOption.setCompoundDrawablesWithIntrinsicBounds(null, null, wrapDrawable, null);

        } else {
            holder.rbNavigationOption.setChecked(false);
            // Passing zero resource ids removes every compound drawable, including a check mark
            // left from an earlier bind.
            holder.rbNavigationOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    @Override
    public int getItemCount() {
        return navigationOptionList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rbNavigationOption)
        CheckedTextView rbNavigationOption;
        @BindView(R.id.view1)
        View divider;

        public MyViewHolder(View itemView) {
            super(itemView);
            // ButterKnife looks up the generated NavigationOptionAdapter$MyViewHolder_ViewBinding
            // for this class and fills rbNavigationOption and divider before any bind.
            ButterKnife.bind(this, itemView);

        }
    }
}
