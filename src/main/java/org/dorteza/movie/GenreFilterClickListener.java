/*
 * Shows a single-choice dialog of genre labels when the bound view is tapped. It hands this
 * listener and the tapped view to a GenreOptionClickListener, which turns the chosen entry into a
 * genre id on the activity.
 */
package org.dorteza.movie;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

class GenreFilterClickListener  implements View.OnClickListener {
    final searchActivity activity;
    final String[] options;
    final List genres;
    GenreFilterClickListener(searchActivity filterActivity, String[] options, List genres) {
        this.activity = filterActivity;
        this.options = options;
        this.genres = genres;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("انتخاب ژانر");

        // The -1 leaves no entry checked, so each opening starts with nothing marked. A new option
        // listener is made per tap, bound to the tapped view.
        builder.setSingleChoiceItems(options, -1, new GenreOptionClickListener(this, v));

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
