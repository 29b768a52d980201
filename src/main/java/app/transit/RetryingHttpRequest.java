/*
 * Adds signing, identification headers and server failover to HttpRequest. execute signs a present
 * POST body with an HMAC, sets application, trace, user-agent and device headers, then sends to
 * servers from the shared session list one at a time, recording each one's latency and status, and
 * finally feeds the response Date header to the shared server clock.
 */
package app.transit;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import de.allavan.uptrade.android.core.EosApplication;

import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RetryingHttpRequest extends HttpRequest {
	
    private static final String TAG = RetryingHttpRequest.class.getSimpleName();
    
    protected ErrorDetail mResponseException = null;
    
	public RetryingHttpRequest(Context context, String host, String path) {
		super(context, host, path);
	}
	
	@Override
	public void execute() throws RequestException {

		final String postData = getPostData();
		final String signingKey = ClientConfig.signingKey;
		// Signing needs both a body and a key; without them, or if MAC setup throws, the request
		// goes out unsigned.
		if(postData != null && signingKey != null) {
			
			try {
				final byte[] keys = signingKey.getBytes();

				final SecretKeySpec hmacKey = new SecretKeySpec(keys, HeaderNames.macAlgorithm);

				final Mac hmac = Mac.getInstance(HeaderNames.macAlgorithm);
				hmac.init(hmacKey);

				byte[] authBytes = hmac.doFinal(postData.getBytes());

				final String signature = StringUtils.toHex(authBytes);
				setHeader(HeaderNames.headerSignature, signature);
			} catch(final Exception e) {

				// ignore
			}
		}
		setHeader(HeaderNames.headerApplicationKey, ClientConfig.applicationKey);
		
		try {
			
			ServerClock serverClock = ServerClock.getInstance();
			
			setHeader(HeaderNames.headerTraceId, serverClock.getCachedId());
			
			setHeader(HeaderNames.headerUserAgent, EosApplication.getInstance().getPackageName() + "/" + ServerClock.getAppVersion() + " (Android: " + ServerClock.getOsVersion() + "; " + ServerClock.getManufacturer() + "; " + ServerClock.getModel() + "; " + Build.ID + ")");
			
			setHeader(HeaderNames.headerUniqueId, ServerClock.getDeviceName());
			
		} catch (Exception e) {
			// ignore
    	}
		
		long latencyMillis = 60L * 1000L;
		// Never reset inside the loop: once any attempt throws, later rounds stop only on the
		// retry count or when the rounds run out.
		boolean failed = false;
		
		// Alle Server die verfügbar sind
		final ServerList servers = ServerClock.getInstance().getSession();

		// Each round takes the list's current first server and then reports it through markUsed;
		// the round count is the list size read before the loop.
		for (int retryCount = 0, index = 0, size = servers.size(); index < size; index++) {
			
			final FiffiServer server = servers.getFirst();
			
			setHosts(new String[] { server.getHost() });
			
			setProtocol(server.getScheme());
			
			final long before = SystemClock.elapsedRealtime();
			
			try {
				// Only one host is set, so the base host loop runs once and any failure lands
				// here.
				super.execute();
			} catch (Exception e) {
				failed = true;
			} finally {
				// Recorded in finally so a thrown attempt still updates the server's latency and
				// status.
				latencyMillis = SystemClock.elapsedRealtime() - before;
				server.setLatency(latencyMillis);
				
				final int responseCode = super.getResponseCode();
				server.onResponseCode(responseCode);
				if(FiffiServer.isRetryCode(responseCode)) retryCount++;
				
				servers.markUsed(server);
				
				// stop at a healthy server if no attempt failed, or after two retry codes
				if((!failed && server.isOk()) || retryCount >= 2) break;
			}
		}
		
		try {
			// A missing header, empty value list or unparsable date is logged and leaves the clock
			// unchanged.
			final List<String> dateValue = getHeaderValues("Date");
			if(dateValue.size() - 1 < 0) { throw new RequestException("Der Header mit dem Namen '" + "Date" + "' besitzt keinen Wert an der Position: " + 0 + "!"); }
			// The parsed date is in milliseconds, but latency is added in whole seconds: 1500 ms
			// of latency adds 1.
			final long serverTimeMillis = Date.parse(dateValue.get(0)) + latencyMillis / 1000L;
			
			ServerClock.getInstance().setServerTime(serverTimeMillis);
			
		} catch (Exception e) {
			AppLog.warn(TAG, e);
		}
	}

	public final ErrorDetail getResponseException() {
		return mResponseException;
	}
	
	public void clearResponseException() {
		mResponseException = null;
	}
}
