/*
 * Applies a tapped entry of the country dialog: it shows the entry's label in the tapped view,
 * stores the matching country id (or 0 for the first entry) in the activity's countryId, and
 * closes the dialog.
 */
package org.dorteza.movie;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.dorteza.movie.models.single_details.Country;

class CountryOptionClickListener  implements DialogInterface.OnClickListener {
    final CountryFilterClickListener filterListener;
    final View selectedView;
    CountryOptionClickListener(CountryFilterClickListener countryFilterClickListener, View view) {
        this.filterListener = countryFilterClickListener;
        this.selectedView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((TextView) selectedView).setText(filterListener.options[which]);
        // index 0 is the "all countries" entry
        if (which != 0) {
            // Option which maps to countries entry which-1. For example, with countries [X, Y] the
            // options are [all, X, Y], and tapping 2 reads Y's id. A non-numeric id makes parseInt
            // throw.
            filterListener.activity.countryId = Integer.parseInt(((Country) filterListener.countries.get(which - 1)).getCountryId());
        } else {
            filterListener.activity.countryId = 0;
        }
        dialog.dismiss();
    }
}
