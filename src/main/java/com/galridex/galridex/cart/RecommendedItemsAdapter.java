/*
 * Shows recommended items as cards in a RecyclerView that scrolls as if endless: getItemCount
 * reports Integer.MAX_VALUE for any non-empty list, and getItem maps each position back onto the
 * list by modulo. onBindViewHolder fills a card with the name, price, discount and image, and
 * shows or hides the add button according to what the bistro location allows in the given mode.
 * Taps on a card or on its add button resolve the item through the same getItem and pass it, with
 * the location, to the listener set by setOnAddItemListener. setItems has to run before the list
 * is laid out, because getItemCount reads the list's size.
 */
package com.galridex.galridex.cart;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.beans.items.AbstractItem;
import com.galridex.galridex.api.beans.items.Item;
import com.galridex.galridex.api.beans.items.ItemMealSize;
import com.galridex.galridex.api.beans.items.ItemSet;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.browse.OnAddItemListener;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.utils.Utils;

import java.util.List;

public class RecommendedItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to read string resources and to build discount text while binding.
     */
    public final DirectActivity activity;
    public BistroLocation bistroLocation;
    public final DirectMode mode;
    /**
     * Read directly by getItemCount and getItem; setItems stores the reference as given.
     */
    public List<AbstractItem> items;
    public OnAddItemListener listener;

    public RecommendedItemsAdapter(DirectActivity activity, DirectMode mode, BistroLocation bistroLocation) {

        this.activity = activity;
        this.mode = mode;
        this.bistroLocation = bistroLocation;
    }

    public void setOnAddItemListener(OnAddItemListener listener) {

        this.listener = listener;
    }

    public void setItems(List<AbstractItem> items) {

        this.items = items;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommended_item, parent, false);
        return new ItemHolder(v);
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.image)
        public ImageView avatar;

        @BindView(R.id.name)
        public TextView name;

        @BindView(R.id.price)
        public TextView price;

        @BindView(R.id.discount)
        public TextView discount;

        @BindView(R.id.add_to_cart)
        public ImageView addToCart;

        public ItemHolder(View v) {
            super(v);

            ButterKnife.bind(this, v);

            v.setOnClickListener(this);

            // getAdapterPosition gives -1 while the holder is unbound or pending layout, so such
            // taps are dropped; there is no canAddItems check here because the button is hidden
            // whenever adding is not allowed.
            this.addToCart.setOnClickListener(view -> {

                final int position = getAdapterPosition();

                if (position >= 0)
                    listener.addPromotedItem(getItem(position), bistroLocation);
            });
        }

        /**
         * A tap on the card adds as its add button does, where the location and mode allow adding.
         */
        @Override
        public void onClick(View v) {

            final int position = getAdapterPosition();

            if (position >= 0 && bistroLocation.canAddItems(mode))
                listener.addPromotedItem(getItem(position), bistroLocation);
        }
    }


    /**
     * Wraps any position onto the list: with 3 items, position 7 gives 7 % 3 = 1, the second item.
     * An empty list never reaches here, since getItemCount is then 0.
     */
    public AbstractItem getItem(int position) {

        return this.items.get(position % this.items.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ItemHolder itemHolder = (ItemHolder) holder;

        AbstractItem abstractItem = getItem(position);

        itemHolder.name.setText(abstractItem.getName());

        String currency = bistroLocation.getCurrency();

        if (bistroLocation.canShowPrices(mode)) {
            itemHolder.price.setVisibility(View.VISIBLE);

            if (abstractItem instanceof Item) {
                // The cheapest size comes first. With several sizes the text reads "from" plus
                // that price, so sizes 12.00 and 15.00 show from 12.00; a single size shows its
                // price alone.
                List<ItemMealSize> prices = ((Item) abstractItem).getMealSizesSortedByPrice();
                final double price = prices.get(0).getPrice();
                if (prices.size() > 1) {
                    String text = activity.getResources().getString(R.string.from) + " " + Utils.getMoneyString(price, currency);
                    itemHolder.price.setText(text);
                } else {
                    itemHolder.price.setText(Utils.getMoneyString(price, currency));
                }
            } else if (abstractItem instanceof ItemSet) {
                // Sets always get the "from" prefix, priced by their own meal size.
                ItemSet set = (ItemSet) abstractItem;
                String text = activity.getResources().getString(R.string.from) + " " + Utils.getMoneyString(set.getMealSize().getPrice(), currency);
                itemHolder.price.setText(text);
            }

            String discountText = abstractItem.getDiscountString(activity);

            if (TextUtils.isEmpty(discountText))
                itemHolder.discount.setVisibility(View.GONE);
            else {
                itemHolder.discount.setVisibility(View.VISIBLE);
                itemHolder.discount.setText(discountText);
            }

        } else
            itemHolder.price.setVisibility(View.GONE);

        // The remote image is the location's assets path plus the item's path; without one the
        // default drawable is set, which also replaces an image left on a recycled holder.
        if (abstractItem.getImageMediumPath() != null) {
            DirectApplication.imageLoader.displayImage(bistroLocation.getAssetsPath() + abstractItem.getImageMediumPath(), itemHolder.avatar);
        } else {
            itemHolder.avatar.setImageResource(R.drawable.image_item_default);
        }

        itemHolder.addToCart.setVisibility(bistroLocation.canAddItems(mode) ? View.VISIBLE : View.GONE);
    }

    /**
     * Returning zero for an empty list keeps getItem's modulo from ever dividing by a size of 0.
     */
    @Override
    public int getItemCount() {

        // Endless list: positions wrap around the items in getItem
        return items.size() == 0 ? 0 : Integer.MAX_VALUE;
    }
}
