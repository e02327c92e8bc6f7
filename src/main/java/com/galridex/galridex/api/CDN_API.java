/*
 * Declares the catalog and location lookups as a Retrofit interface of GET calls returning RxJava
 * Observables. Besides its own inputs, every call sends only public_token and version, with no
 * access_token or client_id. Paths nest from a location down to its categories, items and item
 * sets, while tables, streets and cities are flat lookups filtered by query keys.
 */
package com.galridex.galridex.api;

import com.galridex.galridex.api.beans.categories.CategoryResponse;
import com.galridex.galridex.api.beans.cities.CityResponse;
import com.galridex.galridex.api.beans.items.ItemAndSetResponse;
import com.galridex.galridex.api.beans.items.ingredients.ItemIngredientResponse;
import com.galridex.galridex.api.beans.items.item_sets.ItemSetMemberResponse;
import com.galridex.galridex.api.beans.locations.LocationOneResponse;
import com.galridex.galridex.api.beans.locations.LocationResponse;
import com.galridex.galridex.api.beans.locations.room.LocationWithRoomResponse;
import com.galridex.galridex.api.beans.locations.room.LocationsWithRoomResponse;
import com.galridex.galridex.api.beans.streets.StreetResponse;

import java.util.UUID;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * Unlike API, this interface is public. Its constants are compile-time strings, so annotations can
 * join them.
 */
public interface CDN_API {

    String PATH_CITIES      = "cities";
    String PATH_STREETS     = "streets";
    String PATH_LOCATIONS   = "locations";
    String PATH_BEACON_ID   = "beacon_id";
    String PATH_SLASH       = "/";
    String PATH_API_PUBLIC  = "/api/public/";
    String PATH_CATEGORIES  = "categories";
    String PATH_TABLES      = "tables";

    /**
     * A GET of /api/public/locations/{location_id}/categories; a null location_id makes Retrofit
     * fail the call rather than build the path.
     */
    @GET(PATH_API_PUBLIC + PATH_LOCATIONS + PATH_SLASH + "{location_id}" + PATH_SLASH + PATH_CATEGORIES)
    Observable<CategoryResponse> getCategories(@Path("location_id") UUID location_id,
                                               @Query("public_token") String token,
                                               @Query("version") String version);

    /**
     * Extends the categories path by one more segment, /{category_id}, so both ids are required.
     */
    @GET(PATH_API_PUBLIC + PATH_LOCATIONS + PATH_SLASH + "{location_id}" + PATH_SLASH + PATH_CATEGORIES + PATH_SLASH + "{category_id}")
    Observable<ItemAndSetResponse> getItems(@Path("location_id") UUID location_id,
                                            @Path("category_id") UUID category_id,
                                            @Query("public_token") String token,
                                            @Query("version") String version);

    /**
     * Reads one item under a location at /api/public/locations/{location_id}/items/{item_id}.
     */
    @GET(PATH_API_PUBLIC + PATH_LOCATIONS + PATH_SLASH + "{location_id}" + PATH_SLASH + "items" + PATH_SLASH + "{item_id}")
    Observable<ItemIngredientResponse> getItemIngredients(@Path("location_id") UUID location_id,
                                                          @Path("item_id") UUID item_id,
                                                          @Query("public_token") String token,
                                                          @Query("version") String version);

    /**
     * Same shape as getItemIngredients, but under the item_sets segment.
     */
    @GET(PATH_API_PUBLIC + PATH_LOCATIONS + PATH_SLASH + "{location_id}" + PATH_SLASH + "item_sets" + PATH_SLASH + "{item_set_id}")
    Observable<ItemSetMemberResponse> getItemSetsMembers(@Path("location_id") UUID location_id,
                                                         @Path("item_set_id") UUID item_set_id,
                                                         @Query("public_token") String token,
                                                         @Query("version") String version);

    /**
     * The bare location path, with no sub-resource.
     */
    @GET(PATH_API_PUBLIC + PATH_LOCATIONS + PATH_SLASH + "{location_id}")
    Observable<LocationOneResponse> getLocationById(@Path("location_id") UUID location_id,
                                                    @Query("public_token") String token,
                                                    @Query("version") String version);

    /**
     * This overload and the next share the path and the method name. Java picks one by argument
     * type: a UUID first argument selects the city and street search, and a String selects the
     * latitude and longitude search. A null literal as the first argument is ambiguous and will
     * not compile.
     */
    @GET(PATH_API_PUBLIC + PATH_LOCATIONS)
    Observable<LocationResponse> getLocation(@Query("city_id") UUID city_id,
                                             @Query("street_id") String street_id,
                                             @Query("mode")      String mode,
                                             @Query("business_id") String businessId,
                                             @Query("organization") String organization,
                                             @Query("public_token") String token,
                                             @Query("version")      String version);

    /**
     * Coordinates are sent as strings, so the caller controls their formatting, for example
     * latitude=52.2297.
     */
    @GET(PATH_API_PUBLIC + PATH_LOCATIONS)
    Observable<LocationResponse> getLocation(@Query("latitude") String latitude,
                                             @Query("longitude") String longitude,
                                             @Query("mode")      String mode,
                                             @Query("business_id") String businessId,
                                             @Query("organization") String organization,
                                             @Query("public_token") String token,
                                             @Query("version")      String version);

    /**
     * A third search on the same path, keyed by name, with the same mode, business_id and
     * organization filters.
     */
    @GET(PATH_API_PUBLIC + PATH_LOCATIONS)
    Observable<LocationResponse> getLocationByName(@Query("name") String name,
                                                   @Query("mode")  String mode,
                                                   @Query("business_id") String businessId,
                                                   @Query("organization") String organization,
                                                   @Query("public_token") String token,
                                                   @Query("version")      String version);

    /**
     * getLocationByQRCode, getLocationByBeacon and getLocationByCode all send a GET to
     * /api/public/tables and differ only in the query key they send: qr_code, beacon_id or code.
     */
    @GET(PATH_API_PUBLIC + PATH_TABLES)
    Observable<LocationWithRoomResponse> getLocationByQRCode(@Query("qr_code") String qr_code,
                                                             @Query("public_token") String token,
                                                             @Query("version")      String version);

    @GET(PATH_API_PUBLIC + PATH_TABLES)
    Observable<LocationWithRoomResponse> getLocationByBeacon(@Query("beacon_id") String beacon_id,
                                                             @Query("public_token") String token,
                                                             @Query("version")      String version);

    /**
     * Unlike the two calls above, this returns the plural LocationsWithRoomResponse and also takes
     * mode, business_id and organization filters.
     */
    @GET(PATH_API_PUBLIC + PATH_TABLES)
    Observable<LocationsWithRoomResponse> getLocationByCode(@Query("code") String code,
                                                            @Query("mode") String mode,
                                                            @Query("business_id") String businessId,
                                                            @Query("organization") String organization,
                                                            @Query("public_token") String token,
                                                            @Query("version")      String version);

    /**
     * Searches streets by name within one city; a null city_id is dropped from the query rather
     * than rejected.
     */
    @GET(PATH_API_PUBLIC + PATH_STREETS)
    Observable<StreetResponse> getStreet(@Query("city_id") UUID city_id,
                                         @Query("name")    String name,
                                         @Query("public_token") String token,
                                         @Query("version")  String version);

    /**
     * Searches cities, with the city argument sent under the query key name.
     */
    @GET(PATH_API_PUBLIC + PATH_CITIES)
    Observable<CityResponse> getCities(@Query("name") String city,
                                       @Query("public_token") String token,
                                       @Query("version") String version);

}
