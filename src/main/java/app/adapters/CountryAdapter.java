/*
 * Shows a list of countries as clickable name rows, one per element of the supplied list.
 * onCreateViewHolder inflates the shared genre item layout into a CountryViewHolder, and
 * onBindViewHolder hands it to bindCountry. bindCountry sets the name and a click listener that
 * opens ItemMovieActivity for that country, passing its id, its name and the type "country".
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.dorteza.movie.ItemMovieActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.single_details.Country;
import org.dorteza.movie.utils.MyAppClass;

/**
 * Raw adapter over an untyped list: every element is cast to Country when bound or clicked.
 */
public class CountryAdapter extends RecyclerView.Adapter  {
    private Activity activity;
    private List countries;

    public CountryAdapter(List countries, Activity context) {
        this.countries = countries;
        this.activity = context;
    }


    @Override
    public int getItemCount() {
        // The list is kept by reference, not copied.
        return this.countries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CountryViewHolder instances.
        bindCountry((CountryViewHolder) holder, position);
    }

    public void bindCountry(CountryViewHolder holder, final int position) {
        holder.nameView.setText(((Country) countries.get(position)).getName());
        // The listener captures the bind-time position and reads the list again when clicked.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is used instead of the stored activity, so
                // FLAG_ACTIVITY_NEW_TASK below is required by Android to start an activity from a
                // non-Activity context.
                Intent intent = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
                intent.putExtra("id", ((Country)countries.get(position)).getCountryId());
                intent.putExtra("title", ((Country)countries.get(position)).getName());
                intent.putExtra("type", "country");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle animation = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getAppContext().startActivity(intent, animation);

            }
        });
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The genre row layout is reused here, inflated without a parent view.
        View view = LayoutInflater.from(
                parent.getContext()).inflate(
                R.layout.item_genre, null);
        return new CountryViewHolder(view);
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        public CountryViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.text_view_item_genre_title);
        }
    }
}
