/*
 * Shows one category's items at the current restaurant, or in promotion mode a list of restaurants
 * that have promoted items, and adds chosen items to the client's cart. setCurrentCategory,
 * setBistroLocations and setCoordinates must be called before the view is created, since
 * onCreateView reads them to choose and fill the adapter. In normal mode, fetchItems asks the
 * service for the category's items, and successAbstractItem fills the adapter and switches between
 * the list and the empty layout. In promotion mode neither list refreshes, and the location label
 * is filled by a city lookup when coordinates are known. Adds go through addPromotedItem:
 * single-size items go straight to the server, others open a details screen, and the cart
 * callbacks then update the activity's cart and cart button.
 */
package com.galridex.galridex.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.cart.Cart;
import com.galridex.galridex.api.beans.cart.cart_item.CartItem;
import com.galridex.galridex.api.beans.cart.cart_item_set.CartItemSet;
import com.galridex.galridex.api.beans.categories.Category;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.items.AbstractItem;
import com.galridex.galridex.api.beans.items.Item;
import com.galridex.galridex.api.beans.items.ItemSet;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.Coordinates;
import com.galridex.galridex.api.beans.locations.room.Room;
import com.galridex.galridex.api.beans.locations.room.Table;
import com.galridex.galridex.api.interfaces.OnCartItemAdded;
import com.galridex.galridex.api.interfaces.OnCartPulled;
import com.galridex.galridex.api.interfaces.OnCoordinatesPulled;
import com.galridex.galridex.api.interfaces.OnItemsPulled;
import com.galridex.galridex.browse.locations.maps.MapsFragment;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.CustomRelativeLayout;
import com.galridex.galridex.utils.FlavorUtils;
import com.galridex.galridex.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.ScrollableLayout;

public class ItemsFragment extends DirectAbstractFragment implements OnItemsPulled, SwipeRefreshLayout.OnRefreshListener,
        OnAddItemListener, OnCartItemAdded, OnCartPulled, OnCoordinatesPulled {
    @BindView(R.id.recycler)
    public RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.swipe_refresh_empty)
    public SwipeRefreshLayout swipeRefreshLayoutEmpty;

    @BindView(R.id.scrollable_layout)
    public ScrollableLayout scrollableLayout;

    @BindView(R.id.header)
    public View header;

    @BindView(R.id.category_name)
    public TextView categoryName;

    @BindView(R.id.location_name)
    public TextView locationName;

    @BindView(R.id.location_image)
    public ImageView locationImage;

    @BindView(R.id.black_alpha_header)
    public CustomRelativeLayout blackAlphaHeader;

    @Nullable
    @BindView(R.id.location_label)
    public TextView locationLabel;

    @BindView(R.id.fab)
    public FloatingActionButton fab;

    public ItemsAdapter adapter;
    /**
     * Source of the promotion list; it is read only in the promotion branch of onCreateView.
     */
    public List<BistroLocation> bistroLocations;

    public Category currentCategory;
    public View view;

    public boolean showPromotion = false;

    public Coordinates coordinates;

    /**
     * Holds only the locations that have at least one promoted item, and is shared with the
     * promotion adapter and with the map opened by the button.
     */
    public List<BistroLocation> promotionBistroLocations = new ArrayList<>();

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setCurrentCategory(Category currentCategory) {
        this.currentCategory = currentCategory;
    }

    public void setBistroLocations(List<BistroLocation> bistroLocations) {
        this.bistroLocations = bistroLocations;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // set the view
        view = inflater.inflate(R.layout.fragment_items, parent, false);
        ButterKnife.bind(this, view);

        // The retained instance keeps fields such as the category, locations and coordinates
        // across configuration changes, which is why the promotion branch clears
        // promotionBistroLocations before refilling it.
        setRetainInstance(true);
        // A fixed size lets RecyclerView skip re-measuring itself whenever the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getDirectActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        if (!promotion) {
            // The activity's location must be non-null here, because its image and name are read
            // without a check.
            BistroLocation bistroLocation = getDirectActivity().getBistroLocation();

            // This image URL is built from the service's assets path, while the rows use the
            // location's own assets path.
            DirectApplication.imageLoader.displayImage(Service.getAssetsPath(getContext()) + bistroLocation.getImageBigPath(), locationImage);
            locationName.setText(bistroLocation.getName());
            if (currentCategory != null) {
                categoryName.setText(currentCategory.getName());
            } else {
                categoryName.setText(R.string.empty_categories);
            }

            adapter = new ItemsAdapter(getDirectActivity(), this, this.mode);
            // An empty list lets the adapter attach at once and show nothing until the fetch
            // answers.
            adapter.setItemList(new ArrayList<>());

            adapter.setLocation(bistroLocation);
            adapter.setOnAddItemListener(this);
            recyclerView.setAdapter(adapter);

            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayoutEmpty.setOnRefreshListener(this);

            // Results come back through successAbstractItem, failed or failure, and each of them
            // stops the spinners started here.
            fetchItems();

            // The parent container is what enableScrollableLayout shifts when the user scrolls
            // past the header.
            enableScrollableLayout(parent);

        } else {
            header.setVisibility(TextView.GONE);
            categoryName.setVisibility(TextView.GONE);

            // This local adapter hides the field, so the adapter field stays null in promotion
            // mode; onRefresh skips fetchItems in this mode, so the field is not used here.
            ItemsPromotionAdapter adapter = new ItemsPromotionAdapter(getDirectActivity(), this.mode);

            // Only locations with a non-empty promoted list are kept. A null bistroLocations
            // leaves the list empty, and a rebuilt view starts it anew.
            promotionBistroLocations.clear();
            if (bistroLocations != null) {
                for (BistroLocation bistroLocation : bistroLocations) {
                    if (bistroLocation.getPromotedItems() != null) {
                        List<AbstractItem> abstractItems = bistroLocation.getPromotedItems().getAbstractItems();

                        if (abstractItems != null && !abstractItems.isEmpty()) {
                            promotionBistroLocations.add(bistroLocation);
                        }
                    }
                }
            }

            adapter.setItemsForPromotions(promotionBistroLocations);
            adapter.setOnAddItemListener(this);
            recyclerView.setAdapter(adapter);

            // The cart button appears only when a cart is already held.
            if (getDirectActivity().getCurrentCart() != null) {
                getDirectActivity().setVisibleOfCartButton(View.VISIBLE);
            }

            // Both swipe layouts are disabled, so pull-to-refresh does nothing in promotion mode.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayoutEmpty.setEnabled(false);

            // A maximum scroll of 0 keeps the layout from scrolling a header that is hidden here.
            scrollableLayout.setMaxScrollY(0);

            if (coordinates != null) {
                // The city name arrives in geoCoded, which writes it into the location label.
                subscription = Service.getInstance().getCity(coordinates, view.getContext(), this);

            } else {
                // Without coordinates, the label either shows the unknown-location text, which can
                // be tapped to open address search, or is hidden, as the flavor decides.
                if (FlavorUtils.searchDefaultLocation()) {
                    // The label is @Nullable because the layout may not contain it, so every use
                    // checks for null.
                    if (locationLabel != null) {
                        locationLabel.setVisibility(View.VISIBLE);
                        locationLabel.setText(getString(R.string.location_label_unknown));
                    }
                } else {
                    if (locationLabel != null) {
                        locationLabel.setVisibility(View.GONE);
                    }
                }
            }

            if (FlavorUtils.isFabInPromotion()) {
                fab.show();
            }
        }
        return view;
    }

    @OnClick(R.id.location_label)
    public void labelClicked() {
        // Address search always opens in delivery mode, whatever mode this fragment is in.
        getDirectActivity().openAddressFragmentForSearch(DirectMode.delivery, true, false);
    }

    @Override
    public void geoCoded(String geocode) {
        if (locationLabel != null) {

            locationLabel.setVisibility(View.VISIBLE);
            locationLabel.setText(geocode);
        }
    }

    public final void enableScrollableLayout(View parent) {
        // The layout scrolls its header away only when the list cannot scroll any further in that
        // direction.
        scrollableLayout.setCanScrollVerticallyDelegate(recyclerView::canScrollVertically);
        scrollableLayout.setOnScrollChangedListener((y, oldY, maxY) -> {
            // With maxY 300, y = 250 gives an overshoot of 0 and moves the header by 125; y = 320
            // gives an overshoot of 20, so the parent moves down by 20 and the header by 160, half
            // of y.
            float overshoot = y < maxY ? 0f : y - maxY;
            parent.setTranslationY(overshoot);
            header.setTranslationY(y / 2);
        });
    }

    public final void fetchItems() {
        // fetch the items on the category
        BistroLocation bistroLocation = getDirectActivity().getBistroLocation();
        if (bistroLocation != null && currentCategory != null) {
            // Both spinners start, since either layout may be the visible one. When the location
            // or the category is null, no request is sent and no spinner starts.
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayoutEmpty.setRefreshing(true);
            // The request is kept in subscription, and its answer comes back to this fragment's
            // OnItemsPulled callbacks.
            subscription = Service.getInstance().getItemsForCategory(bistroLocation, currentCategory, this);
        }
    }

    @Override
    public void successAbstractItem(List<AbstractItem> items) {
        adapter.setItemList(items);
        // The whole list is replaced, so every row is redrawn.
        adapter.notifyDataSetChanged();

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayoutEmpty.setRefreshing(false);

        // An empty result shows the empty swipe layout in place of the list, so the user can still
        // pull to refresh.
        if (items.size() == 0) {
            swipeRefreshLayoutEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            swipeRefreshLayoutEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void failed(String errorMessage, String errorCode) {

        // The server's error code goes to the token check, and the spinners stop whatever that
        // check decides.
        checkTokenError(errorCode);

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayoutEmpty.setRefreshing(false);

    }

    @Override
    public void failure(Throwable t) {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayoutEmpty.setRefreshing(false);

        // A network failure stops the spinners and shows a connection-error snackbar anchored to
        // the root view.
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void onRefresh() {
        // Only normal mode fetches again; in promotion mode the swipe layouts are also disabled.
        if (!promotion) {
            fetchItems();
        }
    }

    @Override
    public void addItem(AbstractItem item) {
        // Add item to current Bistro location
        addPromotedItem(item, getDirectActivity().getBistroLocation());
    }

    @Override
    public void addPromotedItem(AbstractItem item, BistroLocation bistroLocation) {
        // A quick add is always for quantity 1; the size id is filled in only when the item has
        // exactly one size.
        CartItem cartItem = new CartItem();
        cartItem.setItemId(item.getId());
        cartItem.setQuantity(1.0);

        Client client = getDirectActivity().getClient();
        // The activity switches to the chosen location before the client check, so even a
        // logged-out tap changes it; openItemDetailsFragment later reads this location to fetch
        // the cart.
        getDirectActivity().setBistroLocation(bistroLocation);

        if (client != null) {
            // When a held cart does not match this fragment's mode, the add is dropped with a
            // pending-cart message and nothing is sent.
            if ((getDirectActivity().getCurrentCart() != null) && (getDirectActivity().getCurrentCart().isWrongTarget(getMode()))) {
                getDirectApp().makeSnackbar(view, R.string.pending_cart, 0);
                return;
            }

            if (item instanceof Item) {
                Item item1 = (Item) item;

                //add or show the item details fragment
                if (item1.getMealSizes() != null && item1.getMealSizes().size() == 1) {
                    // With exactly one size nothing needs choosing, so the item is sent straight
                    // away; null or several sizes open the details screen instead.
                    cartItem.setSizeId(item1.getMealSizes().get(0).getId());

                    // The answer comes back through successItemAdded, failedItemAdded or
                    // failureItemAdded; this request is not stored in subscription.
                    Service.getInstance().createCartItemWithPassLocation(cartItem, item1, client,
                            bistroLocation, AnchorUtils.getClientId(getDirectActivity()), this);

                } else {
                    openItemDetailsFragment(item);
                }

            } else if (item instanceof ItemSet) {
                // A set always needs its choices made on the details screen, so it is never
                // quick-added.
                openItemDetailsFragment(item);
            }

        } else {
            if (getDirectApp() != null) {
                // Without a client, the user only sees a prompt to log in.
                getDirectApp().makeSnackbar(view, R.string.login_info, 0);
            }
        }
    }

    public final void openItemDetailsFragment(AbstractItem abstractItem) {
        // Open the details fragment of the item
        if (abstractItem != null) {
            // The chosen restaurant's cart, as the menu fetches it when the restaurant opens, so
            // the cart button counts the line that the details screen adds. A quick add fetches
            // none, as its answer could land after the add's and count one line too few.
            subscription = Service.getInstance().getCart(getDirectActivity().getClient(), getDirectActivity().getBistroLocation(), AnchorUtils.getClientId(getDirectActivity()), this);
            DirectAbstractFragment detailsFragment;

            // Anything that is not an ItemSet is cast to Item, so callers must pass one of those
            // two types.
            if (abstractItem instanceof ItemSet) {
                ItemSetDetailsFragment itemSetDetailsFragment = new ItemSetDetailsFragment();
                itemSetDetailsFragment.setCurrentItemSet((ItemSet) abstractItem);
                detailsFragment = itemSetDetailsFragment;
            } else {
                ItemDetailsFragment itemDetailsFragment = new ItemDetailsFragment();
                itemDetailsFragment.setCurrentItem((Item) abstractItem);
                detailsFragment = itemDetailsFragment;
            }

            // Mode, room and table are handed on, as a row click in ItemsAdapter does.
            detailsFragment.setMode(mode);
            // Room and table are those held by this fragment, as for mode.
            detailsFragment.setRoom(room);
            detailsFragment.setTable(table);
            getDirectActivity().addFragment(detailsFragment);
        }
    }

    @Override
    public void successItemAdded(CartItem cartItem, BistroLocation bistroLocation) {
        if (getDirectApp() != null) {
            final DirectActivity activity = getDirectActivity();

            // Check if the activity is still attached to the fragment
            if (activity != null) {
                getDirectApp().makeSnackbar(view, R.string.cart_item_added, 0);

                if (activity.getCurrentCart() != null) {
                    // A cart that is already held gets the new line locally, wrapped as a
                    // CartItemSet, so no fetch is needed; without a cart, the cart is fetched and
                    // successCart installs it.
                    CartItemSet cartItemSet = new CartItemSet(cartItem);
                    activity.getCurrentCart().getCartItems().add(cartItemSet);
                    activity.setVisibleOfCartButton(View.VISIBLE);
                } else {
                    // Fetch the cart
                    subscription = Service.getInstance().getCart(getDirectActivity().getClient(), bistroLocation, AnchorUtils.getClientId(getDirectActivity()), this);
                }
                // Refresh the cart items count
                activity.refreshCartItemsSize();
            }
        }
    }

    @Override
    public void failedItemAdded(String errorMessage, AbstractItem abstractItem, String errorCode) {
        // The messages that depend on the error code are shown only when the token check returns
        // false.
        if (!checkTokenError(errorCode)) {
            DirectApplication app = getDirectApp();
            if (getDirectApp() != null) {
                // For an ingredient-amount error, the details screen reopens so the user can
                // adjust the amounts that the quick add could not set.
                if ("invalid_ingredients_amount".equals(errorCode)) {
                    app.makeSnackbar(view, R.string.cart_item_not_added_ingredient_amount_error, 0);
                    openItemDetailsFragment(abstractItem);
                } else if ("items_unavailable".equals(errorCode)) {
                    getDirectApp().makeSnackbar(view, R.string.item_unavailable, 0);
                } else if ("sale_disabled".equals(errorCode)) {
                    getDirectApp().makeSnackbar(view, R.string.sale_disabled, 0);
                } else {
                    app.makeSnackbar(view, R.string.cart_item_not_added, 0);
                }
            }
        }
    }

    @Override
    public void failureItemAdded(Throwable t) {
        if (getDirectApp() != null) {
            getDirectApp().makeSnackbar(view, R.string.cart_item_not_added, 0);
        }
    }

    @Override
    public void successCart(Cart cart, BistroLocation bistroLocation, Room room, Table table) {
        // The fetched cart and its location become the activity's current ones, then the item
        // count and the cart button are refreshed.
        getDirectActivity().setCurrentCart(cart);
        getDirectActivity().setBistroLocation(bistroLocation);

        getDirectActivity().refreshCartItemsSize();

        getDirectActivity().setVisibleOfCartButton(View.VISIBLE);
    }

    @Override
    public void emptyCart(BistroLocation bistroLocation, Room room, Table table) {
        // Nothing to do here. This method exists just to conform to the interface.
    }

    @Override
    public void failureCartPulled(String code, String message, BistroLocation bistroLocation, Room room, Table table) {
        // Nothing to do here. This method exists just to conform to the interface.
    }

    @Override
    public void failureCartPulled(Throwable throwable, BistroLocation bistroLocation, Room room, Table table) {
        // Nothing to do here. This method exists just to conform to the interface.
    }


    public boolean isShowPromotion() {
        return showPromotion;
    }

    public void setShowPromotion(boolean showPromotion) {
        this.showPromotion = showPromotion;
    }

    @Override
    public void onLogged() {
        // After login, the cart for the current location is fetched when a client is present, and
        // successCart installs it.
        if (getDirectActivity().getClient() != null) {
            subscription = Service.getInstance().getCart(getDirectActivity().getClient(), getDirectActivity().getBistroLocation(), AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    @OnClick(R.id.fab)
    public void onFabClick() {
        // The map opens only when at least one location has promoted items, and it gets the same
        // list and the coordinates used for the city lookup.
        if (promotionBistroLocations != null && !promotionBistroLocations.isEmpty()) {
            MapsFragment mapsFragment = new MapsFragment();
            mapsFragment.setLocationList(promotionBistroLocations);
            mapsFragment.setCoordinates(coordinates);
            mapsFragment.setPromotion(true);
            getDirectActivity().addFragment(mapsFragment);
        }
    }

    @Override
    public void checkExpiredToken(String errorMessage, String errorCode) {
        // Token-expiry handling is passed on to the activity along with the error code.
        getDirectActivity().checkTokenExpired(errorCode);
    }
}
