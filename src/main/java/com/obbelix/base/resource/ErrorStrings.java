package com.obbelix.base.resource;

import com.obbelix.base.R;

/**
 * Error texts of the network requests.
 */
public final class ErrorStrings {
	public static final int error_network = R.string.error_network;
	public static final int error_obbelix = R.string.error_obbelix;
	public static final int error_response_data = R.string.error_response_data;
}
