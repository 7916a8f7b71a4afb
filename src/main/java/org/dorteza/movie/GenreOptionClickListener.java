/*
 * Applies a tapped entry of the genre dialog: it puts the entry's label in the tapped view, stores
 * the matching genre id (or 0 for the first entry) in the activity's genreId, and dismisses the
 * dialog.
 */
package org.dorteza.movie;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.dorteza.movie.models.single_details.Genre;

class GenreOptionClickListener  implements DialogInterface.OnClickListener {
    final GenreFilterClickListener filterListener;
    final View selectedView;
    GenreOptionClickListener(GenreFilterClickListener genreFilterClickListener, View view) {
        this.filterListener = genreFilterClickListener;
        this.selectedView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((TextView) selectedView).setText(filterListener.options[which]);
        // index 0 is the "all genres" entry
        if (which != 0) {
            // Option which maps to genres entry which-1. For example, with genres [A, B], tapping
            // 1 reads A's id. A non-numeric id makes parseInt throw NumberFormatException.
            filterListener.activity.genreId = Integer.parseInt(((Genre) filterListener.genres.get(which - 1)).getGenreId());
        } else {
            filterListener.activity.genreId = 0;
        }
        dialog.dismiss();
    }
}
