/*
 * Inflates the home layout and wires its buttons with ButterKnife, and each click hands off to the
 * host DirectActivity. Delivery, takeout and reservation open the restaurant search in that mode,
 * and promotions opens it in delivery mode with the promotion flag set. In-restaurant shows the
 * table-code dialog, while loyalty card and my account push their screens over this one.
 */
package com.galridex.galridex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.inrestaurant.TableCodeDialogFragment;
import com.galridex.galridex.loyaltycard.LoyaltyCardFragment;
import com.galridex.galridex.utils.FlavorUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * The home screen: a button for each area of the app.
 */
public class MainFragment extends DirectAbstractFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Must follow inflation, so that the @OnClick methods are bound to the buttons of this
        // view.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Back to the home screen, from wherever the user is.
     */
    public void onBrowseClick() {
        // Pops every back-stack entry, and this screen remains because DirectActivity put it in
        // with replace and never added it to the back stack.
        getDirectActivity().clearFragmentsBackStack();
    }

    @OnClick(R.id.btn_delivery)
    public void onDeliveryClick() {
        // Neither a promotion search nor an immediate search by position, and the mode also
        // becomes the cart session's mode.
        getDirectActivity().openAddressFragmentForSearch(DirectMode.delivery, false, false);
    }

    @OnClick(R.id.btn_takeout)
    public void onTakeoutClick() {
        getDirectActivity().openAddressFragmentForSearch(DirectMode.takeout, false, false);
    }

    @OnClick(R.id.btn_promotions)
    public void onPromotionsClick() {
        // The same call a promotions notification makes when the app opens from it.
        getDirectActivity().openAddressFragmentForSearch(DirectMode.delivery, true, false);
    }

    @OnClick(R.id.btn_reservation)
    public void onReservationClick() {
        getDirectActivity().openAddressFragmentForSearch(DirectMode.reservation, false, false);
    }

    @OnClick(R.id.btn_in_restaurant)
    public void onInRestaurantClick() {
        new TableCodeDialogFragment().show(getChildFragmentManager(), TableCodeDialogFragment.class.getSimpleName());
    }

    @OnClick(R.id.btn_loyalty_card)
    public void onLoyaltyCardClick() {
        getDirectActivity().addFragment(new LoyaltyCardFragment());
    }

    @OnClick(R.id.btn_my_account)
    public void onMyAccountClick() {
        // addFragment tags the screen with its class name, which checkTokenError pops back to and
        // openSignIn checks against.
        getDirectActivity().addFragment(FlavorUtils.getUserClickFragment());
    }
}
