package com.galridex.galridex.api.beans.history;

/**
 * One point of the driver's route.
 */
public class DriverLocation extends com.galridex.galridex.api.beans.locations.Coordinates {
}
