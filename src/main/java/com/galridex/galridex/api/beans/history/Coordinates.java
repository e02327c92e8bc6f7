package com.galridex.galridex.api.beans.history;

/**
 * A point on the driver's map (the restaurant or the client), with the keys of locations'
 * Coordinates.
 */
public class Coordinates extends com.galridex.galridex.api.beans.locations.Coordinates {
}
