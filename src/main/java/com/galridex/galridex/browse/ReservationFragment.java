package com.galridex.galridex.browse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.browse.locations.LocationDetailsPagerAdapter;
import com.galridex.galridex.cart.ReservationDetailsFragment;

import ru.noties.scrollable.ScrollableLayout;

/**
 * The reservation screen of the activity's location: its picture, description and details pages,
 * and the button that goes on to reserve a table there.
 */
public class ReservationFragment extends DirectAbstractFragment {

    public ViewPager viewPager;
    public ImageView image;
    public TextView description;
    public ScrollableLayout scrollableLayout;
    public View header;
    public LinearLayout layout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reservation, container, false);
        ButterKnife.bind(this, view);

        BistroLocation bistroLocation = getDirectActivity().getBistroLocation();
        DirectApplication.imageLoader.displayImage(Service.getAssetsPath(getContext()) + bistroLocation.getImageBigPath(), image);
        if (TextUtils.isEmpty(bistroLocation.getDescription())) {
            layout.setVisibility(View.GONE);
        } else {
            description.setText(bistroLocation.getDescription());
        }
        viewPager.setAdapter(new LocationDetailsPagerAdapter(bistroLocation, mode, savedInstanceState, getDirectActivity(), viewPager));
        // The header moves at half the scroll speed.
        scrollableLayout.setOnScrollChangedListener((y, oldY, maxY) -> header.setTranslationY(y / 2));
        return view;
    }

    /**
     * Taking the adapter away destroys its pages, and with them the map page's MapView.
     */
    @Override
    public void onDestroyView() {
        viewPager.setAdapter(null);
        super.onDestroyView();
    }

    public void left() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    public void right() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    /**
     * Opens the reservation form; a signed-out user signs in first, as the form reserves only for a
     * client.
     */
    public void onReserveClick() {
        if (getDirectActivity().getClient() == null) {
            getDirectActivity().openSignIn();
            return;
        }
        ReservationDetailsFragment fragment = new ReservationDetailsFragment();
        fragment.setMode(mode);
        getDirectActivity().addFragment(fragment);
    }
}
