/*
 * Binds a list of Item objects to grid cards in a RecyclerView: each card shows the item's
 * thumbnail at a height given by the caller and, for finished items, its rating inside a colored
 * circle. Card taps go to the caller's OnClick callback along with the adapter position. The list
 * is kept by reference and read at bind time, so changes to it appear only after the caller
 * notifies the adapter.
 */
package com.welnevio.culturelog.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.welnevio.culturelog.R;
import com.welnevio.culturelog.models.Item;
import com.welnevio.culturelog.utils.Constants;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    private Context context;
    private List<Item> items;
    private OnClick onClick;
    /**
     * Pixel height written into each thumbnail's layout params on bind, so every card in the grid
     * shares it.
     */
    private int height;


    public ItemAdapter(Context context, List<Item> items, OnClick onClick, int height) {
        this.context = context;
        this.items = items;
        this.onClick = onClick;
        this.height = height;
    }

    /**
     * Callback for card taps; it receives the tapped view and the holder's current adapter
     * position.
     */
    public interface OnClick {
        void onClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View cardItem;
        private ImageView ivThumbnail;
        private TextView tvRating;
        private View vCircleRating;

        ViewHolder(View itemView) {
            super(itemView);
            cardItem = itemView.findViewById(R.id.cardItem);
            ivThumbnail = itemView.findViewById(R.id.ivThumbnail);
            tvRating = itemView.findViewById(R.id.tvRating);
            vCircleRating = itemView.findViewById(R.id.vCircleRating);
            // Only the card root gets the listener, which is why onClick checks for the cardItem
            // id before forwarding.
            cardItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.cardItem){
                onClick.onClick(view, getAdapterPosition());
            }
        }
    }

    @Override
    public ItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemAdapter.ViewHolder holder, int position) {
        Item item = items.get(position);

        // Load thumbnail image
        if (item.getThumbnail().isEmpty()) {
            holder.ivThumbnail.setImageDrawable(context.getDrawable(R.drawable.ic_thumbnail));
        } else {
            Glide.with(context)
                    .load("file://" + item.getThumbnail())
                    .transform(new CenterCrop(), new RoundedCorners(20))
                    .into(holder.ivThumbnail);
        }
        // Change the height of the thumbnail
        holder.ivThumbnail.getLayoutParams().height = height;

        // Show item rating and color if the item state is finished
        if (item.getState() == Constants.STATE_FINISHED) {
            holder.tvRating.setVisibility(View.VISIBLE);
            holder.vCircleRating.setVisibility(View.VISIBLE);
            // Ratings map to five circle backgrounds: below 25 is rank5, 25 to 49 rank4, 50 to 69
            // rank3, 70 to 89 rank2 and 90 to 100 rank1; for example 72 lands in rank2.
            int rating = item.getRating();
            holder.tvRating.setText(String.valueOf(rating));
            // Set the circle color depending on rating
            if (rating >= 0 && rating < 25) {
                holder.vCircleRating.setBackground(context.getDrawable(R.drawable.valoration_rank5));
            } else if (rating >= 25 && rating < 50) {
                holder.vCircleRating.setBackground(context.getDrawable(R.drawable.valoration_rank4));
            } else if (rating >= 50 && rating < 70) {
                holder.vCircleRating.setBackground(context.getDrawable(R.drawable.valoration_rank3));
            } else if (rating >= 70 && rating < 90) {
                holder.vCircleRating.setBackground(context.getDrawable(R.drawable.valoration_rank2));
            } else if (rating >= 90 && rating <= 100) {
                holder.vCircleRating.setBackground(context.getDrawable(R.drawable.valoration_rank1));
            } else {
                // A rating outside 0 to 100, such as -1, hides both the number and the circle
                // instead of picking a color.
                holder.tvRating.setVisibility(View.GONE);
                holder.vCircleRating.setVisibility(View.GONE);
            }
        } else {
            // Views are hidden explicitly because a recycled holder may still show the rating of
            // the item it displayed before.
            holder.tvRating.setVisibility(View.GONE);
            holder.vCircleRating.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
