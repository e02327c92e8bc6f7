/*
 * Each constant's name becomes the {provider} segment of the provider login path.
 */
package com.galridex.galridex.api;

public enum LoginProvider {
    facebook,
    google
}
