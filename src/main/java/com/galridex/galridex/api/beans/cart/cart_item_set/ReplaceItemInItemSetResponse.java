package com.galridex.galridex.api.beans.cart.cart_item_set;

import com.galridex.galridex.api.AbstractResponse;
import com.galridex.galridex.api.beans.cart.CartValidateResponse;
import com.galridex.galridex.api.beans.cart.cart_item.CartItemResponse;

/**
 * Joins the answers to adding the new member and removing the old one.
 */
public class ReplaceItemInItemSetResponse extends AbstractResponse {

    public final CartItemResponse cartItemResponse;
    public final CartValidateResponse removedResponse;

    public ReplaceItemInItemSetResponse(CartItemResponse cartItemResponse, CartValidateResponse removedResponse) {
        this.cartItemResponse = cartItemResponse;
        this.removedResponse = removedResponse;
    }

    /**
     * Succeeds only when both succeeded; otherwise takes message and code from the first failure.
     */
    public void checkResponse() {
        AbstractResponse failed = !cartItemResponse.isStatus() ? cartItemResponse : !removedResponse.isStatus() ? removedResponse : null;
        status = failed == null;
        if (failed != null) {
            message = failed.getMessage();
            code = failed.getCode();
        }
    }

    public CartItemResponse getCartItemResponse() {
        return cartItemResponse;
    }
}
