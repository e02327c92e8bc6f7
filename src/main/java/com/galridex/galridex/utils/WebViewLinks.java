/*
 * Keeps three URL strings as public static fields, reachable through the class name without an
 * instance.
 */
package com.galridex.galridex.utils;

public class WebViewLinks {
    public static String BAFRA_PROMOTIONS = "https://www.first-client.example/promocje";
    public static String BAFRA_CATALOG_OF_AWARDS = "https://awards.first-client.example/";
    public static String SZKLANE_LNIANE_PROMOTIONS = "http://www.second-client.example";
}
