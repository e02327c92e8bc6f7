/*
 * Switches one screen between a sign-in form and the signed-in client's details, chosen by whether
 * the hosting DirectActivity holds a Client. Every Service request is added to one
 * CompositeSubscription, which showClient and onDestroyView clear, so redrawing drops replies
 * still on their way. Sign-in success stores the client in preferences and calls the activity's
 * onLogged. Address and history replies fill an address column and a paged RecyclerView, and
 * further pages are requested when the scroll view reaches its bottom. The phone dialog and the
 * address screen get this fragment as their listener, and its listener methods re-run showClient.
 */
package com.galridex.galridex.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.client.address.Address;
import com.galridex.galridex.api.beans.history.Order;
import com.galridex.galridex.api.interfaces.OnAddressesPulled;
import com.galridex.galridex.api.interfaces.OnOrderHistoryPulled;
import com.galridex.galridex.api.interfaces.OnUserDetailsUpdated;
import com.galridex.galridex.api.interfaces.OnUserLogged;
import com.galridex.galridex.api.interfaces.OnUserPhoneUpdated;
import com.galridex.galridex.main.address.EditAddressFragment;
import com.galridex.galridex.main.address.interfaces.OnAddressListUpdateListener;
import com.galridex.galridex.main.history.OrderHistoryAdapter;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * The account screen. Signed out it offers signing in, resetting the password and registering;
 * signed in it shows the client's details, saved addresses and order history.
 */
public class MyAccountFragment extends DirectAbstractFragment implements OnUserLogged, OnUserDetailsUpdated,
        OnUserPhoneUpdated, OnAddressesPulled, OnOrderHistoryPulled, OnAddressListUpdateListener {

    @BindView(R.id.scroll_view)
    public NestedScrollView scrollView;
    @BindView(R.id.sign_in_container)
    public View signInContainer;
    @BindView(R.id.sign_in_email)
    public EditText email;
    @BindView(R.id.sign_in_password)
    public EditText password;
    @BindView(R.id.account_container)
    public View accountContainer;
    @BindView(R.id.client_name)
    public TextView clientName;
    @BindView(R.id.client_email)
    public TextView clientEmail;
    @BindView(R.id.client_phone)
    public TextView clientPhone;
    @BindView(R.id.address_list)
    public LinearLayout addressList;
    @BindView(R.id.history_list)
    public RecyclerView historyList;

    /**
     * Root view, kept as the anchor for snackbars.
     */
    public View view;
    public OrderHistoryAdapter adapter;
    /**
     * Cleared rather than unsubscribed, because an unsubscribed CompositeSubscription would cancel
     * anything added later and so could not serve the next showClient.
     */
    public final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Page of the last history request; numbering starts at 1.
     */
    public int page;
    /**
     * Reset to false on each request and set again from its reply, so the scroll listener cannot
     * ask for another page while one is pending.
     */
    public boolean hasMorePages;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_account, container, false);
        ButterKnife.bind(this, view);
        adapter = new OrderHistoryAdapter(getDirectActivity());
        historyList.setLayoutManager(new LinearLayoutManager(getDirectActivity()));
        historyList.setAdapter(adapter);
        // The next page is asked for when the screen is scrolled to its end.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            // y > oldY limits this to downward scrolls, and canScrollVertically(1) being false
            // means the bottom is reached. For example, once page 1 returns orders, reaching the
            // bottom asks for page 2.
            if (y > oldY && hasMorePages && !v.canScrollVertically(1)) {
                fetchHistory(page + 1);
            }
        });
        // Filled from the current client each time the view is created.
        showClient();
        return view;
    }

    @Override
    public void onDestroyView() {
        subscriptions.clear();
        super.onDestroyView();
    }

    /**
     * Shows the sign-in form without a client, else the client's details, and fetches the
     * addresses and the first page of the history; requests still running are dropped first.
     */
    public final void showClient() {
        // Dropping pending requests first keeps an old address or history reply from landing after
        // the lists have been reset.
        subscriptions.clear();
        Client client = getDirectActivity().getClient();
        signInContainer.setVisibility(client == null ? View.VISIBLE : View.GONE);
        accountContainer.setVisibility(client == null ? View.GONE : View.VISIBLE);
        if (client != null) {
            clientName.setText(client.getName());
            clientEmail.setText(client.getEmail());
            clientPhone.setText(client.getPhone());
            // The reply arrives in successAddressesPulled or the address failure callbacks.
            subscriptions.add(Service.getInstance().getAddresses(client, AnchorUtils.getClientId(getDirectActivity()), this));
            adapter.clear();
            adapter.notifyDataSetChanged();
            fetchHistory(1);
        }
    }

    public final void fetchHistory(int page) {
        // Stored before the request, so the scroll listener's page + 1 follows this page. A failed
        // request leaves hasMorePages false, which stops further paging.
        this.page = page;
        hasMorePages = false;
        subscriptions.add(Service.getInstance().getOrdersHistory(page, Utils.getBusinessId(getDirectActivity()),
                Utils.getBusinessType(getDirectActivity()), getDirectActivity().getClient(), AnchorUtils.getClientId(getDirectActivity()), this));
    }

    @Override
    public void onLogged() {
        showClient();
    }

    @OnClick(R.id.sign_in)
    public void signIn() {
        getDirectActivity().hideKeyboard();
        // Both checks run before any request; the first that fails shows its message and returns.
        if (!Utils.isValidEmail(email.getText())) {
            showMessage(R.string.wrong_email);
            return;
        }
        // The same length RegisterFragment asks for.
        if (password.getText().length() < 8) {
            showMessage(R.string.registration_email_too_short);
            return;
        }
        Client client = new Client();
        client.setEmail(email.getText().toString());
        client.setPassword(password.getText().toString().toCharArray());
        // The reply comes back through this fragment's OnUserLogged methods.
        subscriptions.add(Service.getInstance().login(client, AnchorUtils.getClientId(getDirectActivity()), this));
    }

    @OnClick(R.id.reset_password)
    public void resetPassword() {
        getDirectActivity().hideKeyboard();
        if (!Utils.isValidEmail(email.getText())) {
            showMessage(R.string.wrong_email);
            return;
        }
        // Only the e-mail is sent; success shows the reset_password_sent message.
        subscriptions.add(Service.getInstance().resetPassword(email.getText().toString(), AnchorUtils.getClientId(getDirectActivity()), this));
    }

    /**
     * Opens the registration with the typed e-mail; the terms are asked for first until agreed.
     */
    @OnClick(R.id.open_register)
    public void openRegister() {
        RegisterFragment fragment = new RegisterFragment();
        fragment.setEmail(email.getText().toString());
        getDirectActivity().addFragment(fragment);
        // The flag is read from the preferences named after the package, a different file from the
        // one storeClient writes. A missing flag counts as not agreed.
        if (!getDirectActivity().getSharedPreferences(getDirectActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("terms_agreement", false)) {
            new TermsDialogFragment().show(getDirectActivity().getSupportFragmentManager(), TermsDialogFragment.class.getName());
        }
    }

    @OnClick(R.id.edit_name)
    public void editName() {
        // This fragment is passed in as the dialog's listener.
        EditUserDialogFragment.getInstance(this).show(getDirectActivity().getSupportFragmentManager(), EditUserDialogFragment.class.getName());
    }

    @OnClick(R.id.change_phone)
    public void changePhone() {
        // PhoneNoDialogFragment calls userPhoneUpdated on this fragment once the SMS code is
        // confirmed.
        PhoneNoDialogFragment.getInstance(this).show(getDirectActivity().getSupportFragmentManager(), PhoneNoDialogFragment.class.getName());
    }

    @OnClick(R.id.add_address)
    public void addAddress() {
        openAddress(null);
    }

    /**
     * A null address opens the screen in add mode, with the remove button hidden. fromCart is left
     * false, so that screen shows its own confirmation.
     */
    public final void openAddress(Address address) {
        EditAddressFragment fragment = new EditAddressFragment();
        fragment.setOnAddressListUpdateListener(this);
        fragment.setAddress(address);
        getDirectActivity().addFragment(fragment);
    }

    /**
     * The client JSON is stored as RegisterFragment stores it, so it is there on the next start.
     */
    public final void storeClient(Client client) {
        // The key is the app_name string and the value is the Gson JSON of the whole client. They
        // are written to the preferences named after DirectApplication, the same file AnchorUtils
        // keeps client_id in.
        getDirectActivity().getSharedPreferences(DirectApplication.class.getName(), Context.MODE_PRIVATE).edit()
                .putString(getString(R.string.app_name), Service.getInstance().getGson().toJson(client)).apply();
    }

    public final void showMessage(int stringRes) {
        // Nothing is shown when getDirectApp returns null.
        if (getDirectApp() != null) {
            getDirectApp().makeSnackbar(view, stringRes, Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void successLogin(Client client) {
        DirectActivity directActivity = getDirectActivity();
        // A success reply without a client is ignored.
        if (directActivity != null && client != null) {
            // The client is stored and set before onLogged, so whatever the activity does then
            // already sees the new client.
            storeClient(client);
            showMessage(R.string.login_success);
            directActivity.setClient(client);
            directActivity.onLogged();
        }
    }

    @Override
    public void successReset() {
        showMessage(R.string.reset_password_sent);
    }

    /**
     * Sign-in and reset failures show the server's message.
     */
    @Override
    public void failed(String message, String code) {
        // When checkTokenError handles the code, the server's message is not shown.
        if (!checkTokenError(code) && getDirectApp() != null) {
            getDirectApp().makeSnackbar(view, message, Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void failure(Throwable t) {
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void userDetailsUpdated() {
        // Stores the activity's current client, then redraws the screen from it.
        storeClient(getDirectActivity().getClient());
        showClient();
    }

    @Override
    public void userPhoneUpdated() {
        // Unlike userDetailsUpdated, nothing is stored here, because PhoneNoDialogFragment already
        // stored the client with its new phone.
        showClient();
    }

    @Override
    public void successAddressesPulled(List<Address> addresses) {
        // The activity sees the full list before the rows are rebuilt.
        getDirectActivity().checkPreferredUserAddress(addresses);
        // Rows are rebuilt from scratch on each reply, so a repeated fetch does not duplicate
        // them. An empty list leaves the column empty.
        addressList.removeAllViews();
        for (Address address : addresses) {
            TextView row = new TextView(getDirectActivity());
            // 8 dp above and below, converted to pixels for this device.
            row.setPadding(0, Utils.convertDpToPixel(8, getDirectActivity()), 0, Utils.convertDpToPixel(8, getDirectActivity()));
            row.setText(Address.getAddressString(getDirectActivity(), address));
            // Each row opens the edit screen for its own address.
            row.setOnClickListener(v -> openAddress(address));
            addressList.addView(row);
        }
    }

    @Override
    public void failedAddressPulled(String message, String code) {
        // After a token error the screen is redrawn. If the activity no longer holds a client,
        // this shows the sign-in form.
        if (checkTokenError(code)) {
            showClient();
        }
    }

    @Override
    public void failureAddressPulled(Throwable t) {
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void successOrderHistoryPulled(List<Order> orders) {
        // An empty page marks the end: with no orders returned, reaching the bottom stops asking
        // for more.
        hasMorePages = !orders.isEmpty();
        adapter.setOrderList(orders);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void failedOrderPulled(String message, String code) {
        // Same token handling as for addresses; any other failure is left silent.
        if (checkTokenError(code)) {
            showClient();
        }
    }

    /**
     * The address screen, shown over this one, reports each change: the list is fetched again.
     */
    @Override
    public void onAddressAddToList(Address address) {
        showClient();
    }

    @Override
    public void onAddressRemoveFromList(Address address) {
        showClient();
    }

    @Override
    public void onAddressUpdateInList(Address address) {
        showClient();
    }
}
