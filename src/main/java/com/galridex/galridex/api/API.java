/*
 * Declares the REST calls of the public API as a Retrofit interface. In each method, the
 * annotations give the HTTP verb, the path and where every argument goes, and the method returns
 * an RxJava Observable of the parsed response type. Paths are assembled from the string constants
 * below, all rooted at /api/public/. Most calls carry public_token, client_id and version as query
 * parameters, and calls tied to a signed-in user also carry access_token. Form-encoded calls put
 * their data in @Field parameters, while JSON calls pass a prebuilt JsonObject as the body.
 */
package com.galridex.galridex.api;

import com.galridex.galridex.api.beans.cart.CartOnlineResponse;
import com.galridex.galridex.api.beans.cart.CartResponse;
import com.galridex.galridex.api.beans.cart.CartValidateResponse;
import com.galridex.galridex.api.beans.cart.cart_item.CartItemResponse;
import com.galridex.galridex.api.beans.cart.cart_item_set.CartItemSetResponse;
import com.galridex.galridex.api.beans.cart.recommended_items.RecommendedItemsResponse;
import com.galridex.galridex.api.beans.client.AnchorResponse;
import com.galridex.galridex.api.beans.client.ClientResponse;
import com.galridex.galridex.api.beans.client.RegisterResponse;
import com.galridex.galridex.api.beans.client.address.AddressResponse;
import com.galridex.galridex.api.beans.client.address.AddressesResponse;
import com.galridex.galridex.api.beans.delivery.DeliveryCostResponse;
import com.galridex.galridex.api.beans.history.DriverLocationContainer;
import com.galridex.galridex.api.beans.history.OrderResponse;
import com.galridex.galridex.api.beans.history.OrderSingleResponse;
import com.galridex.galridex.api.beans.loyaltycards.LoyaltyCardResponse;
import com.galridex.galridex.api.beans.loyaltycards.LoyaltyPointsResponse;
import com.galridex.galridex.api.beans.reservation.ReservationResponse;
import com.galridex.galridex.enums.DirectMode;
import com.google.gson.JsonObject;

import java.util.UUID;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * Package-private, so only code in this package can build calls from it. Its fields are implicitly
 * public static final compile-time constants, which is what lets the annotation values join them
 * with +. No request is sent until the returned Observable is subscribed.
 */
interface API {
    String PATH_SLASH           = "/";
    String PATH_API_PUBLIC_     = "/api/public/";
    String PATH_USERS           = "users";
    String PATH_USER            = "user";
    String PATH_LOGIN           = "login";
    String PATH_ANCHOR          = "anchor";
    String PATH_REGISTER_DEVICE = "global_notification_clients";
    String PATH_VERIFY_PHONE_NO = "phone_no";
    String PATH_CONFIRMATION    = "confirmation";
    String PATH_PASSWORDS       = "passwords";
    String PATH_CART            = "cart";
    /**
     * Nested paths join a base segment, PATH_SLASH and a suffix. For example, PATH_CART + "/" +
     * "validate" gives "cart/validate", so validateCart goes to /api/public/cart/validate.
     */
    String PATH_CART_VALIDATE   = PATH_CART + PATH_SLASH + "validate";
    String PATH_CART_CHECKOUT   = PATH_CART + PATH_SLASH + "checkout";
    String PATH_CART_ITEMS      = PATH_CART + PATH_SLASH + "items";
    String PATH_CART_ITEM_SETS  = PATH_CART + PATH_SLASH + "item_sets";
    String PATH_CART_SUMMARY    = PATH_CART + PATH_SLASH + "summary";
    String PATH_CART_RECOMMENDED_ITEMS = PATH_CART + PATH_SLASH + "recommended_items";
    String PATH_CART_PAYMENT            = PATH_CART  + PATH_SLASH + "payment";
    /**
     * Builds on PATH_CART_PAYMENT, giving "cart/payment/validate", and PATH_CART_CANCEL_ONLINE on
     * the next line resolves to that same string.
     */
    String PATH_CART_PAYMENT_VALIDATION = PATH_CART_PAYMENT + PATH_SLASH + "validate";
    String PATH_CART_CANCEL_ONLINE      = PATH_CART_PAYMENT + PATH_SLASH + "validate";
    String PATH_CART_CLEAR     = PATH_CART + PATH_SLASH + "clear";
    String PATH_ALERTS         = "alerts";
    String PATH_HISTORY        = "history";
    String PATH_ADDRESSES      = "addresses";
    String PATH_RESERVATIONS   = "reservations";
    String PATH_LOYALTY_CARDS  = "loyalty_cards";
    String PATH_LOYALTY_CARD_TRANSACTIONS = "loyalty_card_transactions";

    @FormUrlEncoded
    @POST(PATH_API_PUBLIC_ + PATH_LOGIN)
    Observable<ClientResponse> login(@Field("email")    String email,
                                     @Field("password") String password,
                                     @Query("public_token")     String public_token,
                                     @Query("client_id")        String client_id,
                                     @Query("version")          String version);

    /**
     * The {provider} segment takes the enum constant's name, so LoginProvider.google posts to
     * /api/public/auth/google. The phone_no argument is sent under the form key phone, next to
     * email, uid and name.
     */
    @FormUrlEncoded
    @POST(PATH_API_PUBLIC_ + "auth/{provider}")
    Observable<ClientResponse> loginByProvider(@Path("provider") LoginProvider provider,
                                             @Field("email")    String email,
                                             @Field("uid")      String uid,
                                             @Field("phone")    String phone_no,
                                             @Field("name")     String name,
                                             @Query("public_token") String token,
                                             @Query("client_id") String client_id,
                                             @Query("version") String version);

    /**
     * Creates an account by posting email, password and name to /api/public/users, and parses the
     * reply as a RegisterResponse rather than the ClientResponse that login returns.
     */
    @FormUrlEncoded
    @POST(PATH_API_PUBLIC_ + PATH_USERS)
    Observable<RegisterResponse> register(@Field("email")    String email,
                                          @Field("password") String password,
                                          @Field("name")     String name,
                                          @Query("public_token") String public_token,
                                          @Query("client_id")    String client_id,
                                          @Query("version")      String version);

    /**
     * Posts the number, the code and a locale to /api/public/users/phone_no/confirmation, and
     * needs the user's access_token.
     */
    @FormUrlEncoded
    @POST(PATH_API_PUBLIC_ + PATH_USERS + "/" + PATH_VERIFY_PHONE_NO + "/" + PATH_CONFIRMATION)
    Observable<AbstractResponse> confirmPhoneNo(@Field("phone_no") String phoneNumber,
                                                @Field("code")     String verificationCode,
                                                @Field("locale")   String languageCode,
                                                @Query("access_token") String access_token,
                                                @Query("public_token")  String public_token,
                                                @Query("client_id")     String client_id,
                                                @Query("version")       String version);

    /**
     * A PUT to /api/public/users/phone_no, the parent of the confirmPhoneNo path, carrying a
     * number and a locale but no code.
     */
    @FormUrlEncoded
    @PUT(PATH_API_PUBLIC_ + PATH_USERS + "/" + PATH_VERIFY_PHONE_NO)
    Observable<AbstractResponse> changePhoneNo(@Field("phone_no") String phoneNumber,
                                               @Field("locale")   String languageCode,
                                               @Query("access_token") String access_token,
                                               @Query("public_token")  String public_token,
                                               @Query("client_id")     String client_id,
                                               @Query("version")       String version);

    /**
     * Posts only the email to /api/public/passwords and takes no access_token, so no signed-in
     * user is required to call it.
     */
    @FormUrlEncoded
    @POST(PATH_API_PUBLIC_ + PATH_PASSWORDS)
    Observable<AbstractResponse> resetPassword(@Field("email") String email,
                                               @Query("public_token") String public_token,
                                               @Query("client_id") String client_id,
                                               @Query("version") String version);

    /**
     * The only call in this interface with no query parameters. client_id and the app version go
     * as form fields to /api/public/anchor, together with the device details.
     */
    @FormUrlEncoded
    @POST(PATH_API_PUBLIC_ + PATH_ANCHOR)
    Observable<AnchorResponse> anchor(@Field("client_id") String client_id,
                                      @Field("device_info") String device_info,
                                      @Field("device_name") String device_name,
                                      @Field("producer_name") String producer_name,
                                      @Field("version") String appVersion);

    /**
     * Posts a table id to /api/public/alerts. The UUID is written in its standard 36-character
     * hyphenated string form.
     */
    @FormUrlEncoded
    @POST(PATH_API_PUBLIC_ + PATH_ALERTS)
    Observable<AbstractResponse> callWaiter(@Field("table_id") UUID table_id,
                                            @Query("access_token") String access_token,
                                            @Query("public_token")  String public_token,
                                            @Query("client_id")     String client_id,
                                            @Query("version")       String version);

    /**
     * Sends the push token, platform, locale, source and user_id as form fields to
     * /api/public/global_notification_clients. user_id is declared after two query parameters but
     * still goes in the form body, because each argument's placement follows its annotation, not
     * its position.
     */
    @FormUrlEncoded
    @POST(PATH_API_PUBLIC_ + PATH_REGISTER_DEVICE)
    Observable<ClientResponse> registerDevice(@Field("token") String token,
                                              @Field("platform") String platform,
                                              @Field("locale") String locale,
                                              @Field("source") String source,
                                              @Query("public_token") String public_token,
                                              @Query("client_id")   String client_id,
                                              @Field("user_id")     String user_id,
                                              @Query("version")     String version);

    /**
     * A PUT to /api/public/user whose only form field is the name.
     */
    @FormUrlEncoded
    @PUT(PATH_API_PUBLIC_ + PATH_USER)
    Observable<ClientResponse> updateProfile(@Field("name") String name,
                                             @Query("access_token") String access_token,
                                             @Query("public_token") String public_token,
                                             @Query("client_id") String client_id,
                                             @Query("version") String version);

    /**
     * A GET of the same /api/public/user path that updateProfile writes to; every argument,
     * including access_token, rides in the query string.
     */
    @GET(PATH_API_PUBLIC_ + PATH_USER)
    Observable<ClientResponse> getProfile(@Query("access_token")    String access_token,
                                          @Query("public_token")    String public_token,
                                          @Query("client_id")       String client_id,
                                          @Query("version")         String version);

    /**
     * A PUT to /api/public/cart/checkout with ten form fields describing where, when and how the
     * order is placed. UUID fields are written in their string form. Null ones, such as a missing
     * room_id, are left out of the body rather than sent empty.
     */
    @FormUrlEncoded
    @PUT(PATH_API_PUBLIC_ + PATH_CART_CHECKOUT)
    Observable<CartResponse> checkoutCart(@Field("location_id") UUID location_id,
                                          @Field("requested_at") String requested_at,
                                          @Field("requested_payment_type") String requested_payment_type,
                                          @Field("target") String target,
                                          @Field("guests_count") String guests_count,
                                          @Field("delivery_address_id") String delivery_address_id,
                                          @Field("invoice_address_id") String invoice_address_id,
                                          @Field("note") String note,
                                          @Field("room_id") UUID room_id,
                                          @Field("table_id") UUID table_id,
                                          @Query("access_token") String access_token,
                                          @Query("public_token") String public_token,
                                          @Query("client_id") String client_id,
                                          @Query("version") String version);

    /**
     * Like checkoutCart, but sent to /api/public/cart/payment and returning a CartOnlineResponse.
     * It sends two target keys, the cartTarget argument as cart_target and the trailing target
     * argument as target, plus vendor and cart_id. Because query and field parameters are
     * interleaved, callers must pass arguments in exactly this declared order.
     */
    @FormUrlEncoded
    @PUT(PATH_API_PUBLIC_ + PATH_CART_PAYMENT)
    Observable<CartOnlineResponse> checkoutOnlineCart(@Field("location_id") UUID location_id,
                                                      @Field("requested_at") String requested_at,
                                                      @Field("requested_payment_type") String requested_payment_type,
                                                      @Field("cart_target") String cartTarget,
                                                      @Field("guests_count") String guests_count,
                                                      @Field("delivery_address_id") String delivery_address_id,
                                                      @Field("invoice_address_id") String invoice_address_id,
                                                      @Field("note") String note,
                                                      @Field("room_id") UUID room_id,
                                                      @Field("table_id") UUID table_id,
                                                      @Query("access_token") String access_token,
                                                      @Query("public_token") String public_token,
                                                      @Query("client_id") String client_id,
                                                      @Query("version") String version,
                                                      @Field("target") String target,
                                                      @Field("vendor") String vendor,
                                                      @Field("cart_id")     UUID cart_id);

    /**
     * A DELETE on the same /api/public/cart/payment path that checkoutOnlineCart sends its PUT to;
     * with no body, location_id rides in the query.
     */
    @DELETE(PATH_API_PUBLIC_ + PATH_CART_PAYMENT)
    Observable<AbstractResponse> cancelOnlineCart(@Query("location_id")   UUID location_id,
                                                  @Query("access_token")  String access_token,
                                                  @Query("public_token")  String public_token,
                                                  @Query("client_id")     String client_id,
                                                  @Query("version")       String version);

    /**
     * A PUT to /api/public/cart/clear with no body, every argument going in the query, and it
     * parses the reply as the same CartValidateResponse type that validateCart returns.
     */
    @PUT(PATH_API_PUBLIC_ + PATH_CART_CLEAR)
    Observable<CartValidateResponse> clearCart(@Query("location_id") UUID location_id,
                                               @Query("access_token") String access_token,
                                               @Query("public_token") String public_token,
                                               @Query("client_id") String client_id,
                                               @Query("version") String version);

    /**
     * The cart_item_id fills the path, as in /api/public/cart/items/{uuid}. A null path value
     * makes Retrofit fail the call instead of sending it, unlike null query values, which are just
     * dropped.
     */
    @DELETE(PATH_API_PUBLIC_ + PATH_CART_ITEMS + "/{cart_item_id}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<CartValidateResponse> removeCartItem(@Path("cart_item_id") UUID cart_item_id,
                                                    @Query("access_token") String access_token,
                                                    @Query("public_token") String public_token,
                                                    @Query("client_id") String client_id,
                                                    @Query("version") String version);

    /**
     * Sends the caller-built JsonObject as the body to /api/public/cart/items, serialized by the
     * adapter's converter. Nothing here checks its fields, so the caller alone decides the item's
     * shape.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST(PATH_API_PUBLIC_ + PATH_CART_ITEMS)
    Observable<CartItemResponse> createCartItem(@Body JsonObject item,
                                                @Query("access_token") String access_token,
                                                @Query("public_token") String public_token,
                                                @Query("client_id") String client_id,
                                                @Query("version") String version);

    /**
     * Follows the same pattern as createCartItem, but posts to /api/public/cart/item_sets and has
     * its own response type.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST(PATH_API_PUBLIC_ + PATH_CART_ITEM_SETS)
    Observable<CartItemSetResponse> createCartItemSet(@Body JsonObject itemSet,
                                                      @Query("access_token") String access_token,
                                                      @Query("public_token") String public_token,
                                                      @Query("client_id") String client_id,
                                                      @Query("version") String version);

    /**
     * A GET of /api/public/cart/recommended_items for one location.
     */
    @GET(PATH_API_PUBLIC_ + PATH_CART_RECOMMENDED_ITEMS)
    Observable<RecommendedItemsResponse> getRecommendedItems(@Query("location_id") UUID location_id,
                                                             @Query("access_token") String access_token,
                                                             @Query("public_token") String public_token,
                                                             @Query("client_id") String client_id,
                                                             @Query("version") String version);

    /**
     * A GET of /api/public/cart/summary; the target query takes a DirectMode value and sends its
     * string form.
     */
    @GET(PATH_API_PUBLIC_ + PATH_CART_SUMMARY)
    Observable<CartResponse> getCart(@Query("location_id") UUID location_id,
                                     @Query("access_token") String access_token,
                                     @Query("public_token") String public_token,
                                     @Query("client_id") String client_id,
                                     @Query("target") DirectMode target,
                                     @Query("version") String version);

    /**
     * A GET of /api/public/cart/validate with the same query arguments that clearCart sends with
     * PUT.
     */
    @GET(PATH_API_PUBLIC_ + PATH_CART_VALIDATE)
    Observable<CartValidateResponse> validateCart(@Query("location_id") UUID location_id,
                                                  @Query("access_token") String access_token,
                                                  @Query("public_token") String public_token,
                                                  @Query("client_id") String client_id,
                                                  @Query("version") String version);

    /**
     * Posts a JSON body to /api/public/reservations; source is the only query key here beyond
     * access_token, public_token, client_id and version.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST(PATH_API_PUBLIC_ + PATH_RESERVATIONS)
    Observable<ReservationResponse> reserve(@Body JsonObject body,
                                            @Query("access_token")  String access_token,
                                            @Query("public_token")  String public_token,
                                            @Query("client_id")     String client_id,
                                            @Query("version")       String version,
                                            @Query("source")        String source);

    /**
     * Lists addresses with a GET of /api/public/addresses, the base path that the create, remove
     * and update calls below also use.
     */
    @GET(PATH_API_PUBLIC_ + PATH_ADDRESSES)
    Observable<AddressesResponse> getAddresses(@Query("access_token") String access_token,
                                               @Query("public_token") String public_token,
                                               @Query("client_id") String client_id,
                                               @Query("version") String version);

    /**
     * Posts a JSON body to /api/public/addresses.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST(PATH_API_PUBLIC_ + PATH_ADDRESSES)
    Observable<AddressResponse> createAddress(@Body JsonObject body,
                                              @Query("access_token") String access_token,
                                              @Query("public_token") String public_token,
                                              @Query("client_id") String client_id,
                                              @Query("version") String version);

    /**
     * Targets /api/public/addresses/{address_id}, the same path updateAddress uses, with a DELETE
     * and no body.
     */
    @DELETE(PATH_API_PUBLIC_ + PATH_ADDRESSES + "/{address_id}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<AddressResponse> removeAddress(@Path("address_id") UUID address_id,
                                              @Query("access_token") String access_token,
                                              @Query("public_token") String public_token,
                                              @Query("client_id") String client_id,
                                              @Query("version") String version);

    /**
     * A PUT on the per-address path that combines a path id and a JSON body in one call.
     */
    @PUT(PATH_API_PUBLIC_ + PATH_ADDRESSES + "/{address_id}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<AddressResponse> updateAddress(@Path("address_id") UUID address_id,
                                              @Body JsonObject body,
                                              @Query("access_token") String access_token,
                                              @Query("public_token") String public_token,
                                              @Query("client_id") String client_id,
                                              @Query("version") String version);

    /**
     * A GET of /api/public/history/{cart_id} for one order, while getOrders lists orders from the
     * base history path.
     */
    @GET(PATH_API_PUBLIC_ + PATH_HISTORY + "/{cart_id}")
    Observable<OrderSingleResponse> getOrder(@Path("cart_id") UUID cart_id,
                                             @Query("access_token") String access_token,
                                             @Query("public_token") String public_token,
                                             @Query("client_id") String client_id,
                                             @Query("version") String version);

    /**
     * Both ids fill path segments, giving
     * /api/public/locations/{location_id}/delivery_cost/{delivery_address_id}, while cart_id goes
     * in the query. API.PATH_API_PUBLIC_ is the same constant as the bare name used elsewhere.
     */
    @GET(API.PATH_API_PUBLIC_ + "locations/{location_id}/delivery_cost/{delivery_address_id}")
    Observable<DeliveryCostResponse> getDeliveryCost(@Path("location_id") UUID location_id,
                                                     @Path("delivery_address_id") UUID delivery_address_id,
                                                     @Query("cart_id") UUID cart_id,
                                                     @Query("access_token") String access_token,
                                                     @Query("public_token") String public_token,
                                                     @Query("client_id") String client_id,
                                                     @Query("version") String version);

    /**
     * page is a primitive int, so it is always sent, for example as page=2. business_id and
     * organization are strings that drop out of the query when null.
     */
    @GET(API.PATH_API_PUBLIC_ + API.PATH_HISTORY)
    Observable<OrderResponse> getOrders(@Query("page") int page,
                                              @Query("access_token") String access_token,
                                              @Query("public_token") String public_token,
                                              @Query("client_id") String client_id,
                                              @Query("business_id") String business_id,
                                              @Query("organization") String organization,
                                              @Query("version") String version);

    /**
     * A GET of /api/public/loyalty_cards, filtered by business_id and organization.
     */
    @GET(API.PATH_API_PUBLIC_ + API.PATH_LOYALTY_CARDS)
    Observable<LoyaltyCardResponse> getLoyaltyCard(@Query("business_id") String business_id,
                                                   @Query("organization") String organization,
                                                   @Query("access_token") String access_token,
                                                   @Query("public_token") String public_token,
                                                   @Query("client_id") String client_id,
                                                   @Query("version") String version);

    /**
     * Posts a barcode as a form field to /api/public/loyalty_card_transactions.
     */
    @FormUrlEncoded
    @POST(API.PATH_API_PUBLIC_ + API.PATH_LOYALTY_CARD_TRANSACTIONS)
    Observable<LoyaltyPointsResponse> addPoints(@Field("barcode") String barcode,
                                                @Query("access_token") String access_token,
                                                @Query("public_token") String public_token,
                                                @Query("client_id") String client_id,
                                                @Query("version") String version);

    /**
     * Uses the plural carts segment, giving /api/public/carts/{cart_id}/route_nodes.
     */
    @GET(PATH_API_PUBLIC_ + "carts/{cart_id}/route_nodes")
    Observable<DriverLocationContainer> getDriverLocation(@Path("cart_id") UUID cart_id,
                                                          @Query("access_token") String access_token,
                                                          @Query("public_token") String public_token,
                                                          @Query("client_id") String client_id,
                                                          @Query("version") String version);
}
