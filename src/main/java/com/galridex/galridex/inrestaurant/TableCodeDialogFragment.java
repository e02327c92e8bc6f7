/*
 * Looks up a table by typed code, QR code or beacon id; each lookup is answered through
 * OnTableNumberFounded with one table, a list of candidates, or a failure. A single match goes to
 * tableFounded. That method either asks for a cart tied to another restaurant to be cleared, or
 * dismisses this dialog, switches the activity's location and opens the menu. Several matches
 * become buttons, each leading to tableFounded. Each new lookup replaces subscription, and the
 * current one is unsubscribed on dismiss.
 */
package com.galridex.galridex.inrestaurant;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.room.LocationWithRoomContainer;
import com.galridex.galridex.api.beans.locations.room.Room;
import com.galridex.galridex.api.beans.locations.room.Table;
import com.galridex.galridex.api.interfaces.OnTableNumberFounded;
import com.galridex.galridex.browse.CategoriesFragment;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.main.CartLocationErrorDialogFragment;
import com.galridex.galridex.utils.Utils;

import java.util.List;

import rx.Subscription;

/**
 * Finds the guest's table by the code on it and opens that restaurant's menu for the table. A
 * scanner hands the QR code or beacon id it reads to findByQRCode or findByBeacon.
 */
public class TableCodeDialogFragment extends DialogFragment implements OnTableNumberFounded, OnCartClearedListener {

    @BindView(R.id.table_code) public EditText codeEditText;
    @BindView(R.id.table_message) public TextView messageTextView;
    @BindView(R.id.tables) public LinearLayout tablesLayout;
    public Subscription subscription;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_table_code_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.find_table)
    public void findClick() {
        // Surrounding spaces are trimmed, so a code of only spaces counts as empty and sends no
        // request.
        String code = codeEditText.getText().toString().trim();
        if (code.isEmpty()) {
            messageTextView.setText(R.string.table_code_empty);
            return;
        }
        // A typed code is looked up in in_restaurant mode, within the business id and type from
        // Utils; the QR and beacon lookups below pass neither.
        subscription = Service.getInstance().getLocationByCode(code, DirectMode.in_restaurant,
                Utils.getBusinessId(getDirectActivity()), Utils.getBusinessType(getDirectActivity()), this);
    }

    public void findByQRCode(String qrCode) {
        subscription = Service.getInstance().getLocationByQRCode(qrCode, this);
    }

    public void findByBeacon(String beaconId) {
        subscription = Service.getInstance().getLocationByBeacon(beaconId, this);
    }

    @OnClick(R.id.cancel)
    public void cancelClick() {
        dismissAllowingStateLoss();
    }

    /**
     * A cart with items for another restaurant has to be cleared first; otherwise the menu opens
     * for the room and table, in in_restaurant mode.
     */
    @Override
    public void tableFounded(BistroLocation location, Room room, Table table) {
        DirectActivity activity = getDirectActivity();
        BistroLocation cartLocation = activity.getBistroLocation();
        // The conflict case needs all of these: a cart, at least one item in it, a stored
        // location, and an id different from the found one. An empty cart or no stored location
        // lets the new table open.
        if (activity.getCurrentCart() != null && !activity.getCurrentCart().getCartItems().isEmpty()
                && cartLocation != null && !cartLocation.getId().equals(location.getId())) {
            CartLocationErrorDialogFragment dialog = new CartLocationErrorDialogFragment();
            dialog.setListener(this, cartLocation);
            // Shown as a child dialog while this dialog stays open; cancelling it reaches
            // onCartCleared, which closes this one too.
            dialog.show(getChildFragmentManager(), CartLocationErrorDialogFragment.class.getName());
            return;
        }
        dismissAllowingStateLoss();
        // The activity's location is switched before the menu fragment is added, and the cart
        // button is made visible afterwards.
        activity.setBistroLocation(location);
        CategoriesFragment fragment = new CategoriesFragment();
        fragment.setMode(DirectMode.in_restaurant);
        fragment.setRoom(room);
        fragment.setTable(table);
        activity.addFragment(fragment);
        activity.setVisibleOfCartButton(View.VISIBLE);
    }

    /**
     * One table opens at once; several are listed for the guest to pick one.
     */
    @Override
    public void tablesFounded(List<LocationWithRoomContainer> containers) {
        // Exactly one match skips the list; an empty list shows the choose message with no
        // buttons.
        if (containers.size() == 1) {
            tableFounded(containers.get(0).getLocation(), containers.get(0).getRoom(), containers.get(0).getTable());
            return;
        }
        messageTextView.setText(R.string.table_choose);
        // Clears the buttons from an earlier lookup so lists do not pile up.
        tablesLayout.removeAllViews();
        for (LocationWithRoomContainer c : containers) {
            Button button = new Button(getContext());
            button.setText(getString(R.string.table_choice, c.getLocation().getName(), c.getTable().getFullName()));
            // Each lambda captures its own container, so a tap opens that location, room and
            // table.
            button.setOnClickListener(v -> tableFounded(c.getLocation(), c.getRoom(), c.getTable()));
            tablesLayout.addView(button);
        }
    }

    @Override
    public void failed(String code, String message) {
        // The server's code and message are not shown; every refusal reads as table not found.
        messageTextView.setText(R.string.table_not_found);
    }

    @Override
    public void failure(Throwable t) {
        messageTextView.setText(R.string.connection_error);
    }

    @Override
    public void onCartCleared() {
        // Cancelling the cart conflict dialog closes this dialog without opening any menu.
        dismissAllowingStateLoss();
    }

    @Override
    public void checkExpiredToken(String message, String code) {
        getDirectActivity().checkTokenExpired(code);
    }

    @Override
    public DirectActivity getDirectActivity() {
        // Returns null once detached; otherwise the host is assumed to be a DirectActivity.
        FragmentActivity activity = getActivity();
        return activity == null ? null : (DirectActivity) activity;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Stops a pending lookup so no callback reaches a dismissed dialog.
        if (subscription != null)
            subscription.unsubscribe();
        super.onDismiss(dialog);
    }
}
