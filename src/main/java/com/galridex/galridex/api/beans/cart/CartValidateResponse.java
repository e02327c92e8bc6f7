package com.galridex.galridex.api.beans.cart;

import com.galridex.galridex.api.AbstractResponse;

/**
 * Answer to validating or clearing the cart and removing a line; only the envelope is read.
 */
public class CartValidateResponse extends AbstractResponse {
}
