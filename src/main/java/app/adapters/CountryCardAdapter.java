/*
 * Shows CommonModels as country cards, loading each icon with Glide and cycling a background
 * gradient. Every bind goes through bindCountry, which sets the text, image, background and click,
 * and a tap goes to openCountry. colorIndex is adapter-wide state advanced by every bind, so the
 * gradient a card gets depends on how many binds came before it.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.dorteza.movie.ItemMovieActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.utils.MyAppClass;

/**
 * Grid of country cards. Each card gets a background from six gradients in turn and opens
 * ItemMovieActivity with type "country".
 */
public class CountryCardAdapter extends RecyclerView.Adapter{

    private int sd = -1;
    private boolean card_animation = true;
    private int columnCount= 2;
    /**
     * This is the index of the next gradient to hand out. It starts at 0 and is reset once it
     * reaches 6.
     */
    private int colorIndex;

    private Context context;
    private List items;
    private String listType;

    public CountryCardAdapter(Context context, List items, String listType) {
        this.context = context;
        this.items = items;
        this.listType = listType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // card_animation is cleared on the first scroll state change and never set back to true
        // here.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                card_animation = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast always succeeds because onCreateViewHolder only ever returns
        // CountryViewHolder.
        bindCountry((CountryViewHolder) holder, position);
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView iconImage;
        RelativeLayout cardView;

        public CountryViewHolder(View v) {
            super(v);

            nameText = (TextView) v.findViewById(R.id.genre_name_tv);
            iconImage = (ImageView) v.findViewById(R.id.icon);
            cardView = v.findViewById(R.id.card_view);

        }
    }
    public void bindCountry(CountryViewHolder holder, int position) {
        // Elements must be CommonModels. A null element skips all binding, so a recycled holder
        // keeps the text, image, colour and click of its previous item.
        final CommonModels model =(CommonModels) items.get(position);


        if (model != null) {
            // Focus is requested on every bind, so a focusable card that is bound later takes
            // focus from one bound earlier.
            holder.cardView.requestFocus();
            holder.nameText.setText(model.getTitle());
            // Glide is given the application context, so the load is not tied to the hosting
            // activity's lifecycle.
            Glide.with(MyAppClass.getAppContext()).load(model.getImageUrl())
                    .placeholder(R.drawable.poster_placeholder)
                    .into(holder.iconImage);

            // Colors follow bind order, not position, so a rebound card can change color. For
            // example, binds 1–6 get gradients 1–6 and bind 7 wraps to gradient 1.
            holder.cardView.setBackgroundResource(nextGradientResId());
            holder.cardView.setOnClickListener(v -> {
                openCountry(model, v);
            });

        }
    }


    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view= null;
        // A case-insensitive "home" selects the home layout. Any other value, including null in
        // the other branch, uses the second layout.
        if (listType.equalsIgnoreCase("home")){
            // Both layouts are inflated from the parent's context, not the context stored in the
            // adapter.
            view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_country_item, parent, false);
        }else {
            view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_country_item_2, parent, false);

        }
        return new CountryViewHolder(view) ;

    }

    private int nextGradientResId() {
        // The array is rebuilt on every call. Only colorIndex carries state from one call to the
        // next.
        int[] gradientResIds = {
                R.drawable.gradient_1,
                R.drawable.gradient_2,
                R.drawable.gradient_3,
                R.drawable.gradient_4,
                R.drawable.gradient_5,
                R.drawable.gradient_6
        };
        // The bound 6 must match the array length. A longer array would never reach its extra
        // entries, and a shorter one would throw.
        if (colorIndex >= 6) {
            colorIndex = 0;
        }
        int res = gradientResIds[colorIndex];
        // colorIndex is left at 6 after the last entry. The reset happens at the start of the next
        // call, not here.
        colorIndex++;
        return res;
    }

    private void openCountry(CommonModels model, View view) {
        Intent intent=new Intent(context, ItemMovieActivity .class);
        // id and title come from the model captured when the card was bound, not from the card's
        // current position.
        intent.putExtra( "id", model.getId()  );
        intent.putExtra( "title", model.getTitle() );
        intent.putExtra( "type", "country"  );
        // context must be an Activity, because it is cast for the transition animation.
        Bundle animation =
                ActivityOptions.makeCustomAnimation(((Activity) context), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        context.startActivity(intent, animation);
    }
}
