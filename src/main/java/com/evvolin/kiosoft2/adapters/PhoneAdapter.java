/*
 * Feeds SimpleListAdapter a text list built from the countries, adapting this class's click
 * interface to the parent's.
 */
package com.evvolin.kiosoft2.adapters;

import android.content.Context;
import android.view.View;

import com.evvolin.kiosoft2.models.country_info_model;

import java.util.ArrayList;
import java.util.List;

/** Countries as "name (+code)"; the current one is marked. */
public class PhoneAdapter extends SimpleListAdapter {

    public interface onUserItemClickListener {
        void onUserItemClick(View v, int position);
    }

    public PhoneAdapter(Context context, int current, List<country_info_model> countries, onUserItemClickListener listener) {
        super(context, current, names(countries), listener::onUserItemClick);
    }

    private static List<String> names(List<country_info_model> countries) {
        List<String> names = new ArrayList<>();
        for (country_info_model country : countries) {
            // Each country becomes one text in the same order, e.g. name "Canada" with code "1"
            // gives "Canada (+1)", so row positions match the country list.
            names.add(country.getName() + " (+" + country.getCode() + ")");
        }
        return names;
    }
}
