/*
 * Backs a country spinner whose first row is the hint "Country", followed by entries of the form
 * "code,region". Rows show the region's localized country name. The closed spinner also writes the
 * matching dialing code, prefixed with "+", into a separate TextView, or clears it when the hint
 * is selected.
 */
package com.jallerex.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallerex.android.R;
import com.jallerex.android.app_config.ChangeFont;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class CountriesNameListAdapter extends ArrayAdapter<String> {
    private static final String HINT = "Country";

    private Context context;
    private TextView countryCodeTextView;

    public CountriesNameListAdapter(Context context, String[] countryCodes, TextView countryCodeTextView) {
        super(context, R.layout.gender_spinner_text, withHint(countryCodes));
        this.context = context;
        this.countryCodeTextView = countryCodeTextView;
    }

    private static ArrayList<String> withHint(String[] countryCodes) {
        ArrayList<String> items = new ArrayList<>();
        items.add(HINT);
        items.addAll(Arrays.asList(countryCodes));
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = bindRow(position, convertView, parent);
        // getView draws the selected item, so the code field follows the selection. For "44,GB"
        // the row shows the country name for GB and the field shows "+44"; the hint row is tinted
        // and empties the field.
        if (position == 0) {
            text.setTextColor(Color.parseColor("#75a9ef"));
            countryCodeTextView.setText("");
        } else {
            text.setTextColor(Color.parseColor("#ffffff"));
            countryCodeTextView.setText("+" + getItem(position).split(",")[0].trim());
        }
        return text;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    private TextView bindRow(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.gender_spinner_text, parent, false));
        if (position == 0) {
            text.setText(HINT);
        } else {
            // Each entry needs a comma; the part after it is used as a region code for Locale,
            // whose display name follows the device language.
            String region = getItem(position).split(",")[1].trim();
            text.setText(new Locale("", region).getDisplayCountry());
        }
        new ChangeFont<>(text, context, "roboto_light.ttf");
        return text;
    }
}
