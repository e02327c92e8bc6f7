/*
 * Wraps two Retrofit interfaces, one for the main backend and one for the CDN host, behind a
 * lazily created shared instance. Each app action becomes one HTTP request, and a matching
 * subscriber passes the response to the caller's listener. Each method builds the request
 * arguments, appends the static app token and the version string, runs the call on a new thread,
 * delivers the result on the Android main thread and returns the Subscription so the caller can
 * stop delivery. Catalogue lookups for cities, streets, locations, categories and items go through
 * the CDN interface. Account, address, cart, checkout, order, loyalty and device calls go through
 * the main interface, most of them with the signed-in user's access token. The token field is
 * static and shared, so setToken has to run before requests that need it, and dates in checkout
 * and reservation bodies are formatted by hand as UTC millisecond timestamps.
 */
package com.galridex.galridex.api;

import android.content.Context;
import android.location.Location;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;
import com.galridex.galridex.api.beans.cart.Cart;
import com.galridex.galridex.api.beans.cart.CartCancelOnlinePaymentSubscriber;
import com.galridex.galridex.api.beans.cart.CartClearedResponseSubscriber;
import com.galridex.galridex.api.beans.cart.CartGPayPulledResponseSubscriber;
import com.galridex.galridex.api.beans.cart.CartOnlinePulledResponseSubscriber;
import com.galridex.galridex.api.beans.cart.CartPulledResponseSubscriber;
import com.galridex.galridex.api.beans.cart.CartSession;
import com.galridex.galridex.api.beans.cart.CartValidateResponseSubscriber;
import com.galridex.galridex.api.beans.cart.cart_item.CartItem;
import com.galridex.galridex.api.beans.cart.cart_item.CartItemAddedSubscriber;
import com.galridex.galridex.api.beans.cart.cart_item.CartItemRemovedSubscriber;
import com.galridex.galridex.api.beans.cart.cart_item_set.CartItemSet;
import com.galridex.galridex.api.beans.cart.cart_item_set.CartItemSetAddedSubscriber;
import com.galridex.galridex.api.beans.cart.cart_item_set.ReplaceItemInItemSetResponse;
import com.galridex.galridex.api.beans.cart.cart_item_set.ReplaceItemInItemSetSubscriber;
import com.galridex.galridex.api.beans.cart.recommended_items.RecommendedItemResponseSubscriber;
import com.galridex.galridex.api.beans.categories.Category;
import com.galridex.galridex.api.beans.categories.CategoryResponseSubscriber;
import com.galridex.galridex.api.beans.cities.City;
import com.galridex.galridex.api.beans.cities.CityResponseSubscriber;
import com.galridex.galridex.api.beans.client.ChangePhoneNoResponseSubscriber;
import com.galridex.galridex.api.beans.client.Client;
import com.galridex.galridex.api.beans.client.ClientResponseSubscriber;
import com.galridex.galridex.api.beans.client.ConfirmPhoneNoResponseSubscriber;
import com.galridex.galridex.api.beans.client.RegisterResponseSubscriber;
import com.galridex.galridex.api.beans.client.ResetPasswordResponseSubscriber;
import com.galridex.galridex.api.beans.client.UserFetchSubscriber;
import com.galridex.galridex.api.beans.client.UserUpdateSubscriber;
import com.galridex.galridex.api.beans.client.address.Address;
import com.galridex.galridex.api.beans.client.address.AddressCreatedResponseSubscriber;
import com.galridex.galridex.api.beans.client.address.AddressRemovedResponseSubscriber;
import com.galridex.galridex.api.beans.client.address.AddressUpdatedResponseSubscriber;
import com.galridex.galridex.api.beans.client.address.AddressesResponseSubscriber;
import com.galridex.galridex.api.beans.client.address.AnchorResponseSubscriber;
import com.galridex.galridex.api.beans.delivery.DeliveryCostResponseSubscriber;
import com.galridex.galridex.api.beans.history.DriverLocationResponseSubscriber;
import com.galridex.galridex.api.beans.history.OrderResponseSubscriber;
import com.galridex.galridex.api.beans.history.OrderSingleResponseSubscriber;
import com.galridex.galridex.api.beans.items.AbstractItem;
import com.galridex.galridex.api.beans.items.Item;
import com.galridex.galridex.api.beans.items.ItemAndSetResponseNotificationSubscriber;
import com.galridex.galridex.api.beans.items.ItemAndSetResponseSubscriber;
import com.galridex.galridex.api.beans.items.ItemSet;
import com.galridex.galridex.api.beans.items.ingredients.ItemIngredientSubscriber;
import com.galridex.galridex.api.beans.items.item_sets.ItemSetMemberResponseSubscriber;
import com.galridex.galridex.api.beans.locations.BistroLocation;
import com.galridex.galridex.api.beans.locations.Coordinates;
import com.galridex.galridex.api.beans.locations.CoordinatesResponseSubscriber;
import com.galridex.galridex.api.beans.locations.LocationOneNotificationResponseSubscriber;
import com.galridex.galridex.api.beans.locations.LocationOneResponseSubscriber;
import com.galridex.galridex.api.beans.locations.LocationResponseSubscriber;
import com.galridex.galridex.api.beans.locations.room.CallWaiterSubscriber;
import com.galridex.galridex.api.beans.locations.room.LocationWithRoomResponseSubscriber;
import com.galridex.galridex.api.beans.locations.room.LocationsWithRoomResponseSubscriber;
import com.galridex.galridex.api.beans.locations.room.Room;
import com.galridex.galridex.api.beans.locations.room.Table;
import com.galridex.galridex.api.beans.loyaltycards.LoyaltyCardResponseSubscriber;
import com.galridex.galridex.api.beans.loyaltycards.LoyaltyPointsResponseSubscriber;
import com.galridex.galridex.api.beans.reservation.Reservation;
import com.galridex.galridex.api.beans.reservation.ReservationResponseSubscriber;
import com.galridex.galridex.api.beans.streets.Street;
import com.galridex.galridex.api.beans.streets.StreetsResponseSubscriber;
import com.galridex.galridex.api.interfaces.OnAddLoyaltyCardPoints;
import com.galridex.galridex.api.interfaces.OnAddressCreated;
import com.galridex.galridex.api.interfaces.OnAddressRemoved;
import com.galridex.galridex.api.interfaces.OnAddressUpdated;
import com.galridex.galridex.api.interfaces.OnAddressesPulled;
import com.galridex.galridex.api.interfaces.OnAnchorCreated;
import com.galridex.galridex.api.interfaces.OnCallWaiter;
import com.galridex.galridex.api.interfaces.OnCartCleared;
import com.galridex.galridex.api.interfaces.OnCartGPayPulled;
import com.galridex.galridex.api.interfaces.OnCartItemAdded;
import com.galridex.galridex.api.interfaces.OnCartItemRemoved;
import com.galridex.galridex.api.interfaces.OnCartItemReplaceInItemSet;
import com.galridex.galridex.api.interfaces.OnCartItemSetAdded;
import com.galridex.galridex.api.interfaces.OnCartOnlinePulled;
import com.galridex.galridex.api.interfaces.OnCartPulled;
import com.galridex.galridex.api.interfaces.OnCartValidated;
import com.galridex.galridex.api.interfaces.OnCategoriesPulled;
import com.galridex.galridex.api.interfaces.OnCitiesPulled;
import com.galridex.galridex.api.interfaces.OnCoordinatesPulled;
import com.galridex.galridex.api.interfaces.OnDeliveryCostPulled;
import com.galridex.galridex.api.interfaces.OnDeviceRegistered;
import com.galridex.galridex.api.interfaces.OnDriverLocationPulled;
import com.galridex.galridex.api.interfaces.OnItemIngredientPulled;
import com.galridex.galridex.api.interfaces.OnItemNotificationPulled;
import com.galridex.galridex.api.interfaces.OnItemSetMembersPulled;
import com.galridex.galridex.api.interfaces.OnItemsPulled;
import com.galridex.galridex.api.interfaces.OnLocationNotificationPulled;
import com.galridex.galridex.api.interfaces.OnLocationOnePulled;
import com.galridex.galridex.api.interfaces.OnLocationsPulled;
import com.galridex.galridex.api.interfaces.OnLoyaltyCardPulled;
import com.galridex.galridex.api.interfaces.OnOnlineCartPaymentCanceled;
import com.galridex.galridex.api.interfaces.OnOrderHistoryPulled;
import com.galridex.galridex.api.interfaces.OnRecommendedItemsPulled;
import com.galridex.galridex.api.interfaces.OnReserve;
import com.galridex.galridex.api.interfaces.OnSingleOrderHistoryPulled;
import com.galridex.galridex.api.interfaces.OnStreetPulled;
import com.galridex.galridex.api.interfaces.OnTableNumberFounded;
import com.galridex.galridex.api.interfaces.OnUserChangePhoneNo;
import com.galridex.galridex.api.interfaces.OnUserFetched;
import com.galridex.galridex.api.interfaces.OnUserLogged;
import com.galridex.galridex.api.interfaces.OnUserRegistered;
import com.galridex.galridex.api.interfaces.OnUserUpdated;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.enums.PaymentType;
import com.galridex.galridex.main.DeviceResponseSubscriber;
import com.galridex.galridex.utils.FirebaseContainer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The class is not final and has a public constructor, so other instances can exist beside the
 * shared one, and each builds its own HTTP client and Gson.
 */
public class Service {

    /**
     * Main-backend interface bound to BASE_URL; every call that sends a user access token goes
     * through it.
     */
    public final API api;
    /**
     * CDN interface bound to BASE_CDN_URL; used only for catalogue, location and table lookups,
     * none of which send a user access token.
     */
    public final CDN_API cdnApi;

    /**
     * Shared instance, null until getInstance first runs; being public and non-final, any code can
     * replace or clear it.
     */
    public static Service instance = null;

    /**
     * Creates the instance on the first call and returns that same object on later calls, unless
     * the field has been reassigned in between.
     */
    public static Service getInstance() {
        if (instance == null) {
            instance = new Service();
        }
        return instance;
    }

    /**
     * Application token sent with every request except anchor; null until setToken runs. Being
     * static, it is shared by all Service instances.
     */
    public static String token;

    /**
     * Only replaces the in-memory value; a request already built keeps the token it was given,
     * because arguments are read when the Observable is created.
     */
    public static void setToken(String token) {
        Service.token = token;
    }

    /**
     * In-memory cache of the assets path; null means not loaded yet or not stored at all.
     */
    public static String assetsPath;

    /**
     * On first use, reads the key assets_path from private SharedPreferences named after
     * DirectApplication's class name. A null result is not cached, so while the preference is
     * missing every call reads the preferences again.
     */
    public static String getAssetsPath(Context context) {
        if (assetsPath == null) {
            assetsPath = context.getSharedPreferences(DirectApplication.class.getName(), Context.MODE_PRIVATE)
                    .getString("assets_path", null);
        }
        return assetsPath;
    }

    /**
     * Updates only the cache; the stored preference is left as it is, so a new process starting
     * with an empty cache reads the stored value again.
     */
    public static void setAssetsPath(String assetsPath) {
        Service.assetsPath = assetsPath;
    }

    /**
     * Evaluated once during class initialization, so changing the system property later changes
     * neither this value nor the Retrofit clients built from it.
     */
    public final static String BASE_URL = getServer();
    public final static String BASE_CDN_URL = getServerCDN();
    /**
     * Sent with every request except anchor, which takes its version string from the caller
     * instead.
     */
    public static final String VERSION = "v3.2.3";

    /**
     * One Gson shared by both converters and by the request-body builders below, so building
     * bodies and parsing responses use the same configuration.
     */
    public final Gson gson;

    /**
     * Builds a single OkHttpClient and a single Gson and hands both to two Retrofit builders, so
     * the main and CDN interfaces share logging, timeouts and the same client.
     */
    public Service() {
        OkHttpClient okHttpClient = new OkHttpClient();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Request bodies carry passwords and tokens, so they are only logged in debug builds
        loggingInterceptor.setLevel(com.galridex.galridex.BuildConfig.DEBUG
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);
        // Added as an application interceptor, so it sees each call once, before any retries or
        // redirects the client handles on its own.
        okHttpClient.interceptors().add(loggingInterceptor);

        // A response may take up to 30 seconds, while opening a connection gives up after 5
        // seconds, so an unreachable host reports an error quickly.
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);

        // DateDeserializer is registered for Date, so Date fields in responses are parsed through
        // it.
        gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();
        // The RxJava call adapter makes the API methods return Observables that are cold: no
        // request goes out until something subscribes, which the methods below do immediately.
        api = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(API.class);

        // Same client, converter and call adapter as api; only the base URL and the interface type
        // differ.
        cdnApi = new Retrofit.Builder()
                .baseUrl(BASE_CDN_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(CDN_API.class);
    }

    /**
     * Returns the value fixed at class load, not a fresh read of the system property.
     */
    public static String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * Every request method below has the same shape. subscribeOn(newThread) runs the HTTP call on
     * a freshly created thread, observeOn(mainThread) moves all callbacks to the Android main
     * thread, and the returned Subscription lets the caller stop delivery, for example when a
     * screen closes.
     */
    public Subscription getCities(String name, OnCitiesPulled citiesPulled) {
        return cdnApi.getCities(name, token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CityResponseSubscriber(citiesPulled));
    }

    /**
     * city must be non-null because its id is read before the request is built; name is passed on
     * unchanged.
     */
    public Subscription getStreetsForCity(City city, String name, OnStreetPulled streetPulled) {
        return cdnApi.getStreet(city.getId(), name, token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StreetsResponseSubscriber(streetPulled));
    }

    /**
     * Coordinates are formatted with six decimals in Locale.US so the decimal separator is always
     * a period; a latitude of 12.3456789, for example, becomes 12.345679. The server gets a null
     * mode when forceSimpleMode is set or mode is null, while the subscriber still receives the
     * original mode and the flag.
     */
    public Subscription getBistroLocationsForLocation(Location location, DirectMode mode, String brand, String filter, OnLocationsPulled locationsPulled, boolean forceSimpleMode) {
        String forcedMode = forceSimpleMode || mode == null ? null : mode.toString();
        return cdnApi.getLocation(String.format(Locale.US, "%.6f", location.getLatitude()), String.format(Locale.US, "%.6f", location.getLongitude()), forcedMode, brand, filter, token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocationResponseSubscriber(locationsPulled, mode, forceSimpleMode));
    }

    /**
     * Same request as the location-based search, but the coordinates are fixed and formatted with
     * three decimals, so 51.840 is sent as 51.840. The subscriber gets a fourth argument, true,
     * which the other location searches do not pass.
     */
    public Subscription getBistroLocationsWithoutLocation(DirectMode mode, String brand, String filter, OnLocationsPulled locationsPulled, boolean forceSimpleMode) {
        String forcedMode = forceSimpleMode || mode == null ? null : mode.toString();
        // Without a device location, fixed default coordinates are used
        return cdnApi.getLocation(String.format(Locale.US, "%.3f", 51.840), String.format(Locale.US, "%.3f", 14.646), forcedMode, brand, filter, token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocationResponseSubscriber(locationsPulled, mode, forceSimpleMode, true));
    }

    /**
     * street may be null, in which case a null street id is sent; city must be non-null. The mode
     * rule is the same as in the coordinate search.
     */
    public Subscription getBistroLocations(City city, Street street, DirectMode mode, String brand, String filter, OnLocationsPulled locationsPulled, boolean forceSimpleMode) {
        String streetId = street == null ? null : street.getId().toString();
        String forcedMode = forceSimpleMode || mode == null ? null : mode.toString();
        return cdnApi.getLocation(city.getId(), streetId, forcedMode, brand, filter, token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocationResponseSubscriber(locationsPulled, mode, forceSimpleMode));
    }
    
    /**
     * There is no forceSimpleMode here: a non-null mode is always sent, and the subscriber always
     * gets false for the flag.
     */
    public Subscription getBistroLocationsByName(String name, DirectMode mode, String brand, String filter, OnLocationsPulled locationsPulled) {
        String forcedMode = mode == null ? null : mode.toString();
        return cdnApi.getLocationByName(name, forcedMode, brand, filter, token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocationResponseSubscriber(locationsPulled, mode, false));
    }

    /**
     * Fetches one location by its UUID; a single-location subscriber hands it to
     * OnLocationOnePulled.
     */
    public Subscription getBistroLocationsById(UUID id, OnLocationOnePulled locationOnePulled) {
        return cdnApi.getLocationById(id, token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocationOneResponseSubscriber(locationOnePulled));
    }

    /**
     * The location id comes from the notification container. UUID.fromString runs on the caller's
     * thread before the request exists, so a null or malformed id throws there instead of reaching
     * the subscriber's error path. The container is also passed on to the subscriber.
     */
    public Subscription getBistroLocationsByNotification(FirebaseContainer firebaseContainer, OnLocationNotificationPulled locationNotificationPulled) {
        return cdnApi.getLocationById(UUID.fromString(firebaseContainer.getLocationId()), token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocationOneNotificationResponseSubscriber(locationNotificationPulled, firebaseContainer));
    }

    /**
     * Categories are requested by the location id alone.
     */
    public Subscription getCategoriesForLocation(BistroLocation bistroLocation, OnCategoriesPulled categoriesPulled) {
        return cdnApi.getCategories(bistroLocation.getId(), token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CategoryResponseSubscriber(categoriesPulled));
    }

    /**
     * Both bistroLocation and category must be non-null, because their ids form the request.
     */
    public Subscription getItemsForCategory(BistroLocation bistroLocation, Category category, OnItemsPulled itemsPulled) {
        return cdnApi.getItems(bistroLocation.getId(), category.getId(), token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemAndSetResponseSubscriber(itemsPulled));
    }

    /**
     * Same endpoint as getItemsForCategory, but the category id is parsed from the notification
     * container. A malformed value throws on the caller's thread, and the container goes to the
     * subscriber with the response.
     */
    public Subscription getItemsForNotification(BistroLocation bistroLocation, FirebaseContainer firebaseContainer, OnItemNotificationPulled itemNotificationPulled) {
        return cdnApi.getItems(bistroLocation.getId(), UUID.fromString(firebaseContainer.getCategoryId()), token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemAndSetResponseNotificationSubscriber(itemNotificationPulled, firebaseContainer));
    }

    /**
     * Whatever getPassword returns is copied into a new String only for the request. The Client
     * object itself is handed to the subscriber together with the listener.
     */
    public Subscription register(Client user, String clientId, OnUserRegistered userRegistered) {
        return api.register(
                user.getEmail(),
                new String(user.getPassword()),
                user.getName(),
                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RegisterResponseSubscriber(user, userRegistered));
    }

    /**
     * Same credential handling as register, but without the name; the response goes to the shared
     * client subscriber that loginByProvider also uses.
     */
    public Subscription login(Client user, String clientId, OnUserLogged userLogged) {
        return api.login(
                user.getEmail(),
                new String(user.getPassword()),
                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientResponseSubscriber(userLogged));
    }

    /**
     * Needs only the email address; the result reaches an OnUserLogged listener through a separate
     * reset-password subscriber.
     */
    public Subscription resetPassword(String email, String clientId, OnUserLogged userLogged) {
        return api.resetPassword(
                email,
                token,
                clientId,
                VERSION
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResetPasswordResponseSubscriber(userLogged));
    }

    /**
     * The address is serialized with the shared Gson and wrapped under an address key, so the body
     * has the shape {"address": {...}}.
     */
    public Subscription createAddress(Address address, Client user, String clientId, OnAddressCreated onAddressCreated) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("address", gson.toJsonTree(address));

        return api.createAddress(
                jsonObject,
                user.getAccessToken(),
                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AddressCreatedResponseSubscriber(onAddressCreated));
    }

    /**
     * Has no body: only the access token, the app token, the client id and the version are sent.
     */
    public Subscription getAddresses(Client user, String clientId, OnAddressesPulled onAddressesPulled) {
        return api.getAddresses(
                user.getAccessToken(),
                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AddressesResponseSubscriber(onAddressesPulled));
    }

    /**
     * Only the address id is sent, but the whole Address object is handed to the subscriber along
     * with the listener.
     */
    public Subscription removeAddress(Address address, Client user, String clientId, OnAddressRemoved onAddressRemoved) {
        return api.removeAddress(
                address.getId(),
                user.getAccessToken(),
                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AddressRemovedResponseSubscriber(address, onAddressRemoved));
    }

    /**
     * The id travels separately from the body, which still repeats the full address under the
     * address key.
     */
    public Subscription updateAddress(Address address, Client user, String clientId, OnAddressUpdated onAddressUpdated) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("address", gson.toJsonTree(address));

        return api.updateAddress(
                address.getId(),

                jsonObject,
                user.getAccessToken(),
                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AddressUpdatedResponseSubscriber(onAddressUpdated));
    }

    /**
     * item must be non-null; only its id and the location id are sent.
     */
    public Subscription getItemIngredients(BistroLocation bistroLocation, Item item, OnItemIngredientPulled itemIngredientPulled) {
        return cdnApi.getItemIngredients(bistroLocation.getId(), item.getId(), token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemIngredientSubscriber(itemIngredientPulled));
    }

    /**
     * Same endpoint and subscriber as getItemIngredients, for callers that hold only a product
     * UUID instead of an Item.
     */
    public Subscription getItemDetailsById(BistroLocation bistroLocation, UUID productId, OnItemIngredientPulled onItemIngredientPulled) {
        return cdnApi.getItemIngredients(bistroLocation.getId(), productId, token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemIngredientSubscriber(onItemIngredientPulled));
    }

    /**
     * Requests the members of an item set, keyed by the location id and the set id.
     */
    public Subscription getItemSetMembers(BistroLocation bistroLocation, ItemSet itemSet, OnItemSetMembersPulled itemSetMembersPulled) {
        return cdnApi.getItemSetsMembers(bistroLocation.getId(), itemSet.getId(), token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemSetMemberResponseSubscriber(itemSetMembersPulled));
    }

    /**
     * Same endpoint and subscriber as getItemSetMembers, taking a bare set UUID.
     */
    public Subscription getItemSetDetailsById(BistroLocation bistroLocation, UUID setId, OnItemSetMembersPulled itemSetMembersPulled) {
        return cdnApi.getItemSetsMembers(bistroLocation.getId(), setId, token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ItemSetMemberResponseSubscriber(itemSetMembersPulled));
    }

    /**
     * Delegates with no room and no table.
     */
    public Subscription getCart(Client user, BistroLocation bistroLocation, String clientId, OnCartPulled onCartPulled) {
        return getCart(user, bistroLocation, null, null, clientId, onCartPulled);
    }

    /**
     * Returns null instead of a Subscription when the location or the user is missing, so callers
     * have to check the result before unsubscribing. Room and table are not sent; a null is passed
     * in the slot after clientId, and room, table and location go only to the subscriber.
     */
    public Subscription getCart(Client user, BistroLocation bistroLocation, Room room, Table table, String clientId, OnCartPulled onCartPulled) {
        if (bistroLocation == null || user == null) {
            return null;
        }

        return api.getCart(
                bistroLocation.getId(),
                user.getAccessToken(),
                token,
                clientId,
                null,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CartPulledResponseSubscriber(onCartPulled, bistroLocation, room, table));
    }

    /**
     * No body: the location id and the tokens identify which cart to validate.
     */
    public Subscription validateCart(Client user, BistroLocation bistroLocation, String clientId, OnCartValidated onCartValidated) {
        return api.validateCart(
                bistroLocation.getId(),
                user.getAccessToken(),
                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CartValidateResponseSubscriber(onCartValidated));
    }

    /**
     * Sends only the location id and the tokens, like validateCart, with a clear-specific
     * subscriber.
     */
    public Subscription clearCart(Client user, BistroLocation bistroLocation, String clientId, OnCartCleared onCartCleared) {
        return api.clearCart(
                bistroLocation.getId(),
                user.getAccessToken(),
                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CartClearedResponseSubscriber(onCartCleared));
    }

    /**
     * Delegates with a null AbstractItem, so the subscriber gets no item reference.
     */
    public Subscription createCartItem(CartItem cartItem, Client user, BistroLocation bistroLocation, String clientId, OnCartItemAdded onCartItemAdded) {
        return createCartItemWithPassLocation(cartItem, null, user, bistroLocation, clientId, onCartItemAdded);
    }

    /**
     * The cart item is wrapped under an item key. The optional AbstractItem and the location are
     * not sent; they are only handed to the subscriber.
     */
    public Subscription createCartItemWithPassLocation(CartItem cartItem, AbstractItem abstractItem, Client user, BistroLocation bistroLocation, String clientId, OnCartItemAdded onCartItemAdded) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("item", gson.toJsonTree(cartItem));

        return api.createCartItem(
                jsonObject,
                user.getAccessToken(),
                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CartItemAddedSubscriber(onCartItemAdded, abstractItem, bistroLocation));
    }

    /**
     * Uses the same item key as single cart items, but the value is a serialized CartItemSet and
     * the endpoint differs. No location is involved.
     */
    public Subscription createCartItemSet(CartItemSet cartItemSet, Client user, String clientId, OnCartItemSetAdded onCartItemSetAdded) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("item", gson.toJsonTree(cartItemSet));

        return api.createCartItemSet(
                jsonObject,
                user.getAccessToken(),

                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CartItemSetAddedSubscriber(onCartItemSetAdded));
    }

    /**
     * Removes by cart item id only, so cartItem must carry the id it got from the server.
     */
    public Subscription removeCartItem(CartItem cartItem, Client user, String clientId, OnCartItemRemoved onCartItemRemoved) {
        return api.removeCartItem(
                cartItem.getId(),
                user.getAccessToken(),

                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CartItemRemovedSubscriber(onCartItemRemoved));
    }

    /**
     * page, businessId and organization are passed through unchanged as filters.
     */
    public Subscription getOrdersHistory(int page, String businessId, String organization, Client user, String clientId, OnOrderHistoryPulled onOrderHistoryPulled) {
        // page is sent as given, with no bounds check here; the access token ties the list to the
        // user.
        return api.getOrders(
                page,
                user.getAccessToken(),

                token,
                clientId,
                businessId,
                organization,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrderResponseSubscriber(onOrderHistoryPulled));
    }

    /**
     * The scanned code string is sent as it is; the same single-result subscriber also serves
     * getLocationByBeacon.
     */
    public Subscription getLocationByQRCode(String qrcode, OnTableNumberFounded onTableNumberFounded) {
        return cdnApi.getLocationByQRCode(qrcode, token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocationWithRoomResponseSubscriber(onTableNumberFounded));
    }

    /**
     * Beacon identifier lookup that shares its subscriber with the QR code path.
     */
    public Subscription getLocationByBeacon(String beacon, OnTableNumberFounded onTableNumberFounded) {
        return cdnApi.getLocationByBeacon(beacon, token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocationWithRoomResponseSubscriber(onTableNumberFounded));
    }

    /**
     * mode is dereferenced with toString, so unlike the location searches a null mode throws on
     * the caller's thread. Results go to a plural subscriber rather than the single one used for
     * QR and beacon lookups.
     */
    public Subscription getLocationByCode(String code, DirectMode mode, String brand, String filter, OnTableNumberFounded onTableNumberFounded) {
        return cdnApi.getLocationByCode(code, mode.toString(), brand, filter, token, VERSION)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocationsWithRoomResponseSubscriber(onTableNumberFounded));
    }

    /**
     * Runs Coordinates.getCity off the main thread and delivers the name on it. This path goes
     * through neither api nor cdnApi, and the app token is not used.
     */
    public Subscription getCity(Coordinates coordinates, Context context, OnCoordinatesPulled onCoordinatesPulled) {
        // The body keeps the Observable contract itself: at most one onNext, then onCompleted, or
        // onError when getCity throws.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // When the subscriber has already unsubscribed, the lookup is skipped and no
                    // terminal event is sent.
                    if (!subscriber.isUnsubscribed()) {

                        String cityName = coordinates.getCity(context);

                        // A null city name emits nothing but still completes, so the subscriber
                        // sees completion without a value.
                        if (cityName != null) {
                            subscriber.onNext(cityName);
                        }

                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    // Any exception from getCity becomes onError and reaches the subscriber on the
                    // main thread like a normal result.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CoordinatesResponseSubscriber(onCoordinatesPulled));
    }

    /**
     * Unpacks the session into the full overload. getReservationCalendar must be non-null, and
     * because its time is always passed, reservedAt is never null on this path.
     */
    public Subscription checkoutCart(BistroLocation bistroLocation, Client client, CartSession cartSession, String clientId, OnCartPulled onCartPulled) {
        return checkoutCart(
                bistroLocation,
                client,
                cartSession.getReservationCalendar().getTime(),
                cartSession.getPaymentType(),
                cartSession.getMode(),
                cartSession.getGuestCount(),
                cartSession.getDeliveryAddress(),
                cartSession.getInvoiceAddress(),
                cartSession.getPreparedNote(),
                cartSession.getRoomId(),
                cartSession.getTableId(),
                clientId,
                onCartPulled
        );
    }

    /**
     * Final, so subclasses cannot change how the checkout request is built. A new SimpleDateFormat
     * is created on each call because that class is not thread-safe and must not be shared between
     * concurrent calls.
     */
    public final Subscription checkoutCart(BistroLocation bistroLocation, Client client, Date reservedAt, PaymentType paymentType, DirectMode mode, int guestCount, Address deliveryAddress, Address invoiceAddress, String preparedNote, UUID roomId, UUID tableId, String clientId, OnCartPulled onCartPulled) {
        // The pattern has a literal T and Z; with the zone set to UTC, a time of 14:05:09.250 UTC
        // formats as yyyy-MM-ddT14:05:09.250Z with the date digits filled in.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without this line the device's zone would be used while the literal Z still claimed UTC,
        // shifting the sent time by the zone offset.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // A missing address becomes a null id; a present address must have a non-null id, because
        // toString is called on it.
        String deliveryAddressId = deliveryAddress == null ? null : deliveryAddress.getId().toString();
        String invoiceAddressId = invoiceAddress == null ? null : invoiceAddress.getId().toString();
        String reservedAtString = reservedAt == null ? null : dateFormat.format(reservedAt);

        // paymentType and mode must be non-null, since name() is called on them. guestCount is
        // sent as its decimal string, so 4 becomes "4". Room and table UUIDs go as they are, and
        // the subscriber gets the location with no room or table.
        return api.checkoutCart(
                bistroLocation.getId(),
                reservedAtString,
                paymentType.name(),
                mode.name(),
                String.valueOf(guestCount),
                deliveryAddressId,
                invoiceAddressId,
                preparedNote,
                roomId,
                tableId,
                client.getAccessToken(),

                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CartPulledResponseSubscriber(onCartPulled, bistroLocation, null, null));
    }

    /**
     * Same unpacking as checkoutCart, plus the Cart, whose id goes to the online-payment endpoint.
     */
    public Subscription checkoutOnlineCart(Cart cart, BistroLocation bistroLocation, Client client, CartSession cartSession, String clientId, OnCartOnlinePulled onCartOnlinePulled) {
        return checkoutOnlineCart(
                cart,
                bistroLocation,
                client,
                cartSession.getReservationCalendar().getTime(),
                cartSession.getPaymentType(),
                cartSession.getMode(),
                cartSession.getGuestCount(),
                cartSession.getDeliveryAddress(),
                cartSession.getInvoiceAddress(),
                cartSession.getPreparedNote(),
                cartSession.getRoomId(),
                cartSession.getTableId(),
                clientId,
                onCartOnlinePulled
        );
    }

    /**
     * Builds the same fields as checkoutCart, then appends three more after the version: the fixed
     * string cart, a fixed provider string and the cart id; cart must be non-null.
     */
    public final Subscription checkoutOnlineCart(Cart cart, BistroLocation bistroLocation, Client client, Date reservedAt, PaymentType paymentType, DirectMode mode, int guestCount, Address deliveryAddress, Address invoiceAddress, String preparedNote, UUID roomId, UUID tableId, String clientId, OnCartOnlinePulled onCartOnlinePulled) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String deliveryAddressId = deliveryAddress == null ? null : deliveryAddress.getId().toString();
        String invoiceAddressId = invoiceAddress == null ? null : invoiceAddress.getId().toString();
        String reservedAtString = reservedAt == null ? null : dateFormat.format(reservedAt);

        return api.checkoutOnlineCart(
                bistroLocation.getId(),
                reservedAtString,
                paymentType.name(),
                mode.name(),
                String.valueOf(guestCount),
                deliveryAddressId,
                invoiceAddressId,
                preparedNote,
                roomId,
                tableId,
                client.getAccessToken(),
                token,
                clientId,
                VERSION,
                "cart",
                "przelewy24",
                cart.getId()
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CartOnlinePulledResponseSubscriber(onCartOnlinePulled, bistroLocation, null, null));
    }

    /**
     * Like checkoutOnlineCart, but the session's payment type is not read, because the full
     * overload does not accept one.
     */
    public Subscription checkoutGPayCart(Cart cart, BistroLocation bistroLocation, Client client, CartSession cartSession, String clientId, OnCartGPayPulled onCartGPayPulled) {
        return checkoutGPayCart(
                cart,
                bistroLocation,
                client,
                cartSession.getReservationCalendar().getTime(),
                cartSession.getMode(),
                cartSession.getGuestCount(),
                cartSession.getDeliveryAddress(),
                cartSession.getInvoiceAddress(),
                cartSession.getPreparedNote(),
                cartSession.getRoomId(),
                cartSession.getTableId(),
                clientId,
                onCartGPayPulled
        );
    }

    /**
     * Reuses the online checkout endpoint and its trailing arguments. Only the payment type, here
     * always the name of one fixed PaymentType constant, and the subscriber class differ from
     * checkoutOnlineCart.
     */
    public final Subscription checkoutGPayCart(Cart cart, BistroLocation bistroLocation, Client client, Date reservedAt, DirectMode mode, int guestCount, Address deliveryAddress, Address invoiceAddress, String preparedNote, UUID roomId, UUID tableId, String clientId, OnCartGPayPulled onCartGPayPulled) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String deliveryAddressId = deliveryAddress == null ? null : deliveryAddress.getId().toString();
        String invoiceAddressId = invoiceAddress == null ? null : invoiceAddress.getId().toString();
        String reservedAtString = reservedAt == null ? null : dateFormat.format(reservedAt);

        return api.checkoutOnlineCart(
                bistroLocation.getId(),
                reservedAtString,
                PaymentType.przelewy24.name(),
                mode.name(),
                String.valueOf(guestCount),
                deliveryAddressId,
                invoiceAddressId,
                preparedNote,
                roomId,
                tableId,
                client.getAccessToken(),
                token,
                clientId,
                VERSION,
                "cart",
                "przelewy24",
                cart.getId()
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CartGPayPulledResponseSubscriber(onCartGPayPulled, bistroLocation, null, null));
    }

    /**
     * Serializes the reservation with the shared Gson, swaps its requested_at field for a UTC
     * string in the same format as checkout, and wraps the result under a reservation key.
     */
    public Subscription reserve(Reservation reservation, Client client, String clientId, OnReserve onReserve) {
        JsonObject reservationObject = new JsonObject();
        // toJsonTree has to yield a JSON object here, or getAsJsonObject below throws
        // IllegalStateException.
        JsonElement reservationElement = gson.toJsonTree(reservation);

        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Replace the serialized request time with an explicit UTC timestamp
        JsonObject fixedReservationElement = reservationElement.getAsJsonObject();
        fixedReservationElement.remove("requested_at");
        // getRequestedAt must be non-null, because format receives it directly.
        fixedReservationElement.addProperty("requested_at", dateFormat.format(reservation.getRequestedAt()));

        reservationObject.add("reservation", fixedReservationElement);

        // After the version, a fixed direct string is sent as one more argument.
        return api.reserve(
                reservationObject,
                client.getAccessToken(),
                token,
                clientId,
                VERSION,
                "direct"
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReservationResponseSubscriber(onReserve));
    }

    /**
     * The card number is sent as given; no format check happens here.
     */
    public Subscription addPoints(String cardNumber, Client client, String clientId, OnAddLoyaltyCardPoints onAddLoyaltyCardPoints) {
        return api.addPoints(
                cardNumber,
                client.getAccessToken(),
                token,
                clientId,
                VERSION
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoyaltyPointsResponseSubscriber(onAddLoyaltyCardPoints));
    }

    /**
     * businessId and organization are passed through unchanged, as in getOrdersHistory.
     */
    public Subscription getLoyaltyCard(Client client, String businessId, String organization, String clientId, OnLoyaltyCardPulled onLoyaltyCardPulled) {
        return api.getLoyaltyCard(
                businessId,
                organization,
                client.getAccessToken(),
                token,
                clientId,
                VERSION
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoyaltyCardResponseSubscriber(onLoyaltyCardPulled));
    }

    /**
     * Returns void, so the caller gets no Subscription to cancel and learns the result only
     * through the listener. Location, address and cart must all be non-null because their ids are
     * read.
     */
    public void getDeliveryCost(Client client, Cart cart, BistroLocation bistroLocation, Address address, String clientId, OnDeliveryCostPulled onDeliveryCostPulled) {
        api.getDeliveryCost(
                bistroLocation.getId(),
                address.getId(),
                cart.getId(),
                client.getAccessToken(),
                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeliveryCostResponseSubscriber(onDeliveryCostPulled));
    }

    /**
     * Sends no app token, unlike the other calls; the client id and version come from the caller.
     * The activity is handed to the subscriber.
     */
    public Subscription anchor(String clientId, String deviceInfo, String deviceName, String producerName, String version, OnAnchorCreated onAnchorCreated, DirectActivity directActivity) {
        return api.anchor(
                clientId,
                deviceInfo,
                deviceName,
                producerName,
                version
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AnchorResponseSubscriber(onAnchorCreated, directActivity));
    }

    /**
     * table must be non-null; its id is the only thing besides the tokens that the request
     * carries.
     */
    public Subscription callWaiter(Table table, Client client, String clientId, OnCallWaiter onCallWaiter) {
        return api.callWaiter(
                table.getId(),
                client.getAccessToken(),
                token,
                clientId,
                VERSION
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallWaiterSubscriber(onCallWaiter));
    }

    /**
     * Serializes with the Gson of getInstance() rather than this object's field; both are built
     * the same way. combineLatest pairs the add response and the remove response into one
     * ReplaceItemInItemSetResponse once each has produced a value. An error from either request
     * goes to the subscriber, and a change already made by the other request is not undone here.
     */
    public Subscription changeItemInItemSet(CartItem cartItem, UUID removedCartItemId, Client client, String clientId, OnCartItemReplaceInItemSet onCartItemReplaceInItemSet) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("item", getInstance().getGson().toJsonTree(cartItem));

        return Observable.combineLatest(
                api.createCartItem(jsonObject, client.getAccessToken(), token, clientId, VERSION),
                api.removeCartItem(removedCartItemId, client.getAccessToken(), token, clientId, VERSION),
                ReplaceItemInItemSetResponse::new
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReplaceItemInItemSetSubscriber(onCartItemReplaceInItemSet));
    }

    /**
     * Fetches one order by its UUID, while getOrdersHistory pages through a list.
     */
    public Subscription getOrderHistory(UUID orderId, Client user, String clientId, OnSingleOrderHistoryPulled onSingleOrderHistoryPulled) {
        return api.getOrder(
                orderId,
                user.getAccessToken(),
                token,
                clientId,
                VERSION
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrderSingleResponseSubscriber(onSingleOrderHistoryPulled));
    }

    /**
     * Makes one request per call; any repeated polling of the driver's position is up to the
     * caller.
     */
    public Subscription getDriverLocation(UUID orderId, Client user, String clientId, OnDriverLocationPulled onDriverLocationPulled) {
        return api.getDriverLocation(
                orderId,
                user.getAccessToken(),
                token,
                clientId,
                VERSION
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DriverLocationResponseSubscriber(onDriverLocationPulled));
    }

    /**
     * The token parameter shadows the static field. The provider's token is sent as token, and the
     * app token is read explicitly through Service.token, so renaming the parameter or dropping
     * the class prefix would change what is sent.
     */
    public Subscription loginByProvider(String email, String id, String token, String provider, LoginProvider loginProvider, String clientId, OnUserLogged onUserLogged) {
        return api.loginByProvider(
                loginProvider,
                email,
                id,
                token,
                provider,
                Service.token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientResponseSubscriber(onUserLogged));
    }

    /**
     * Skips the request entirely while no app token is set, and then onDeviceRegistered is never
     * called. Sends a fixed platform string, the device locale's language, a fixed app string and
     * userId as given, and returns no Subscription.
     */
    public void registerDevice(String deviceId, String clientId, String userId, OnDeviceRegistered onDeviceRegistered) {
        if (token != null) {
            api.registerDevice(
                    deviceId,
                    "android",
                    Locale.getDefault().getLanguage(),
                    "direct",
                    token,
                    clientId,
                    userId,
                    VERSION
            ).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DeviceResponseSubscriber(deviceId, onDeviceRegistered));
        }
    }

    /**
     * Sends the device locale's language as well as the client id.
     */
    public Subscription changePhoneNo(String phoneNo, Client user, String clientId, OnUserChangePhoneNo onUserChangePhoneNo) {
        return api.changePhoneNo(
                phoneNo,
                Locale.getDefault().getLanguage(),
                user.getAccessToken(),
                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChangePhoneNoResponseSubscriber(onUserChangePhoneNo, phoneNo));
    }

    /**
     * Sends the number together with the SMS token and the device language; unlike changePhoneNo,
     * the number is not handed to the subscriber.
     */
    public Subscription confirmPhoneNo(String phoneNo, String tokenSms, Client user, String clientId, OnUserChangePhoneNo onUserChangePhoneNo) {
        return api.confirmPhoneNo(
                phoneNo,
                tokenSms,
                Locale.getDefault().getLanguage(),
                user.getAccessToken(),
                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConfirmPhoneNoResponseSubscriber(onUserChangePhoneNo));
    }

    /**
     * Fetches the profile with the access token alone; no Client fields other than the token are
     * read.
     */
    public Subscription getUser(Client user, String clientId, OnUserFetched onUserFetched) {
        return api.getProfile(
                user.getAccessToken(),

                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserFetchSubscriber(onUserFetched));
    }

    /**
     * Only the name is sent with the tokens; no other Client field is part of the request.
     */
    public Subscription updateUser(Client user, String clientId, OnUserUpdated onUserUpdated) {
        return api.updateProfile(
                user.getName(),
                user.getAccessToken(),

                token,
                clientId,
                VERSION
                ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserUpdateSubscriber(onUserUpdated));
    }

    /**
     * Sends only the location id and the tokens; the cart to cancel is not named in the request.
     */
    public Subscription cancelOnlinePayment(BistroLocation bistroLocation, Client client, String clientId, OnOnlineCartPaymentCanceled onOnlineCartPaymentCanceled) {
        return api.cancelOnlineCart(
                bistroLocation.getId(),
                client.getAccessToken(),

                token,
                clientId,
                VERSION
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CartCancelOnlinePaymentSubscriber(onOnlineCartPaymentCanceled));
    }

    /**
     * In this request, recommendations depend only on the location id and the user's access token.
     */
    public Subscription getRecommendedItems(Client client, BistroLocation bistroLocation, String clientId, OnRecommendedItemsPulled recommendedItemsPulled) {
        return api.getRecommendedItems(
                bistroLocation.getId(),
                client.getAccessToken(),
                
                token,
                clientId,
                VERSION
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecommendedItemResponseSubscriber(recommendedItemsPulled));
    }

    /**
     * Accessor for the shared Gson; changeItemInItemSet reads it through getInstance().
     */
    public Gson getGson() {
        return gson;
    }

    /**
     * Read during class initialization into BASE_URL. Use getBaseUrl at runtime.
     * The system properties galridex.server and galridex.server.cdn point the app at another backend.
     */
    public static String getServer() {
        return System.getProperty("galridex.server", "https://api.service.example");
    }

    /**
     * Read once into BASE_CDN_URL during class initialization, just as getServer feeds BASE_URL.
     */
    public static String getServerCDN() {
        return System.getProperty("galridex.server.cdn", "https://cdn.service.example");
    }
}
