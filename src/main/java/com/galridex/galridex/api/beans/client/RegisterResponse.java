package com.galridex.galridex.api.beans.client;

import com.galridex.galridex.api.AbstractResponse;

/**
 * Answer to a registration; only the envelope is read.
 */
public class RegisterResponse extends AbstractResponse {
}
