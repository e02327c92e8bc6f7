/*
 * Lets the user choose where to look for bistro locations by a city with an optional street, by a
 * typed name, by the device position, or by a saved client address. Each lookup goes to the
 * Service singleton with this fragment as the callback, and successLocations opens the result
 * list. A picked city or street counts only while its field text still equals that item's name. A
 * position search sets requestNotCompleted and posts two handler tasks: one shows a progress
 * dialog after a delay and one drops it later. searchLocation, which takes the position, clears
 * the flag, removes both tasks and runs the query.
 */
package com.galridex.galridex.browse.locations;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galridex.galridex.DirectAbstractFragment;
import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.R;
import com.galridex.galridex.api.Service;
import com.galridex.galridex.api.beans.cities.City;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.client.address.Address;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.Coordinates;
import com.galridex.galridex.api.beans.streets.Street;
import com.galridex.galridex.api.interfaces.OnAddressesPulled;
import com.galridex.galridex.api.interfaces.OnCitiesPulled;
import com.galridex.galridex.api.interfaces.OnLocationsPulled;
import com.galridex.galridex.api.interfaces.OnStreetPulled;
import com.galridex.galridex.browse.ItemsFragment;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.utils.AnchorUtils;
import com.galridex.galridex.utils.FlavorUtils;
import com.galridex.galridex.utils.LocationUtils;
import com.galridex.galridex.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressFragment extends DirectAbstractFragment implements OnCitiesPulled, OnStreetPulled, OnLocationsPulled, OnAddressesPulled {

    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to
     * requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 111;
    /**
     * Request code for the app settings screen; onActivityResult retries the GPS search when it
     * comes back with this code.
     */
    private static final int APP_SETTINGS_REQUEST_CODE = 112;

    @BindView(R.id.city_label)
    public TextInputLayout cityAutoCompleteTextInputLayout;
    @BindView(R.id.street_label)
    public TextInputLayout streetAutoCompleteTextInputLayout;
    @BindView(R.id.location_label)
    public View label;
    @BindView(R.id.city)
    public AutoCompleteTextView cityAutoCompleteTextView;
    @BindView(R.id.street)
    public AutoCompleteTextView streetAutoCompleteTextView;
    @BindView(R.id.name)
    public AutoCompleteTextView nameAutoCompleteTextView;
    @BindView(R.id.btn_gps_icon)
    public ImageView gpsIcon;
    @BindView(R.id.user_addresses)
    public Spinner spinnerUserAddresses;
    @BindView(R.id.address_card_view)
    public CardView layoutUserAddresses;
    @BindView(R.id.search_by_address)
    public CardView buttonUserAddresses;

    /**
     * City text as typed when a lookup returned several cities and none was picked yet; the focus
     * listener restores it when a picked city is dropped.
     */
    public String lastText = null;
    public City selectedCity;
    public Street selectedStreet;

    public CitiesAdapter citiesAdapter;
    public StreetAdapter streetAdapter;
    public View view;

    /**
     * Set through setRequestLocation before the view is built; onCreateView and the address
     * callbacks read it to start a GPS search or ask for the location permission.
     */
    public boolean requestLocation = false;

    /**
     * The Done key runs a name search from the name field or a city and street search from the
     * street field, then hides the keyboard; returning false leaves the event to the default
     * handling.
     */
    public TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (nameAutoCompleteTextView.isFocused()) {
                    searchByNameClick();
                } else if (streetAutoCompleteTextView.isFocused()) {
                    onFindClick();
                }
                getDirectActivity().hideKeyboard();
            }
            return false;
        }
    };

    /**
     * Action of the snackbar shown when the location permission is refused; it opens this app's
     * settings page.
     */
    public View.OnClickListener onClickListener = (View v) -> openAppSettings();

    /**
     * True from showProgressDialog until searchLocation or the dismiss task clears it; searchByGPS
     * starts nothing while it is set, so only one position search runs at a time.
     */
    public boolean requestNotCompleted = false;

    /**
     * Posted with a delay by showProgressDialog. It shows a non-cancelable dialog only while the
     * search is still running, the fragment is attached and no dialog is showing; otherwise it
     * removes the pending dismiss task.
     */
    public final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = getDirectActivity();
            if (activity != null && requestNotCompleted && isAdded() && (progressDialog == null || !progressDialog.isShowing())) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getString(R.string.please_wait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else if (activity != null) {
                getDirectActivity().getHandler().removeCallbacks(dismiss);
            }
        }
    };

    public ProgressDialog progressDialog;
    /**
     * Timeout for the position search: it closes the dialog and clears requestNotCompleted, so a
     * later GPS tap can start a new search.
     */
    public final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            if (getDirectActivity() != null && progressDialog != null && requestNotCompleted && isAdded()) {
                progressDialog.dismiss();
                requestNotCompleted = false;
                progressDialog = null;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is also kept in a field, as it anchors the snackbars shown by the callbacks.
        view = inflater.inflate(R.layout.fragment_select_adress, container, false);
        ButterKnife.bind(this, view);

        // Both adapters start with empty lists and are filled only by the server results in
        // successCities and successStreets.
        citiesAdapter = new CitiesAdapter(getDirectActivity(), android.R.layout.simple_dropdown_item_1line);
        citiesAdapter.setCitiesList(new ArrayList<>());
        cityAutoCompleteTextView.setAdapter(citiesAdapter);

        cityAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // From three characters the server is asked, unless the text equals the picked
                // city's name; setText after a pick fires this watcher, and the check stops a
                // second lookup. At two characters the suggestions are cleared, and at one or none
                // nothing changes. Example: "Ro" clears the list, "Rom" sends a lookup.
                if (s.length() > 2) {
                    boolean selectedCityShown = false;
                    if (null != selectedCity && selectedCity.getName().equals(s.toString())) {
                        selectedCityShown = true;
                    }
                    if (!selectedCityShown) {
                        fetchCities(s.toString());
                    }
                } else if (s.length() > 1) {
                    citiesAdapter.clear();
                    citiesAdapter.notifyDataSetChanged();
                    citiesAdapter.getFilter().filter(cityAutoCompleteTextView.getText(), null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focusing the city field after a pick drops the selection and puts back the text typed
        // before the list of several cities, which fires the watcher again.
        cityAutoCompleteTextView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && selectedCity != null) {
                selectedCity = null;
                cityAutoCompleteTextView.setText(lastText);
            }
        });

        // The street field takes no focus until a city is picked; the city item listener and
        // successCities make it focusable in touch mode.
        streetAutoCompleteTextView.setFocusable(false);
        streetAdapter = new StreetAdapter(getDirectActivity(), android.R.layout.simple_dropdown_item_1line);
        streetAdapter.setStreetList(new ArrayList<>());
        streetAutoCompleteTextView.setAdapter(streetAdapter);

        streetAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If the city text no longer matches the pick, typing in the street field makes it
                // non-focusable again and sends no lookup. Otherwise the three-character rule of
                // the city field applies.
                if (!checkCity()) {
                    streetAutoCompleteTextView.setFocusable(false);
                } else {
                    if (s.length() > 2 ) {
                        fetchStreets(s.toString());
                    } else {
                        streetAdapter.clear();
                        streetAdapter.notifyDataSetChanged();
                        streetAdapter.getFilter().filter(streetAutoCompleteTextView.getText(), null);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        streetAutoCompleteTextView.setOnEditorActionListener(onEditorActionListener);
        nameAutoCompleteTextView.setOnEditorActionListener(onEditorActionListener);

        // The position indexes the adapter's own city list, filled by successCities.
        cityAutoCompleteTextView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            selectedCity = citiesAdapter.getCityItem(position);
            streetAutoCompleteTextView.setFocusableInTouchMode(true);
        });

        // Kept only as long as the street text stays equal to this street's name, as checkStreet
        // requires.
        streetAutoCompleteTextView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            selectedStreet = streetAdapter.getStreetItem(position);
        });

        // Tapping the street field without a confirmed city empties it and shows a snackbar. With
        // a city, it makes the field focusable again.
        streetAutoCompleteTextView.setOnClickListener((View v) -> {
            if (!checkCity()) {
                streetAutoCompleteTextView.setFocusable(false);
                streetAutoCompleteTextView.setText("");
                DirectApplication app = getDirectApp();
                if (app != null) {
                    app.makeSnackbar(view, R.string.text_no_city_selected, 0);
                }
            } else {
                streetAutoCompleteTextView.setFocusableInTouchMode(true);
            }
        });

        // In promotion mode, or when FlavorUtils.hideSearchByName returns true, the whole
        // search-by-name section is hidden.
        if (promotion || FlavorUtils.hideSearchByName()) {
            View locationCardView = view.findViewById(R.id.location_card_view);
            locationCardView.setVisibility(View.GONE);
            nameAutoCompleteTextView.setVisibility(View.GONE);
            View searchByName = view.findViewById(R.id.search_by_name);
            searchByName.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
            View inputLayout = view.findViewById(R.id.input_layout_name);
            inputLayout.setVisibility(View.GONE);
        }

        Client client = getDirectActivity().getClient();

        // Without a client there are no saved addresses, so a requested position search starts at
        // once or the permission is asked for. Permission checks run only from Android M up.
        if (client == null) {
            if (requestLocation && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermission())) {
                searchByGPS();
                requestLocation = false;
            } else if (requestLocation && !checkPermission()) {
                requestPermission();
            }
        } else {
            // With a client, the permission request is left to the address callbacks, which ask
            // only when no saved address has coordinates or the address lookup fails.
            if (requestLocation && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkPermission())) {
                searchByGPS();
                requestLocation = false;
            }
            subscription = Service
                    .getInstance()
                    .getAddresses(
                            client,
                            AnchorUtils.getClientId(getDirectActivity()),
                            this
                    );

        }
        return view;
    }

    public void setRequestLocation(boolean requestLocation) {
        this.requestLocation = requestLocation;
    }

    /**
     * The answer comes back in successCities, failedCities or failureCities; each lookup replaces
     * the subscription field.
     */
    public final void fetchCities(String name) {
        subscription = Service
                .getInstance()
                .getCities(
                        name,
                        this
                );
    }

    /**
     * Text and pick must match exactly and with the same case, so any edit after a pick, such as
     * an added space, makes it false.
     */
    public final boolean checkCity() {
        return selectedCity != null &&
                cityAutoCompleteTextView.getText().toString().equals(selectedCity.getName());
    }

    public final boolean checkStreet() {
        return selectedStreet != null &&
                streetAutoCompleteTextView.getText().toString().equals(selectedStreet.getName());
    }

    /**
     * No lookup is sent without a confirmed city, as streets are asked for within selectedCity.
     */
    public final void fetchStreets(String name) {
        if (checkCity()) {
            subscription = Service
                    .getInstance()
                    .getStreetsForCity(
                            selectedCity,
                            name,
                            this
                    );
        }
    }

    @Override
    public void successCities(List<City> cities) {
        // An empty result for non-empty text is checked against the previous suggestions. The
        // match ignores case and uses sanitized names, so typing a full name still selects it. The
        // loop runs over a copy, as a match clears the adapter's list; it does not stop at a match,
        // so the last matching city wins.
        if (cities.isEmpty() && !TextUtils.isEmpty(cityAutoCompleteTextView.getText()) && !citiesAdapter.getCities().isEmpty()) {
            String trimmed = cityAutoCompleteTextView.getText().toString().trim();
            String sanitizedInput = Utils.sanitize(trimmed);
            for (City city : new ArrayList<>(citiesAdapter.getCities())) {
                if (sanitizedInput.equalsIgnoreCase(Utils.sanitize(city.getName()))) {
                    selectedCity = city;
                    cityAutoCompleteTextView.setText(city.getName());
                    streetAutoCompleteTextView.setFocusableInTouchMode(true);
                    streetAutoCompleteTextView.requestFocus();
                    citiesAdapter.clear();
                    citiesAdapter.notifyDataSetChanged();
                    citiesAdapter.getFilter().filter(cityAutoCompleteTextView.getText(), null);
                }
            }
        } else if (cities.size() == 1) {
            selectedCity = cities.get(0);
            cityAutoCompleteTextView.setText(selectedCity.getName());
            streetAutoCompleteTextView.setFocusableInTouchMode(true);
            streetAutoCompleteTextView.requestFocus();
            citiesAdapter.clear();
            citiesAdapter.notifyDataSetChanged();
            citiesAdapter.getFilter().filter(cityAutoCompleteTextView.getText(), null);
        } else if (cities.size() > 1) {
            if (selectedCity == null) {
                lastText = cityAutoCompleteTextView.getText().toString();
            }
            citiesAdapter.clear();
            citiesAdapter.addAllCities(cities);
            citiesAdapter.notifyDataSetChanged();
            citiesAdapter.getFilter().filter(cityAutoCompleteTextView.getText(), null);
        }
    }

    @Override
    public void failedCities(String code, String message) {
        // A code that checkTokenError does not accept shows the no-cities message. The street and
        // location failures follow the same pattern.
        if (!checkTokenError(code)) {
            DirectApplication app = getDirectApp();
            if (app != null) {
                app.makeSnackbar(view, R.string.locations_no_cities, 0);
            }
        }
    }

    @Override
    public void failureCities(Throwable e) {
        // Failures without a server answer show the shared connection-error snackbar.
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void failureStreets(Throwable e) {
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @Override
    public void successStreets(List<Street> streets) {
        // Each answer replaces the whole street list, and filtering on the current text opens the
        // dropdown.
        streetAdapter.clear();
        streetAdapter.addAllStreets(streets);
        streetAdapter.notifyDataSetChanged();
        streetAdapter.getFilter().filter(streetAutoCompleteTextView.getText(), null);
    }

    @Override
    public void failedStreets(String code, String message) {
        if (!checkTokenError(code)) {
            DirectApplication app = getDirectApp();
            if (app != null) {
                app.makeSnackbar(view, R.string.locations_no_streets, 0);
            }
        }
    }

    @Override
    public void successLocations(List<BistroLocation> locationList, Coordinates coordinates, DirectMode mode, boolean promo) {
        // A null or empty list only shows the no-locations snackbar. Otherwise the keyboard is
        // hidden before the results screen opens.
        if (locationList != null && !locationList.isEmpty()) {
            if (getDirectActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getDirectActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow( view.getWindowToken(), 0);
                }
            }

            // Promotion results open an ItemsFragment through the activity, with the promotion
            // flags set.
            if (promo) {
                ItemsFragment fragment = new ItemsFragment();
                fragment.setBistroLocations(locationList);
                fragment.setCoordinates(coordinates);
                fragment.setMode(mode);
                fragment.setShowPromotion(true);
                fragment.setPromotion(true);
                if (getDirectActivity() != null) {
                    getDirectActivity().addFragment(fragment);
                }
            } else {
                // Other results go to a LocationsFragment. The top back-stack entry is popped
                // first, then the new fragment is added and put on the back stack.
                // commitAllowingStateLoss lets the commit go through even after the activity state
                // was saved.
                LocationsFragment fragment = new LocationsFragment();
                fragment.setLocationList(locationList);
                fragment.setMode(mode);
                fragment.setPromotion(false);
                fragment.setCoordinates(coordinates);
                if (getDirectActivity() != null) {
                    FragmentManager fragmentManager = getDirectActivity().getSupportFragmentManager();
                    fragmentManager.popBackStack();
                    fragmentManager
                            .beginTransaction()
                            .add(R.id.content_frame, fragment, LocationsFragment.class.getSimpleName())
                            .addToBackStack(fragment.toString())
                            .commitAllowingStateLoss();
                }
            }
        } else {
            if (getDirectApp() != null) {
                getDirectApp().makeSnackbar(view, R.string.no_locations, 0);
            }
        }
    }

    @Override
    public void failedLocations(String code, String message) {
        if (!checkTokenError(code)) {
            DirectApplication app = getDirectApp();
            if (app != null) {
                app.makeSnackbar(view, R.string.no_gps, 0);
            }
        }
    }

    @Override
    public void failureLocations(Throwable e) {
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
    }

    @OnClick(R.id.btn_find)
    public void onFindClick() {
        // A city is required. The street is sent only while its text still matches the pick;
        // otherwise the search runs on the city alone, with a null street.
        if (checkCity()) {
            Street street = null;
            if (checkStreet()) {
                street = selectedStreet;
            }
            subscription = Service
                    .getInstance()
                    .getBistroLocations(
                            selectedCity,
                            street,
                            mode,
                            Utils.getBusinessId(getDirectActivity()),
                            Utils.getBusinessType(getDirectActivity()),
                            this,
                            promotion
                    );

        } else {
            DirectApplication app = getDirectApp();
            if (app != null) {
                app.makeSnackbar(view, R.string.select_city_error, 0);
            }
        }
    }

    @OnClick(R.id.btn_gps)
    public void onGPSClick() {
        // From Android M up the permission is asked for first, and onRequestPermissionsResult
        // starts the search once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermission()) {
            requestPermission();
        } else {
            searchByGPS();
        }
    }

    @OnClick(R.id.search_by_name)
    public void searchByNameClick() {
        String name = nameAutoCompleteTextView.getText().toString();
        // At least three characters are needed: "ab" shows the too-short message, while "abc"
        // sends the query.
        if (name.length() >= 3) {
            subscription = Service
                    .getInstance()
                    .getBistroLocationsByName(
                            name,
                            mode,
                            Utils.getBusinessId(getDirectActivity()),
                            Utils.getBusinessType(getDirectActivity()),
                            this
                    );
        } else {
            getDirectApp().makeSnackbar(view, R.string.location_name_to_short, 0);
        }
    }

    public void searchByGPS() {
        // A tap while a position search is still running does nothing.
        if (!requestNotCompleted) {
            showProgressDialog();
            LocationUtils
                    .getBestLocation(
                            getDirectActivity(),
                            true,
                            this
                    );
        }
    }

    public void searchLocation(Location location) {
        // The flag is cleared and both handler tasks are removed, so a late dialog or dismiss
        // cannot act on a finished search. A null location sends no query and shows no message.
        requestNotCompleted = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        getDirectActivity().getHandler().removeCallbacks(runnable);
        getDirectActivity().getHandler().removeCallbacks(dismiss);
        if (location != null) {
            subscription = Service
                    .getInstance()
                    .getBistroLocationsForLocation(
                            location,
                            mode,
                            Utils.getBusinessId(getDirectActivity()),
                            Utils.getBusinessType(getDirectActivity()),
                            this,
                            promotion
                    );
        }
    }

    @OnClick(R.id.search_by_address)
    public void searchByAddressClick() {
        // The spinner only holds addresses with both coordinates, as filtered in filterAddressList.
        // The label passed to Location is only a provider name.
        Address address = (Address) spinnerUserAddresses.getSelectedItem();
        Location loc = new Location("userAddress");
        loc.setLatitude(address.getLatitude());
        loc.setLongitude(address.getLongitude());

        subscription = Service
                .getInstance()
                .getBistroLocationsForLocation(
                        loc,
                        mode,
                        Utils.getBusinessId(getDirectActivity()),
                        Utils.getBusinessType(getDirectActivity()),
                        this,
                        promotion
                );

        // The chosen address becomes the preferred one and, when a cart session exists, its
        // delivery address.
        getDirectActivity().savePreferredUserAddress(address);
        if (getDirectActivity().getCartSession() != null) {
            getDirectActivity().getCartSession().setDeliveryAddress(address);
        }
    }

    /**
     * Both coarse and fine location must be granted; either one alone counts as refused.
     */
    public final boolean checkPermission() {
        boolean permissionCoarse = ContextCompat.checkSelfPermission(
                getDirectActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean permissionFine = ContextCompat.checkSelfPermission(
                getDirectActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        return permissionCoarse && permissionFine;
    }

    public final void requestPermission() {
        // Asking through the fragment sends the answer to its own onRequestPermissionsResult.
        this.requestPermissions(
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_REQUEST_CODE
        );
    }

    public final void openAppSettings() {
        // Opens this app's details page in the system settings, built from the package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                getDirectActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, APP_SETTINGS_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the settings screen retries the GPS search whatever the result code is;
        // the location settings dialog does so when location was turned on.
        if (requestCode == APP_SETTINGS_REQUEST_CODE
                || requestCode == LocationUtils.LOCATION_SETTINGS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            searchByGPS();
        }
    }

    @Override
    public void checkExpiredToken(String message, String code) {
        // Token expiry is left to the activity, which gets the error code.
        getDirectActivity().checkTokenExpired(code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        DirectApplication app;
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                app = getDirectApp();
                if (app != null) {
                    // Only the first result, coarse location, is checked. On refusal the snackbar
                    // action opens the app settings.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        app.makeSnackbar(view, R.string.permissions_granted, 0);
                        searchByGPS();
                    } else {
                        app
                                .makeSnackbar(
                                        view,
                                        R.string.permissions_location,
                                        0,
                                        R.string.permissions_change_permission,
                                        onClickListener
                                );
                    }
                }
                break;
        }
    }

    // The dialog appears only if the request is still running after 2 s and is dropped after 20 s.
    public final void showProgressDialog() {
        // The flag is set before the tasks are posted, so the first task sees a running search.
        // Example: an answer after 1 s means no dialog is ever shown.
        requestNotCompleted = true;
        getDirectActivity().getHandler().postDelayed(runnable, 2000);
        getDirectActivity().getHandler().postDelayed(dismiss, 20000);
    }

    /**
     * Builds a new list that keeps the input order and drops any address missing latitude or
     * longitude, so searchByAddressClick always has both values.
     */
    public final List<Address> filterAddressList(List<Address> list) {
        List<Address> addressList = new ArrayList<>();
        for (Address address : list) {
            if (address.getLatitude() != null && address.getLongitude() != null) {
                addressList.add(address);
            }
        }
        return addressList;
    }

    @Override
    public void successAddressesPulled(List<Address> addressList) {
        DirectActivity activity = getDirectActivity();
        if (activity != null) {
            // The activity receives the full, unfiltered list before it is filtered here.
            getDirectActivity().checkPreferredUserAddress(addressList);

            List<Address> newList = filterAddressList(addressList);
            // With no usable address the card stays hidden, and a requested position search asks
            // for the permission instead.
            if (newList.isEmpty()) {
                if (requestLocation && !checkPermission()) {
                    requestPermission();
                }
            } else {
                layoutUserAddresses.setVisibility(View.VISIBLE);
                buttonUserAddresses.setVisibility(View.VISIBLE);

                Address preferredAddress = activity.getPreferredUserAddress();
                // The preferred address is moved to the front, matched by Address equality, so the
                // spinner opens on it.
                if(preferredAddress != null && newList.contains(preferredAddress)) {
                    newList.remove(preferredAddress);
                    newList.add(0, preferredAddress);
                }

                UserAddressSpinnerAdapter userAddressSpinnerAdapter =
                        new UserAddressSpinnerAdapter(getDirectActivity(), R.layout.spinner_item, newList);
                spinnerUserAddresses.setAdapter(userAddressSpinnerAdapter);

                // Index 0 matches the spinner's initial selection. Later selections are mirrored
                // into the adapter by the listener.
                userAddressSpinnerAdapter.setSelectedItem(0);
                spinnerUserAddresses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        userAddressSpinnerAdapter.setSelectedItem(i);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }
    }

    /**
     * Without the saved addresses, a position search asks for the permission as it does for a
     * client with none.
     */
    @Override
    public void failedAddressPulled(String message, String code) {
        if (!checkTokenError(code) && requestLocation && !checkPermission()) {
            requestPermission();
        }
    }

    @Override
    public void failureAddressPulled(Throwable e) {
        // The connection error is shown, then the same permission step runs as for a client with
        // no usable addresses.
        Utils.showSnackBarWithConnectionError(view, getDirectApp());
        if (requestLocation && !checkPermission()) {
            requestPermission();
        }
    }
}
