/*
 * Builds the screen from the activity's location, asks Service for its categories with this
 * fragment as listener, and fills a list of category names from the reply. onCreateView then calls
 * onLogged, which requests the cart only when the activity has a client; a cart reply is written
 * to the activity and shows its cart button. A tapped row opens an ItemsFragment for the category
 * at that position, so the categories field and the adapter's name list must stay in the same
 * order.
 */
package com.galridex.galridex.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.cart.Cart;
import com.galridex.galridex.api.beans.categories.Category;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.room.Room;
import com.galridex.galridex.api.beans.locations.room.Table;
import com.galridex.galridex.api.interfaces.OnCartPulled;
import com.galridex.galridex.api.interfaces.OnCategoriesPulled;
import com.galridex.galridex.inrestaurant.CallWaiterDialogFragment;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of the activity's location: its categories, each opening its items with this screen's
 * mode, room and table. For a signed-in user the location's cart is fetched for the cart button. A
 * guest at a table can call a waiter.
 */
public class CategoriesFragment extends DirectAbstractFragment implements OnCategoriesPulled, OnCartPulled {

    public ListView listView;
    public TextView empty;
    public View view;
    /**
     * Starts empty and is replaced on each successful reply; row positions index into it, because
     * the adapter's names are built from it in the same order.
     */
    public List<Category> categories = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_categories, container, false);
        listView = view.findViewById(R.id.categories);
        empty = view.findViewById(R.id.empty);

        BistroLocation bistroLocation = getDirectActivity().getBistroLocation();
        ((TextView) view.findViewById(R.id.location_name)).setText(bistroLocation.getName());
        View callWaiter = view.findViewById(R.id.btn_call_waiter);
        // The call-waiter button is shown only when this fragment has a table; otherwise it is
        // removed from the layout.
        callWaiter.setVisibility(table != null ? View.VISIBLE : View.GONE);
        callWaiter.setOnClickListener(v -> onCallWaiterClick());
        listView.setOnItemClickListener((parent, v, position, id) -> {
            ItemsFragment itemsFragment = new ItemsFragment();
            itemsFragment.setCurrentCategory(categories.get(position));
            itemsFragment.setMode(mode);
            itemsFragment.setRoom(room);
            itemsFragment.setTable(table);
            getDirectActivity().addFragment(itemsFragment);
        });

        // The categories request goes out before onLogged, so the category reply and the cart
        // reply may arrive in either order.
        subscription = Service.getInstance().getCategoriesForLocation(bistroLocation, this);
        // Called directly here, so a client who is already signed in has the cart fetched as soon
        // as the view is made.
        onLogged();
        return view;
    }

    public void onCallWaiterClick() {
        CallWaiterDialogFragment dialog = new CallWaiterDialogFragment();
        dialog.setTable(table);
        dialog.show(getFragmentManager(), CallWaiterDialogFragment.class.getName());
    }

    @Override
    public void successCategories(List<Category> categories) {
        this.categories = categories;
        // Names are added in list order, so adapter position 2 shows categories.get(2), the
        // category a tap on that row opens.
        List<String> names = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(view.getContext(), R.layout.view_category, names));
        // An empty reply keeps the list blank and shows the empty label.
        empty.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void failed(String message, String code) {
        // A refused reply shows the same empty label as an empty category list.
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void failure(Throwable t) {
        // A connection failure only shows a snackbar; the list keeps whatever it already shows.
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    /**
     * The cart of this location (for an in-restaurant order, of this room and table).
     */
    @Override
    public void onLogged() {
        // Without a client no cart is requested, and the cart button and current cart are left as
        // they are.
        if (getDirectActivity().getClient() != null) {
            Service.getInstance().getCart(getDirectActivity().getClient(), getDirectActivity().getBistroLocation(), room, table,
                    AnchorUtils.getClientId(getDirectActivity()), this);
        }
    }

    @Override
    public void successCart(Cart cart, BistroLocation bistroLocation, Room room, Table table) {
        // A reply that finds no activity is dropped.
        if (getDirectActivity() != null) {
            // The cart is stored on the activity first, then the item count is refreshed and the
            // cart button shown.
            getDirectActivity().setCurrentCart(cart);
            getDirectActivity().refreshCartItemsSize();
            getDirectActivity().setVisibleOfCartButton(View.VISIBLE);
        }
    }

    /**
     * An empty cart and both failure replies leave the activity's cart and cart button unchanged.
     */
    @Override
    public void emptyCart(BistroLocation bistroLocation, Room room, Table table) {
    }

    @Override
    public void failureCartPulled(String code, String message, BistroLocation bistroLocation, Room room, Table table) {
    }

    @Override
    public void failureCartPulled(Throwable throwable, BistroLocation bistroLocation, Room room, Table table) {
    }
}
