/*
 * HTTPS request against a list of hosts, with two ways to set the request path before executing.
 */
package app.transit;

import android.content.Context;

public class ResourceRequest extends HttpRequest {

	static {
		ResourceRequest.class.getSimpleName();
	}

	private final String baseUrl;
	private final String path;

	public ResourceRequest(Context context, String[] hosts, String path, String baseUrl) {
		super(context, hosts, path);
		this.baseUrl = baseUrl;
		this.path = path;
		setProtocol("https");
	}

	public final void fetchFromPath(String base, String appID) throws RequestException {
		// Built from the constructor's path each time, so repeated calls do not stack segments.
		setPath(path + base + "/" + appID);
		super.execute();
	}

	public final void fetchResource(String identifier,
	                                String dpi,
	                                String hash) throws RequestException {

		// Example: identifier "app", dpi "hdpi" and hash "ab" give baseUrl +
		// "?identifier=app&resolution=hdpi&sha1=ab".
		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append("?identifier=").append(identifier).append("&resolution=").append(dpi);

		if (hash != null) {
			sb.append("&sha1=").append(hash);
		}
		this.setPath(sb.toString());
		super.execute();
	}
}
