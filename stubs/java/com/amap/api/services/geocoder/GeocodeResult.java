/*
 * Stand-in for AMap's GeocodeResult (search SDK not served by any registry): the result of an
 * address-to-point search, which the app never asks for.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
