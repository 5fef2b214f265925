/*
 * Stand-in for AMap's RegeocodeResult (search SDK not served by any registry): the answer to a
 * point-to-address search.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private RegeocodeAddress address;

	public RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
