// Stand-in for the Przelewy24 SDK (pl.przelewy24.p24lib): the parameter map of a transaction.
package pl.przelewy24.p24lib.e;

import java.util.HashMap;

public class a extends HashMap<String, String> {
}
