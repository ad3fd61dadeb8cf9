/*
 * Lists navigation address type choices as checkable rows with a divider, and marks one row as
 * selected with a tinted check mark. The selected index is seeded by the constructor and compared
 * with each position during binding. Tapping a row's option view stores that index and forwards it
 * to NavigationAddressTypeClick. Entries reuse the Language model, of which only the name is
 * shown.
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
import com.my.driver.interfaces.NavigationAddressTypeClick;
import com.my.driver.model.Language;

import java.util.ArrayList;

public class NavigationAddressTypeAdapter extends RecyclerView.Adapter<NavigationAddressTypeAdapter.MyViewHolder> {
    public SharedPreferences sharedpreferences;
    public final String MyPREFERENCES = "MyPrefs";
    private Context mContext;
    private int selectedPosition;
    private ArrayList<Language> navigationMapAddressTypeArrayList;
    private NavigationAddressTypeClick addressTypeClick;


    public NavigationAddressTypeAdapter(Context context, ArrayList<Language> navigationMapAddressTypeArrayList, NavigationAddressTypeClick addressTypeClick, int selectedPosition) {
        this.mContext = context;
        this.navigationMapAddressTypeArrayList = navigationMapAddressTypeArrayList;
        this.addressTypeClick = addressTypeClick;
        this.selectedPosition = selectedPosition;
        sharedpreferences = mContext.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);

    }

    @NonNull
    @Override
    public NavigationAddressTypeAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Shares the row_navigation layout with NavigationOptionAdapter; that layout must contain
        // rbNavigationOption and view1, or holder creation fails in ButterKnife.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_navigation, parent, false);

        return new NavigationAddressTypeAdapter.MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull NavigationAddressTypeAdapter.MyViewHolder holder, final int position) {
        // Hides the divider only at index 2, so this assumes index 2 is the last row; with more rows,
        // later ones keep it and index 2 loses it.
        if (position == 2)
        {
            holder.divider.setVisibility(View.GONE);
        }
        else{
            // Resetting to VISIBLE is needed because a recycled holder may come from index 2 with
            // the divider gone.
            holder.divider.setVisibility(View.VISIBLE);
        }

        // The listener sits on the option view rather than on itemView, so only taps that reach
        // the option view are reported.
        holder.rbNavigationOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stores the index for later binds and reports it; rows already shown keep their
                // old checked state until rebound.
                selectedPosition = position;
                addressTypeClick.onNavigationAddressTypeClick(position);

            }
        });
        holder.rbNavigationOption.setText(navigationMapAddressTypeArrayList.get(position).getName());


        // Example: with selectedPosition 0 and three entries, row 0 is checked and shows the check
        // mark, while rows 1 and 2 are unchecked with no drawables.
        if (selectedPosition == position) {
            holder.rbNavigationOption.setChecked(true);
            // DrawableCompat.wrap lets setTint apply on older API levels; Color.parseColor throws
            // IllegalArgumentException if the constant is not a valid colour string.
            Drawable wrapDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_checkmark_dummy));
            DrawableCompat.setTint(wrapDrawable, Color.parseColor(Constant.SECONDARY_COLOR_VALUE));
            holder.rbNavigationOption.setCompoundDrawablesWithIntrinsicBounds(null, null, wrapDrawable, null);

        } else {
            holder.rbNavigationOption.setChecked(false);
            // Clearing here matters for recycled holders that were last bound as the selected row.
            holder.rbNavigationOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    @Override
    public int getItemCount() {
        // The count follows the list passed in, which the adapter holds as given, so changes the
        // caller makes show up only after a notify call.
        return navigationMapAddressTypeArrayList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rbNavigationOption)
        CheckedTextView rbNavigationOption;
        @BindView(R.id.view1)
        View divider;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
