/*
 * Shows the cart the activity already holds at once, then fetches it and the recommended items
 * from the server, and handles removing, editing and quick-adding items and the order check. Each
 * request goes through Service with this fragment as its listener. Every success that changes the
 * cart ends in onCartRefresh, and the cart that comes back is stored on the activity and redrawn
 * by showCart. editedItem carries the line being edited from onEditCartItem to the details
 * callbacks. Server refusals go through failed(code), and connection errors show a connection
 * snackbar.
 */
package com.galridex.galridex.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.cart.Cart;
import com.galridex.galridex.api.beans.cart.cart_item.CartItem;
import com.galridex.galridex.api.beans.cart.cart_item_set.CartItemSet;
import com.galridex.galridex.api.beans.items.AbstractItem;
import com.galridex.galridex.api.beans.items.Item;
import com.galridex.galridex.api.beans.items.ItemSet;
import com.galridex.galridex.api.beans.items.ingredients.ItemIngredientContainer;
import com.galridex.galridex.api.beans.items.item_sets.ItemSetMemberContainer;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.room.Room;
import com.galridex.galridex.api.beans.locations.room.Table;
import com.galridex.galridex.api.interfaces.OnCartItemAdded;
import com.galridex.galridex.api.interfaces.OnCartItemRemoved;
import com.galridex.galridex.api.interfaces.OnCartPulled;
import com.galridex.galridex.api.interfaces.OnCartValidated;
import com.galridex.galridex.api.interfaces.OnItemIngredientPulled;
import com.galridex.galridex.api.interfaces.OnItemSetMembersPulled;
import com.galridex.galridex.api.interfaces.OnRecommendedItemsPulled;
import com.galridex.galridex.browse.ItemDetailsFragment;
import com.galridex.galridex.browse.ItemSetDetailsFragment;
import com.galridex.galridex.browse.OnAddItemListener;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart the cart button opens: its lines (remove one, or tap it to edit it), the total, the
 * restaurant's recommended items to add, and the order button, which validates the cart on the
 * server and opens the checkout (CartDetailsFragment) in the same mode, room and table.
 */
public class CartFragment extends DirectAbstractFragment implements OnCartItemListener, OnCartRefreshListener,
        OnAddItemListener, OnCartPulled, OnCartItemRemoved, OnCartItemAdded, OnRecommendedItemsPulled,
        OnCartValidated, OnItemIngredientPulled, OnItemSetMembersPulled {

    @BindView(R.id.cart_items)
    public RecyclerView cartItems;

    @BindView(R.id.recommended_items)
    public RecyclerView recommendedItems;

    @BindView(R.id.cart_sum)
    public TextView sum;

    /**
     * Root view, also the anchor for every snackbar this fragment shows.
     */
    public View view;
    public CartAdapter adapter;
    /**
     * Line chosen by the latest onEditCartItem; successItemIngredientPulled and
     * successItemSetMember hand it to the details screen so that line is edited rather than added
     * anew.
     */
    public CartItemSet editedItem;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cart, container, false);
        ButterKnife.bind(this, view);

        // The adapter must exist before showCart runs below, since showCart fills it.
        adapter = new CartAdapter(getDirectActivity(), CartAdapter.CartAdapterType.cart);
        adapter.setOnCartItemListener(this);
        cartItems.setLayoutManager(new LinearLayoutManager(getDirectActivity()));
        cartItems.setAdapter(adapter);
        // The recommendations row gets no adapter until successRecommendedItemsPulled receives
        // items.
        recommendedItems.setLayoutManager(new LinearLayoutManager(getDirectActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Draws the cart the activity already holds straight away, then asks the server for fresh
        // data, which is redrawn through successCart.
        showCart();
        onCartRefresh();
        return view;
    }

    public final void showCart() {
        Cart cart = getDirectActivity().getCurrentCart();
        BistroLocation location = getDirectActivity().getBistroLocation();
        adapter.setLocation(location);
        // With no cart yet the list is emptied and the total shows 0, so a missing cart never
        // reaches the adapter as null.
        adapter.setCartItemsList(cart == null ? new ArrayList<>() : cart.getCartItems());
        adapter.notifyDataSetChanged();
        sum.setText(Utils.getMoneyString(cart == null ? 0 : cart.getGrossPriceTotal(), location == null ? "" : location.getCurrency()));
    }

    /**
     * Fetches the cart and the recommended items again, e.g. after a line was edited.
     */
    @Override
    public void onCartRefresh() {
        DirectActivity activity = getDirectActivity();
        // Without an activity, a signed-in client or a chosen location nothing is fetched, and the
        // screen keeps what showCart drew.
        if (activity != null && activity.getClient() != null && activity.getBistroLocation() != null) {
            subscription = Service.getInstance().getCart(activity.getClient(), activity.getBistroLocation(), AnchorUtils.getClientId(activity), this);
            subscription = Service.getInstance().getRecommendedItems(activity.getClient(), activity.getBistroLocation(), AnchorUtils.getClientId(activity), this);
        }
    }

    @Override
    public void successCart(Cart cart, BistroLocation location, Room room, Table table) {
        // The answer can arrive after the fragment is detached; then it is dropped.
        if (getDirectActivity() != null) {
            // The cart is stored before showCart because showCart reads it back from the activity
            // instead of taking it as an argument.
            getDirectActivity().setCurrentCart(cart);
            getDirectActivity().refreshCartItemsSize();
            showCart();
        }
    }

    /**
     * An empty-cart answer changes neither the stored cart nor the list on screen.
     */
    @Override
    public void emptyCart(BistroLocation location, Room room, Table table) {
    }

    @Override
    public void failureCartPulled(String code, String message, BistroLocation location, Room room, Table table) {
        failed(code);
    }

    @Override
    public void failureCartPulled(Throwable t, BistroLocation location, Room room, Table table) {
        // A connection failure keeps the cached cart on screen and only shows a snackbar.
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void successRecommendedItemsPulled(List<AbstractItem> items) {
        // Each answer builds a fresh adapter with the current mode and location; a null or empty
        // list removes the adapter, so the row shows nothing.
        if (getDirectActivity() != null && items != null && !items.isEmpty()) {
            RecommendedItemsAdapter recommendedAdapter = new RecommendedItemsAdapter(getDirectActivity(), mode, getDirectActivity().getBistroLocation());
            recommendedAdapter.setItems(items);
            recommendedAdapter.setOnAddItemListener(this);
            recommendedItems.setAdapter(recommendedAdapter);
        } else {
            recommendedItems.setAdapter(null);
        }
    }

    @Override
    public void failedRecommendedItemsPulled(String message, String code) {
        // Apart from the token check, a refused recommendation request shows nothing to the guest.
        checkTokenError(code);
    }

    /**
     * A connection failure here keeps whatever recommendations the row already shows.
     */
    @Override
    public void failureRecommendedItemsPulled(Throwable t) {
    }

    @Override
    public void onRemoveCartItem(CartItem item) {
        // Removal needs a signed-in client; the list is not changed locally, and
        // successItemRemoved refetches the whole cart instead.
        if (getDirectActivity() != null && getDirectActivity().getClient() != null) {
            subscription = Service.getInstance().removeCartItem(item, getDirectActivity().getClient(), AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    @Override
    public void successItemRemoved() {
        onCartRefresh();
    }

    @Override
    public void failedItemRemoved(String message, String code) {
        failed(code);
    }

    @Override
    public void failureItemRemoved(Throwable t) {
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    /**
     * The menu entry of the line is fetched first, since the editors need it.
     */
    @Override
    public void onEditCartItem(CartItemSet item) {
        BistroLocation location = getDirectActivity().getBistroLocation();
        // Without a location no details request is made, and editedItem keeps its earlier value.
        if (location != null) {
            editedItem = item;
            // A line with an item set id is a set, answered through successItemSetMember; any
            // other line is a single item, answered through successItemIngredientPulled.
            if (item.getItemSetId() != null) {
                subscription = Service.getInstance().getItemSetDetailsById(location, item.getItemSetId(), this);
            } else {
                subscription = Service.getInstance().getItemDetailsById(location, item.getItemId(), this);
            }
        }
    }

    @Override
    public void successItemIngredientPulled(ItemIngredientContainer container) {
        if (container != null && getDirectActivity() != null) {
            // Opens the item editor on the fetched menu item, bound to the line stored by
            // onEditCartItem.
            openDetails(container.getItem(), editedItem);
        }
    }

    @Override
    public void failedItemIngredientPulled(String message, String code) {
        failed(code);
    }

    @Override
    public void failureItemIngredientPulled(Throwable t) {
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void successItemSetMember(ItemSetMemberContainer container) {
        if (container != null && getDirectActivity() != null) {
            openDetails(container.getItemSet(), editedItem);
        }
    }

    @Override
    public void failedItemSetMembersPulled(String code, String message) {
        failed(code);
    }

    @Override
    public void failure(Throwable t) {
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void addItem(AbstractItem item) {
        // Recommended items are added at the activity's current location.
        addPromotedItem(item, getDirectActivity().getBistroLocation());
    }

    /**
     * An item with one size goes straight into the cart; other items and sets open their details.
     */
    @Override
    public void addPromotedItem(AbstractItem item, BistroLocation location) {
        DirectActivity activity = getDirectActivity();
        // Nothing is added or opened without a signed-in client.
        if (activity == null || activity.getClient() == null) {
            return;
        }
        // Only an Item with exactly one meal size skips the details. For example, sizes [small]
        // give a cart line with small's size id and quantity 1.0, while sizes [small, large], a
        // null size list or any ItemSet open the details with no line to edit.
        if (item instanceof Item && ((Item) item).getMealSizes() != null && ((Item) item).getMealSizes().size() == 1) {
            CartItem cartItem = new CartItem();
            cartItem.setItemId(item.getId());
            cartItem.setSizeId(((Item) item).getMealSizes().get(0).getId());
            cartItem.setQuantity(1.0);
            // The item and location are sent along with the new line; successItemAdded then
            // refetches the cart.
            subscription = Service.getInstance().createCartItemWithPassLocation(cartItem, item, activity.getClient(), location, AnchorUtils.getClientId(activity), this);
        } else {
            openDetails(item, null);
        }
    }

    /**
     * Opens the details of the item or the set, editing the given cart line if there is one; the
     * cart refreshes when they are done.
     */
    private void openDetails(AbstractItem item, CartItemSet cartItem) {
        DirectAbstractFragment fragment;
        // Anything that is not an ItemSet is opened as an Item.
        if (item instanceof ItemSet) {
            ItemSetDetailsFragment setFragment = new ItemSetDetailsFragment();
            setFragment.setCurrentItemSet((ItemSet) item);
            setFragment.setCurrentCartItemSet(cartItem);
            setFragment.setOnCartRefreshListener(this);
            fragment = setFragment;
        } else {
            ItemDetailsFragment itemFragment = new ItemDetailsFragment();
            itemFragment.setCurrentItem((Item) item);
            itemFragment.setCurrentCartItem(cartItem);
            itemFragment.setOnCartRefreshListener(this);
            fragment = itemFragment;
        }
        // Mode, room and table are copied from this fragment so the details work in the same
        // ordering context.
        fragment.setMode(mode);
        fragment.setRoom(getRoom());
        fragment.setTable(getTable());
        getDirectActivity().addFragment(fragment);
    }

    @Override
    public void successItemAdded(CartItem cartItem, BistroLocation location) {
        onCartRefresh();
    }

    @Override
    public void failedItemAdded(String message, AbstractItem item, String code) {
        failed(code);
    }

    @Override
    public void failureItemAdded(Throwable t) {
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @OnClick(R.id.order)
    public void onOrderClick() {
        DirectActivity activity = getDirectActivity();
        // Ordering needs an activity, a signed-in client and a location; otherwise the click does
        // nothing.
        if (activity != null && activity.getClient() != null && activity.getBistroLocation() != null) {
            subscription = Service.getInstance().validateCart(activity.getClient(), activity.getBistroLocation(), AnchorUtils.getClientId(activity), this);
        }
    }

    @Override
    public void successValidate() {
        if (getDirectActivity() != null) {
            // Checkout opens only once the server has accepted the cart; a refusal lands in
            // failedValidate instead.
            CartDetailsFragment fragment = new CartDetailsFragment();
            fragment.setMode(mode);
            fragment.setRoom(getRoom());
            fragment.setTable(getTable());
            getDirectActivity().addFragment(fragment);
        }
    }

    @Override
    public void failedValidate(String message, String code) {
        failed(code);
    }

    @Override
    public void failureValidate(Throwable t) {
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    /**
     * A server refusal: an expired token signs out; the reasons the cart can be refused are named.
     */
    public final void failed(String code) {
        // When checkTokenError returns true no snackbar follows; without the app there is nothing
        // to show one with.
        if (checkTokenError(code) || getDirectApp() == null) {
            return;
        }
        // Calling equals on the literal lets a null code through without an exception; a null or
        // unknown code ends in the generic error message.
        if ("items_unavailable".equals(code)) {
            getDirectApp().makeSnackbar(view, R.string.items_unavailable, Snackbar.LENGTH_LONG);
        } else if ("sale_disabled".equals(code)) {
            getDirectApp().makeSnackbar(view, R.string.sale_disabled, Snackbar.LENGTH_LONG);
        } else if ("no_carts_error".equals(code)) {
            getDirectApp().makeSnackbar(view, R.string.no_cart_error, Snackbar.LENGTH_LONG);
        } else if ("pending_cart_error".equals(code)) {
            getDirectApp().makeSnackbar(view, R.string.pending_cart, Snackbar.LENGTH_LONG);
        } else {
            getDirectApp().makeSnackbar(view, R.string.error, Snackbar.LENGTH_LONG);
        }
    }
}
