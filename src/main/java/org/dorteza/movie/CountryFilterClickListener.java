/*
 * Shows a single-choice dialog of country labels when the bound view is tapped. It passes this
 * listener and the tapped view to a CountryOptionClickListener, which turns the chosen entry into
 * a country id on the activity.
 */
package org.dorteza.movie;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

class CountryFilterClickListener  implements View.OnClickListener {
    final searchActivity activity;
    final String[] options;
    final List countries;
    CountryFilterClickListener(searchActivity filterActivity, String[] options, List countries) {
        this.activity = filterActivity;
        this.options = options;
        this.countries = countries;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("انتخاب کشور");

        // The -1 leaves no entry checked, so every opening starts with nothing marked. A new
        // option listener is made per tap, bound to the view that was tapped.
        builder.setSingleChoiceItems(options, -1, new CountryOptionClickListener(this, v));

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
