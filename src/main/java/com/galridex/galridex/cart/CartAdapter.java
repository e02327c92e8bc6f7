/*
 * Feeds a RecyclerView with cart item sets, one row per set showing quantity and name, size, total
 * price, an image and a nested list of member and ingredient lines. Rows are bound from
 * cartItemsList and read location for the currency and the image path prefix. In cart mode each
 * row offers edit on tap and removal through a snackbar action, and both are reported to the
 * OnCartItemListener. In details mode rows are read-only.
 */
package com.galridex.galridex.cart;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.beans.cart.card_item_ingredient.CartItemIngredient;
import com.galridex.galridex.api.beans.cart.cart_item.CartItem;
import com.galridex.galridex.api.beans.cart.cart_item_set.CartItemSet;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CategoryHolder> {

    /**
     * Used as the inflation context for member and ingredient lines, for colors and for the
     * snackbar helpers.
     */
    public final DirectActivity activity;
    /**
     * setCartItemsList replaces this list without copying it, and nothing here calls notify, so
     * callers must call notifyDataSetChanged after changing it.
     */
    public List<CartItemSet> cartItemsList = new ArrayList<>();
    /**
     * May be null; then prices are formatted with a null currency and every row shows the default
     * image.
     */
    public BistroLocation location;
    public OnCartItemListener listener;
    /**
     * Read in the holder constructor to decide whether click listeners are attached, and again
     * during binding to choose the read-only look.
     */
    public CartAdapterType type;

    public CartAdapter(DirectActivity activity, CartAdapterType type) {
        super();
        this.activity = activity;
        this.type = type;
        // The first location comes from the activity; setLocation can replace it later.
        this.location = activity.getBistroLocation();
    }

    public void setCartItemsList(List<CartItemSet> items) {
        this.cartItemsList = items;
    }

    public void setLocation(BistroLocation location) {
        this.location = location;
    }

    public void setOnCartItemListener(OnCartItemListener listener) {
        this.listener = listener;
    }

    /**
     * Compares ids and removes every entry whose id matches, not only the first. Removing through
     * the iterator keeps the loop from throwing ConcurrentModificationException. Positions are not
     * notified here.
     */
    public void removeCartItemFromList(CartItem itemToRemove) {
        for (Iterator<CartItemSet> iterator = cartItemsList.iterator(); iterator.hasNext(); ) {
            CartItem item = iterator.next();
            if (item.getId().equals(itemToRemove.getId())) {
                iterator.remove();
            }
        }
    }

    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cart_item, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        CartItemSet item = cartItemsList.get(position);
        // %.0f prints the quantity with no decimals, so quantity 2.0 and name "Soup" give "2x
        // Soup".
        holder.name.setText(String.format(Locale.getDefault(), "%.0fx %s", item.getQuantity(), item.getItemName()));
        holder.size.setText(item.getSizeName());
        holder.price.setText(Utils.getMoneyString(item.getGrossPriceTotal(),
                location == null ? null : location.getCurrency(), true));
        // Holders are reused, so lines added for the item bound before are cleared before new ones
        // are appended.
        holder.ingredientTableLayout.removeAllViews();
        // A remote image needs both a location, for its assets path prefix, and an image path.
        // Otherwise the placeholder is set explicitly so a recycled view does not keep an older
        // picture.
        if (null != location && item.getImageMediumPath() != null) {
            DirectApplication.imageLoader.displayImage(location.getAssetsPath() + item.getImageMediumPath(), holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.image_item_default);
        }

        // A set with members lists each member as a "* name" line, followed directly by that
        // member's ingredients. A set without members lists its own ingredients.
        if (item.getMembers() != null && !item.getMembers().isEmpty()) {
            for (CartItem member : item.getMembers()) {
                TextView itemView = (TextView) LayoutInflater.from(activity).inflate(R.layout.view_cart_item_member, null, false);
                itemView.setText("* " + member.getItemName());
                holder.ingredientTableLayout.addView(itemView);
                addIngredientsView(holder, member);
            }
        } else {
            addIngredientsView(holder, item);
        }

        // Both branches set all three properties because holders are recycled. An accepted item in
        // cart mode also loses its remove icon and clickability.
        if (CartAdapterType.details == type || item.isAccepted()) {
            holder.remove.setVisibility(View.INVISIBLE);
            holder.itemView.setClickable(false);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_lightest));
        } else {
            holder.remove.setVisibility(View.VISIBLE);
            holder.itemView.setClickable(true);
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Appends one "+ name xN" line per ingredient. The quantity is cast to int, which truncates,
     * so 1.9 shows as "x1". Null ingredients add nothing.
     */
    public final void addIngredientsView(CategoryHolder holder, CartItem item) {
        if (item.getIngredients() != null) {
            for (CartItemIngredient ingredient : item.getIngredients()) {
                TextView ingredientView = (TextView) LayoutInflater.from(activity).inflate(R.layout.view_cart_item_ingredient, null, false);
                ingredientView.setText("+ " + ingredient.getIngredientName() + " x" + (int) ingredient.getQuantity());
                holder.ingredientTableLayout.addView(ingredientView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return cartItemsList.size();
    }

    /**
     * Binds the row views through ButterKnife; click handlers are attached only in cart mode.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.name)
        public TextView name;

        @BindView(R.id.price)
        public TextView price;

        @BindView(R.id.avatar)
        public ImageView avatar;

        @BindView(R.id.table_layout_ingredients)
        public TableLayout ingredientTableLayout;

        @BindView(R.id.remove)
        public ImageView remove;

        @BindView(R.id.size)
        public TextView size;

        /**
         * getAdapterPosition is negative when the holder has no current position, so such clicks
         * are ignored. The item is captured at click time, but it reaches the listener only if the
         * user taps the snackbar action.
         */
        public View.OnClickListener onRemoveClick = v -> {
            int cartItemPosition = getAdapterPosition();
            if (cartItemPosition >= 0) {
                CartItem itemToRemove = cartItemsList.get(cartItemPosition);
                activity
                        .getDirectApp()
                        .makeSnackbar(v, R.string.cart_item_remove, Snackbar.LENGTH_LONG,
                                R.string.address_remove_snackbar_action, view -> listener.onRemoveCartItem(itemToRemove));
            }
        };

        public CategoryHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            if (CartAdapterType.cart == type) {
                remove.setOnClickListener(onRemoveClick);
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Hides any pending remove snackbar before handing the item at the current position to
            // the listener for editing.
            int cartItemPosition = getAdapterPosition();
            if (cartItemPosition >= 0) {
                activity.getDirectApp().hideSnackbar();
                listener.onEditCartItem(cartItemsList.get(cartItemPosition));
            }
        }
    }

    /**
     * cart rows can be edited and removed; details rows only display.
     */
    public enum CartAdapterType {
        cart,
        details
    }
}
