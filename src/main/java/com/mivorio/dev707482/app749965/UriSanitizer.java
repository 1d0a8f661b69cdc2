package com.mivorio.dev707482.app749965;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Cleans up links before they are handed to another app; each flag bit names one clean-up.
 */
public final class UriSanitizer {
	/** Lower-cases the scheme. */
	public static final int LOWER_CASE_SCHEME = 0x01;
	/** Drops tracking query parameters (utm_*). */
	public static final int DROP_TRACKING_PARAMETERS = 0x02;
	/** Keeps only the id query parameter when there is one (store links). */
	public static final int KEEP_ONLY_ID = 0x04;
	/** Trims whitespace, also percent-encoded as %20, around the scheme-specific part. */
	public static final int TRIM_WHITESPACE = 0x08;
	/** Strips visual separators (spaces, '-', '.', '(', ')') before any '?' of an opaque link (phone numbers). */
	public static final int STRIP_SEPARATORS = 0x10;
	/** Drops the #fragment. */
	public static final int DROP_FRAGMENT = 0x20;

	/**
	 * Scheme lower-cased and utm_ parameters dropped.
	 */
	public static final int defaultFlags = LOWER_CASE_SCHEME | DROP_TRACKING_PARAMETERS;
	/**
	 * Store links also shrink to their id parameter.
	 */
	public static final int storeFlags = defaultFlags | KEEP_ONLY_ID;

	private UriSanitizer() {}

	public static Uri normalize(Uri uri) {
		return rewrite(uri, defaultFlags);
	}

	/**
	 * Applies the clean-ups named by flags, e.g. tel:+1-555-0100 with STRIP_SEPARATORS gives
	 * tel:+15550100; works on the encoded text, so opaque and hierarchical links both keep their form.
	 */
	public static Uri rewrite(Uri uri, int flags) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		String fragment = uri.getEncodedFragment();
		// The encoded form keeps %xx escapes, so the rebuilt string parses back to the same
		// characters.
		String body = uri.getEncodedSchemeSpecificPart();
		if (body == null) {
			body = "";
		}
		String query = null;
		// The first '?' splits off the query; the fragment is not part of this text, so any '#'
		// here was escaped.
		int mark = body.indexOf('?');
		if (mark >= 0) {
			query = body.substring(mark + 1);
			body = body.substring(0, mark);
		}

		if (scheme != null && (flags & LOWER_CASE_SCHEME) != 0) {
			// Locale.US, so the result does not depend on the device locale.
			scheme = scheme.toLowerCase(Locale.US);
		}
		if ((flags & TRIM_WHITESPACE) != 0) {
			// Both ends of the body are trimmed, the query only at its end; e.g. " %20abc%20"
			// becomes "abc".
			body = body.replaceFirst("^(?:\\s|%20)+", "").replaceFirst("(?:\\s|%20)+$", "");
			if (query != null) {
				query = query.replaceFirst("(?:\\s|%20)+$", "");
			}
		}
		// Only opaque links such as tel:; hierarchical paths keep their dots and dashes.
		if ((flags & STRIP_SEPARATORS) != 0 && uri.isOpaque()) {
			body = body.replaceAll("\\s|%20|[-.()]", "");
		}
		if (query != null && (flags & (DROP_TRACKING_PARAMETERS | KEEP_ONLY_ID)) != 0) {
			query = filterQuery(query, flags);
		}
		if ((flags & DROP_FRAGMENT) != 0) {
			fragment = null;
		}

		StringBuilder result = new StringBuilder();
		if (scheme != null) {
			result.append(scheme).append(':');
		}
		result.append(body);
		if (query != null) {
			result.append('?').append(query);
		}
		if (fragment != null) {
			result.append('#').append(fragment);
		}
		return Uri.parse(result.toString());
	}

	/** Returns the filtered query, or null when no parameter is left. */
	private static String filterQuery(String query, int flags) {
		List<String> kept = new ArrayList<>();
		String id = null;
		for (String parameter : query.split("&")) {
			if (parameter.isEmpty()) {
				continue;
			}
			// The name is compared decoded, so a percent-encoded utm_ name is dropped too.
			String name = Uri.decode(parameter.split("=", 2)[0]);
			if ((flags & DROP_TRACKING_PARAMETERS) != 0 && name.startsWith("utm_")) {
				continue;
			}
			// The first id wins; any later one stays only in the kept list.
			if (id == null && "id".equals(name)) {
				id = parameter;
			}
			kept.add(parameter);
		}
		// E.g. id=x&hl=en&utm_source=y gives id=x; without an id the filtered list is used.
		if ((flags & KEEP_ONLY_ID) != 0 && id != null) {
			return id;
		}
		// Null drops the '?' too, e.g. ?utm_source=a leaves no query at all.
		return kept.isEmpty() ? null : TextUtils.join("&", kept);
	}
}
