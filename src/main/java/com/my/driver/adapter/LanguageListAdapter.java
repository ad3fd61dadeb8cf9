/*
 * Shows languages as rows with a title, a subtitle and a check mark on one selected row. The
 * selected index comes from the constructor and is compared with each position during binding. A
 * click on a row stores its index there and passes it to the LanguageClick callback, which owns
 * what happens next. Holder fields are filled through ButterKnife as each holder is built.
 */
package com.my.driver.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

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

public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.MyViewHolder> {
    public SharedPreferences sharedpreferences;
    public final String MyPREFERENCES = "MyPrefs";
    private Context mContext;
    /**
     * Index of the row drawn as checked; a value matching no position, such as -1, leaves every
     * row unchecked.
     */
    private int selectedPosition;
    private ArrayList<Language> languageArrayList;
    LanguageClick languageClick;


    public LanguageListAdapter(Context context, ArrayList<Language> languageList, LanguageClick languageClick, int selectedPosition) {
        this.mContext = context;
        this.languageArrayList = languageList;
        this.languageClick = languageClick;
        this.selectedPosition = selectedPosition;
        sharedpreferences = mContext.getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);

    }

    @NonNull
    @Override
    public LanguageListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_language_list, parent, false);

        return new LanguageListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageListAdapter.MyViewHolder holder, final int position) {

        holder.tvTitle.setText(languageArrayList.get(position).getName());
        holder.tvSubTitle.setText(languageArrayList.get(position).getNameLang());
        ColorStateList colorState = new ColorStateList(

                new int[][]{
                        new int[]{Color.parseColor(Constant.PRIMARY_COLOR_VALUE)}
                }, new int[]{Color.parseColor(Constant.PRIMARY_COLOR_VALUE)});

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only records the index and reports it; rows already on screen keep their checked
                // look until they are bound again.
                selectedPosition = position;
                languageClick.onLanguageClick(position);
            }
        });


        // Example: with selectedPosition 1, row 1 is checked and gets a tinted check mark on its
        // right, while rows 0 and 2 take the else branch.
        if (selectedPosition == position) {
            holder.rbLanguage.setChecked(true);
            Drawable wrapDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_checkmark_dummy));
            DrawableCompat.setTint(wrapDrawable, Color.parseColor(Constant.SECONDARY_COLOR_VALUE));
            holder.rbLanguage.setCompoundDrawablesWithIntrinsicBounds(null, null, wrapDrawable, null);

        } else {
            holder.rbLanguage.setChecked(false);
            // Both branches must set state because holders are recycled: a holder last bound as
            // the selected row would otherwise keep its check mark. Zero ids remove all compound
            // drawables.
            holder.rbLanguage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    @Override
    public int getItemCount() {
        return languageArrayList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.tvSubTitle)
        TextView tvSubTitle;
        @BindView(R.id.rbLanguage)
        CheckedTextView rbLanguage;
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
