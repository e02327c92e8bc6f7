/*
 * Binds a list of items and item sets into RecyclerView rows, each showing a name, a price, a
 * discount label, an image and an add-to-cart button. The price, currency, image path and button
 * visibility all come from the location and mode, so setLocation must be called before any row
 * binds. A tap on the add button passes the row's item to the listener set through
 * setOnAddItemListener. A tap on the row itself opens a details fragment through the activity,
 * copying mode, room and table from the owning ItemsFragment. setItemList only swaps the list, so
 * callers must notify the adapter themselves.
 */
package com.galridex.galridex.browse;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ItemHolder> {
    public final DirectActivity activity;
    public final ItemsFragment fragment;
    public OnAddItemListener listener;
    /**
     * Starts empty so getItemCount returns 0 before any data arrives; setItemList replaces this
     * reference without notifying, which is why ItemsFragment calls notifyDataSetChanged right
     * after it.
     */
    public List<AbstractItem> itemList = new ArrayList<>();
    /**
     * Read on every bind for currency, price visibility, asset path and add-button visibility, so
     * a null here fails the first bind.
     */
    public BistroLocation location;
    public DirectMode mode;

    public ItemsAdapter(DirectActivity activity, ItemsFragment fragment, DirectMode mode) {
        this.activity = activity;
        this.fragment = fragment;
        this.mode = mode;
    }

    public void setItemList(List<AbstractItem> itemList) {
        this.itemList = itemList;
    }

    public void setLocation(BistroLocation location) {
        this.location = location;
    }

    public void setOnAddItemListener(OnAddItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ItemsAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_item, parent, false);
        // Return a new holder instance
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemsAdapter.ItemHolder holder, int position) {
        AbstractItem item = itemList.get(position);

        holder.name.setText(item.getName());

        String currency = location.getCurrency();

        // Show prices only if the location allows it in the current mode
        if (location.canShowPrices(mode)) {
            holder.price.setVisibility(View.VISIBLE);
            if (item instanceof Item) {
                // Index 0 is the cheapest size because the list is sorted by price, and at least
                // one size must exist. With sizes at 4.50 and 6.00 the label is the "from" string,
                // a space, then 4.50 in the location's currency; a single size shows only its
                // price.
                List<ItemMealSize> mealSizes = ((Item) item).getMealSizesSortedByPrice();
                double minPrice = mealSizes.get(0).getPrice();
                String price;
                if (mealSizes.size() > 1) {
                    price = activity.getResources().getString(R.string.from) + " " + Utils.getMoneyString(minPrice, currency);
                } else {
                    price = Utils.getMoneyString(minPrice, currency);
                }
                holder.price.setText(price);
            } else if (item instanceof ItemSet) {
                // A set always gets the "from" prefix, with its own meal size's price given as the
                // starting price.
                String minPrice = activity.getResources().getString(R.string.from) + " " +
                        Utils.getMoneyString(((ItemSet) item).getMealSize().getPrice(), currency);
                holder.price.setText(minPrice);
            }

            String discountLabel = item.getDiscountString(activity);
            // Rows are recycled, so visibility is set in both branches; otherwise a discount from
            // an earlier item could stay visible on a row without one.
            if (TextUtils.isEmpty(discountLabel)) {
                holder.discount.setVisibility(View.GONE);
            } else {
                holder.discount.setVisibility(View.VISIBLE);
                holder.discount.setText(discountLabel);
            }

        } else {
            holder.price.setVisibility(View.GONE);
            holder.discount.setVisibility(View.GONE);
        }

        // Load item avatar
        if (item.getImageMediumPath() != null) {
            // The image URL is the location's assets path followed by the item's medium image
            // path.
            DirectApplication.imageLoader.displayImage(location.getAssetsPath() + item.getImageMediumPath(), holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.image_item_default);
        }

        if (!location.canAddItems(mode)) {
            // INVISIBLE rather than GONE keeps the button's space, so the row layout stays the
            // same whether or not adding is allowed.
            holder.addToCart.setVisibility(View.INVISIBLE);
        } else {
            holder.addToCart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.avatar)
        public ImageView avatar;

        @BindView(R.id.name)
        public TextView name;

        @BindView(R.id.price)
        public TextView price;

        @BindView(R.id.discount)
        public TextView discount;

        @BindView(R.id.add_to_cart)
        public ImageButton addToCart;

        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // make the itemView clickable and handle the event
            view.setOnClickListener(this);

            addToCart.setOnClickListener(v -> {
                // getAdapterPosition is negative while the row is being removed or not yet laid
                // out, and the check drops taps in that window.
                int position = getAdapterPosition();
                if (position >= 0) {
                    // The listener is called without a null check, so it must be set before the
                    // first add tap.
                    listener.addItem(itemList.get(position));
                }
            });
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            if (position >= 0) {
                AbstractItem item = itemList.get(position);
                // open the details fragment of the clicked item
                if (item instanceof Item) {
                    final ItemDetailsFragment itemDetailsFragment = new ItemDetailsFragment();
                    itemDetailsFragment.setCurrentItem((Item) item);
                    // Mode comes from the owning fragment, not from the adapter's own mode field.
                    itemDetailsFragment.setMode(fragment.getMode());
                    itemDetailsFragment.setRoom(fragment.getRoom());
                    itemDetailsFragment.setTable(fragment.getTable());
                    activity.addFragment(itemDetailsFragment);
                } else if (item instanceof ItemSet) {
                    final ItemSetDetailsFragment itemSetDetailsFragment = new ItemSetDetailsFragment();
                    itemSetDetailsFragment.setCurrentItemSet((ItemSet) item);
                    itemSetDetailsFragment.setMode(fragment.getMode());
                    itemSetDetailsFragment.setRoom(fragment.getRoom());
                    itemSetDetailsFragment.setTable(fragment.getTable());
                    activity.addFragment(itemSetDetailsFragment);
                }
            }
        }
    }
}
