/*
 * Flattens the given locations into one row list, each location followed by its promoted items,
 * and shows it with two view types: 0 for a location header and 1 for an item. An item row finds
 * its location by walking back to the nearest header row above it. That location supplies the
 * currency, the image assets path, and the mode checks that decide whether price, discount and the
 * add button appear. A tap on an item row or on its add button goes to the listener with the item
 * and that location, so the listener must be set before any tap.
 */
package com.galridex.galridex.browse;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.beans.items.AbstractItem;
import com.galridex.galridex.api.beans.items.Item;
import com.galridex.galridex.api.beans.items.ItemMealSize;
import com.galridex.galridex.api.beans.items.ItemSet;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The promoted items of each location: a row with the location's name, then a row per item. Adding
 * an item, or tapping it, goes to the listener with the item's location.
 */
public class ItemsPromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final DirectActivity activity;
    public final DirectMode mode;
    /**
     * Called without a null check from item taps, so it must be set before rows can be tapped.
     */
    public OnAddItemListener listener;
    /**
     * Locations and items in display order; each item belongs to the location before it.
     */
    public List<Object> rows = new ArrayList<>();

    public ItemsPromotionAdapter(DirectActivity activity, DirectMode mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void setItemsForPromotions(List<BistroLocation> bistroLocations) {
        // Rebuilt from scratch on each call. For locations A with items a1, a2 and B with b1, rows
        // becomes A, a1, a2, B, b1. A location with no promoted items still gets its header row.
        rows.clear();
        for (BistroLocation bistroLocation : bistroLocations) {
            rows.add(bistroLocation);
            rows.addAll(bistroLocation.getPromotedItems().getAbstractItems());
        }
        notifyDataSetChanged();
    }

    public void setOnAddItemListener(OnAddItemListener listener) {
        this.listener = listener;
    }

    public BistroLocation getLocation(int position) {
        // Walks upward to the nearest header. Rows built by setItemsForPromotions always start
        // with a location, so the walk stops at index 0 at the latest. For b1 at index 4 it stops
        // at B at index 3; for a header it returns the header itself.
        while (!(rows.get(position) instanceof BistroLocation)) {
            position--;
        }
        return (BistroLocation) rows.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // These values must match the viewType test in onCreateViewHolder.
        return rows.get(position) instanceof BistroLocation ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new LocationHolder(inflater.inflate(R.layout.view_promotion_location, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Found for both row kinds; for a header it is the row's own location.
        BistroLocation location = getLocation(position);
        if (viewHolder instanceof LocationHolder) {
            ((LocationHolder) viewHolder).name.setText(location.getName());
            return;
        }
        ItemHolder holder = (ItemHolder) viewHolder;
        AbstractItem item = (AbstractItem) rows.get(position);
        holder.name.setText(item.getName());
        String currency = location.getCurrency();

        if (location.canShowPrices(mode)) {
            holder.price.setVisibility(View.VISIBLE);
            if (item instanceof Item) {
                // Shows the first size of the price-sorted list. With more than one size, the
                // price gets the from label, e.g. "from 12.00" rather than just "12.00".
                List<ItemMealSize> mealSizes = ((Item) item).getMealSizesSortedByPrice();
                String price = Utils.getMoneyString(mealSizes.get(0).getPrice(), currency);
                holder.price.setText(mealSizes.size() > 1 ? activity.getString(R.string.from) + " " + price : price);
            } else if (item instanceof ItemSet) {
                // A set always gets the from label, with its meal size's price.
                holder.price.setText(activity.getString(R.string.from) + " "
                        + Utils.getMoneyString(((ItemSet) item).getMealSize().getPrice(), currency));
            }
            String discountLabel = item.getDiscountString(activity);
            // The discount label is shown only when the item gives a non-empty one.
            holder.discount.setVisibility(TextUtils.isEmpty(discountLabel) ? View.GONE : View.VISIBLE);
            holder.discount.setText(discountLabel);
        } else {
            // When the location can't show prices in this mode, both the price and the discount
            // are hidden.
            holder.price.setVisibility(View.GONE);
            holder.discount.setVisibility(View.GONE);
        }

        if (item.getImageMediumPath() != null) {
            DirectApplication.imageLoader.displayImage(location.getAssetsPath() + item.getImageMediumPath(), holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.image_item_default);
        }
        // INVISIBLE rather than GONE, so the button keeps its space in the row when hidden.
        holder.addToCart.setVisibility(location.canAddItems(mode) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public class LocationHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public LocationHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;
        public final TextView price;
        public final TextView discount;
        public final ImageButton addToCart;

        public ItemHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            name = view.findViewById(R.id.name);
            price = view.findViewById(R.id.price);
            discount = view.findViewById(R.id.discount);
            addToCart = view.findViewById(R.id.add_to_cart);
            // One handler serves both the whole row and the add button, so tapping either one
            // sends the same call to the listener.
            View.OnClickListener add = v -> {
                int position = getAdapterPosition();
                // A negative position means the holder has no adapter position at the moment of
                // the tap, so the tap is ignored.
                if (position >= 0) {
                    listener.addPromotedItem((AbstractItem) rows.get(position), getLocation(position));
                }
            };
            view.setOnClickListener(add);
            addToCart.setOnClickListener(add);
        }
    }
}
