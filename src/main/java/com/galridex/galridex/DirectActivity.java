package com.galridex.galridex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.cart.Cart;
import com.galridex.galridex.api.beans.cart.CartSession;
import com.galridex.galridex.api.beans.categories.Category;
import com.galridex.galridex.api.beans.client.AnchorResponse;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.client.address.Address;
import com.galridex.galridex.api.beans.items.AbstractItem;
import com.galridex.galridex.api.beans.items.Item;
import com.galridex.galridex.api.beans.items.ItemSet;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.interfaces.OnAnchorCreated;
import com.galridex.galridex.api.interfaces.OnItemNotificationPulled;
import com.galridex.galridex.api.interfaces.OnLocationNotificationPulled;
import com.galridex.galridex.browse.CategoriesFragment;
import com.galridex.galridex.browse.ItemDetailsFragment;
import com.galridex.galridex.browse.ItemSetDetailsFragment;
import com.galridex.galridex.browse.ItemsFragment;
import com.galridex.galridex.browse.locations.SelectAddressFragment;
import com.galridex.galridex.cart.CartFragment;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.loyaltycard.LoyaltyCardFragment;
import com.galridex.galridex.main.history.OrderHistoryDetailsFragment;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.FirebaseContainer;
import com.galridex.galridex.utils.FlavorUtils;
import com.galridex.galridex.utils.LocationUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.UUID;

/**
 * The one activity: hosts the screens in content_frame, holds the signed-in client, the cart
 * session and the chosen restaurant, and registers this install with the server on start.
 */
public class DirectActivity extends AppCompatActivity implements OnAnchorCreated, OnLocationNotificationPulled,
        OnItemNotificationPulled {

    public static final String TOKEN_EXPIRED = "token_expired";

    private final Handler handler = new Handler();
    private Client client;
    private CartSession cartSession = new CartSession();
    private BistroLocation bistroLocation;
    private AnchorResponse anchorResponse;
    private MainFragment mainFragment;
    private FirebaseContainer firebaseContainer;
    private Button cartButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cartButton = findViewById(R.id.cart_button);
        cartButton.setOnClickListener(v -> openCart());
        refreshCartItemsSize();

        String clientJson = getPreferences().getString(getString(R.string.app_name), null);
        if (clientJson != null) {
            client = Service.getInstance().getGson().fromJson(clientJson, Client.class);
        }
        firebaseContainer = (FirebaseContainer) getIntent().getSerializableExtra("data");

        mainFragment = new MainFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mainFragment).commit();

        Service.getInstance().anchor(AnchorUtils.getClientId(this), Build.MODEL, Build.DEVICE, Build.MANUFACTURER,
                Service.VERSION, this, this);
    }

    @Override
    public void onSuccessAnchor(String token, String shortId, String assetsPath) {
        Service.setToken(token);
        Service.setAssetsPath(assetsPath);
        getPreferences().edit().putString("assets_path", assetsPath).putString("short_id", shortId).apply();
        if (firebaseContainer != null) {
            openNotification(firebaseContainer);
        }
    }

    /**
     * Opens what the push payload the app was started with names: a location's menu, a category's
     * items or an item (through the location, then the category's items), the promotions, the loyalty
     * card or an order's details; enter_browse stays on the home screen.
     */
    public void openNotification(FirebaseContainer container) {
        switch (container.getCategory()) {
            case enter_location:
            case enter_category:
            case enter_item:
                Service.getInstance().getBistroLocationsByNotification(container, this);
                break;
            case enter_promotions:
                openAddressFragmentForSearch(DirectMode.delivery, true, false);
                break;
            case enter_loyalty_cards:
            case loyalty_card_points_updated:
                addFragment(new LoyaltyCardFragment());
                break;
            case order_ready:
            case cart_event:
                // An order's details already open fetch it again.
                sendBroadcast(new Intent("refresh_cart"));
                if (client != null && container.getCartId() != null) {
                    OrderHistoryDetailsFragment fragment = new OrderHistoryDetailsFragment();
                    fragment.setUUID(UUID.fromString(container.getCartId()));
                    addFragment(fragment);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void successLocation(BistroLocation location, FirebaseContainer container) {
        setBistroLocation(location);
        addFragment(new CategoriesFragment());
        setVisibleOfCartButton(View.VISIBLE);
        if (container.getCategory() != FirebaseContainer.Category.enter_location) {
            Service.getInstance().getItemsForNotification(location, container, this);
        }
    }

    @Override
    public void failedLocation(String code, String message) {
        getDirectApp().makeSnackbar(findViewById(R.id.content_frame), R.string.notification_not_found, Snackbar.LENGTH_LONG);
    }

    @Override
    public void failureLocation(Throwable t) {
        getDirectApp().makeSnackbar(findViewById(R.id.content_frame), R.string.connection_error, Snackbar.LENGTH_LONG);
    }

    /**
     * The category's items open; for enter_item the item's details open on top of them.
     */
    @Override
    public void successItemPulled(List<AbstractItem> items, FirebaseContainer container) {
        Category category = new Category();
        category.id = UUID.fromString(container.getCategoryId());
        category.name = container.getCategoryName();
        ItemsFragment itemsFragment = new ItemsFragment();
        itemsFragment.setCurrentCategory(category);
        addFragment(itemsFragment);
        for (AbstractItem item : items) {
            if (container.getCategory() == FirebaseContainer.Category.enter_item && item.getId().toString().equals(container.getItemId())) {
                if (item instanceof ItemSet) {
                    ItemSetDetailsFragment fragment = new ItemSetDetailsFragment();
                    fragment.setCurrentItemSet((ItemSet) item);
                    addFragment(fragment);
                } else {
                    ItemDetailsFragment fragment = new ItemDetailsFragment();
                    fragment.setCurrentItem((Item) item);
                    addFragment(fragment);
                }
            }
        }
    }

    @Override
    public void failedItemPulled(String message, String code) {
        getDirectApp().makeSnackbar(findViewById(R.id.content_frame), R.string.notification_not_found, Snackbar.LENGTH_LONG);
    }

    @Override
    public void failureItemPulled(Throwable t) {
        getDirectApp().makeSnackbar(findViewById(R.id.content_frame), R.string.connection_error, Snackbar.LENGTH_LONG);
    }

    @Override
    public void failureAnchor(Throwable throwable) {
        getDirectApp().makeSnackbar(findViewById(R.id.content_frame), R.string.connection_error, Snackbar.LENGTH_LONG);
    }

    @Override
    public void checkExpiredToken(String message, String code) {
        checkTokenExpired(code);
    }

    public void setAnchorResponse(AnchorResponse anchorResponse) {
        this.anchorResponse = anchorResponse;
    }

    private SharedPreferences getPreferences() {
        return getSharedPreferences(DirectApplication.class.getName(), Context.MODE_PRIVATE);
    }

    @Override
    public DirectActivity getDirectActivity() {
        return this;
    }

    public DirectApplication getDirectApp() {
        return (DirectApplication) getApplication();
    }

    public Handler getHandler() {
        return handler;
    }

    public MainFragment getMainFragment() {
        return mainFragment;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public CartSession getCartSession() {
        return cartSession;
    }

    public Cart getCurrentCart() {
        return cartSession.getCart();
    }

    public void setCurrentCart(Cart cart) {
        cartSession.setCart(cart);
    }

    public BistroLocation getBistroLocation() {
        return bistroLocation;
    }

    public void setBistroLocation(BistroLocation bistroLocation) {
        this.bistroLocation = bistroLocation;
    }

    /**
     * Opens the screen on top of the current one, which keeps its view until Back returns to it.
     */
    public void addFragment(DirectAbstractFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, tag)
                .addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * Opens the restaurant search for the mode; with requestLocation it searches by the device's
     * position at once.
     */
    public void openAddressFragmentForSearch(DirectMode mode, boolean promotion, boolean requestLocation) {
        // The mode the user chose is the one the checkout opens in.
        cartSession.setMode(mode);
        SelectAddressFragment fragment = new SelectAddressFragment();
        fragment.setMode(mode);
        fragment.setPromotion(promotion);
        fragment.setRequestLocation(requestLocation);
        addFragment(fragment);
    }

    /**
     * The location settings dialog (LocationUtils) answers the activity; the search screen gets it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (requestCode == LocationUtils.LOCATION_SETTINGS_REQUEST_CODE && fragment instanceof SelectAddressFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the cart in the mode, room and table of the visible screen (the cart session's mode when
     * that screen has none).
     */
    public void openCart() {
        Fragment visible = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        CartFragment fragment = new CartFragment();
        fragment.setMode(cartSession.getMode());
        if (visible instanceof DirectAbstractFragment) {
            DirectAbstractFragment current = (DirectAbstractFragment) visible;
            if (current.getMode() != null) {
                fragment.setMode(current.getMode());
            }
            fragment.setRoom(current.getRoom());
            fragment.setTable(current.getTable());
        }
        addFragment(fragment);
    }

    /**
     * This app has a single frame: every CategoriesFragment is on the back stack, which
     * clearFragmentsBackStack has already cleared, so there is nothing left to remove.
     */
    public void removeCategoriesFragmentFromLeftFrame(FragmentManager fragmentManager) {
    }

    public void clearFragmentsBackStack() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setVisibleOfCartButton(int visibility) {
        cartButton.setVisibility(visibility);
    }

    public void refreshCartItemsSize() {
        Cart cart = getCurrentCart();
        cartButton.setText(getString(R.string.cart_button, cart == null ? 0 : cart.getCartItemSize()));
    }

    /**
     * Signs the user out when the server says the access token expired: the signed-out client's
     * dialogs close, and so do the screens opened over an account screen in the stack (each of them
     * the client's), the visible screen is told, and the user is asked to sign in again.
     */
    public boolean checkTokenError(String code) {
        if (!TOKEN_EXPIRED.equals(code)) {
            return false;
        }
        // The subscribers report an expired token twice (failed, then checkExpiredToken): ask once.
        if (client != null) {
            client = null;
            getPreferences().edit().remove(getString(R.string.app_name)).apply();
            // The screens go first: popping them at once runs the queued dismissals, which would
            // detach a dialog whose subscriber still calls it.
            getSupportFragmentManager().popBackStackImmediate(FlavorUtils.getUserClickFragment().getClass().getSimpleName(), 0);
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
            onLogged();
            getDirectApp().makeSnackbar(findViewById(R.id.content_frame), R.string.token_expired, Snackbar.LENGTH_LONG, R.string.sign_in,
                    v -> openSignIn());
        }
        return true;
    }

    /**
     * Opens the sign-in screen, unless it is the visible screen already.
     */
    public void openSignIn() {
        DirectAbstractFragment fragment = FlavorUtils.getUserClickFragment();
        if (!fragment.getClass().isInstance(getSupportFragmentManager().findFragmentById(R.id.content_frame))) {
            addFragment(fragment);
        }
    }

    public void checkTokenExpired(String code) {
        checkTokenError(code);
    }

    /**
     * Tells the visible screen that the user has signed in or out.
     */
    public void onLogged() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment instanceof DirectAbstractFragment) {
            ((DirectAbstractFragment) fragment).onLogged();
        }
    }

    public void savePreferredUserAddress(Address address) {
        getPreferences().edit().putString("preferred_address", Service.getInstance().getGson().toJson(address)).apply();
    }

    public Address getPreferredUserAddress() {
        String json = getPreferences().getString("preferred_address", null);
        return json == null ? null : Service.getInstance().getGson().fromJson(json, Address.class);
    }

    /**
     * Forgets the preferred address when it is no longer among the user's addresses.
     */
    public void checkPreferredUserAddress(List<Address> addresses) {
        Address preferred = getPreferredUserAddress();
        if (preferred == null) {
            return;
        }
        for (Address address : addresses) {
            if (address.getId() != null && address.getId().equals(preferred.getId())) {
                return;
            }
        }
        getPreferences().edit().remove("preferred_address").apply();
    }
}
