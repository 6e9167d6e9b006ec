/*
 * Fetches over HTTPS by building the path for each call and executing at once; results come
 * through the inherited getters.
 */
package app.storage;

import android.content.Context;

public class ImageRequest extends HttpRequest {
	
	private final String endpoint;
	private final String baseUrl;

	public ImageRequest(final Context context, final String[] hosts, final String path, final String location) {
		super(context, hosts, path);
		baseUrl = location;
		endpoint = path;
		setProtocol("https");
	}
	
	/**
	 * Builds from the constructor path each time, so suffixes never stack up.
	 */
	public final void fetchPath(final String path, final String sha1) {
		setPath(endpoint + path + "/" + sha1);
		super.execute();
	}
	
	/**
	 * The values id, resolution and sha1 are appended to the query unencoded.
	 */
	public final void fetchImage(final String id, final String resolution, final String sha1) {
		final StringBuilder location = new StringBuilder(baseUrl);
		// identifier
		location.append("?identifier=").append(id);
		// resolution param
		location.append("&resolution=").append(resolution);
		// sha1 param (if set)
		if (sha1 != null) {
			location.append("&sha1=").append(sha1);
		}
		setPath(location.toString());
		super.execute();
	}
}
