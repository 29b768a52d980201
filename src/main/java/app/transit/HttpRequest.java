/*
 * Builds and sends one HTTP request over HttpURLConnection, trying the configured hosts in order
 * until one answers with status 200. Callers set protocol, hosts, path, headers and an optional
 * JSON body, call execute, then read the result through getResponseCode, getHeaderValues and
 * either readResponse or getResponseStream. Connection, stream, status, charset and header map
 * live in fields, so each execute overwrites the previous result and the readers are only
 * meaningful after it.
 */
package app.transit;

import android.content.Context;

import androidx.collection.ArrayMap;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpRequest {
	
	private static final String TAG = HttpRequest.class.getSimpleName();
	
	private String mProtocol = "https";
	private String[] mHosts;
	private String mPath;
	/**
	 * Null means GET; any non-null value, even an empty one, makes the request a JSON POST.
	 */
	private String mPostData = null;
	/**
	 * Connect timeout in milliseconds; execute derives the read timeout from it.
	 */
	private int mTimeout;
	private String mResponse = null;
	private InputStream mResponseStream = null;
	/**
	 * Stays -1 until a host returns a status.
	 */
	private int mResponseCode = -1;
	private String mResponseCharset = null;
	private Map<String, List<String>> mHeaderFields;
	private ArrayMap<String, String> mHeaders;
	private HttpURLConnection mConnection = null;
	
	public HttpRequest(Context context, String host, String path) {
		
		this(context, new String[] { host }, path);
	}

	public HttpRequest(Context context, String[] hosts, String path) {
		
		mHosts = hosts;
		mPath = path;
		mTimeout = 30000;
		mHeaders = new ArrayMap<>();
		// Every request carries the device locale as Accept-Language; setHeader with the same name
		// replaces it.
		mHeaders.put("Accept-Language", ResourceLookup.getLocaleLabel(context).toString());
	}
	
	public final void setProtocol(String sProtocol) {
		
		// Any other value, including null, selects plain http.
		if("https".equalsIgnoreCase(sProtocol)) {
			mProtocol = "https";
		} else {
			mProtocol = "http";
		}
	}
	
	public final void setHosts(String[] inHosts) {

		mHosts = inHosts;
	}
	
	public final void setPath(String sPath) {
		
		mPath = sPath;
	}
	
	public final void setPostData(String sData) {

		mPostData = sData;
	}
	
	public final String getPostData() {
		
		return mPostData;
	}

	public final void setHeader(String sName, String sValue) {

		mHeaders.put(sName, sValue);
	}
	
	public void execute() throws RequestException {

		String url;

		// A non-200 status does not throw, so the loop moves on and the last host's status and
		// stream remain in the fields.
		for(int i=0; i<mHosts.length; i++) {
			
			try {
				url = mProtocol + "://" + mHosts[i] + mPath;

				// Turns off connection reuse for the whole process, so each attempt opens a fresh
				// connection.
				System.setProperty("http.keepAlive", "false");

				mConnection = (HttpURLConnection)(new URL(url).openConnection());

				mConnection.setDoInput(true);
				mConnection.setInstanceFollowRedirects(true);
				mConnection.setConnectTimeout(mTimeout);
				// Example: the default 30000 ms gives a 90000 ms read timeout, while a 5000 ms
				// timeout still gets the 30000 ms floor.
				mConnection.setReadTimeout(Math.max(mTimeout * 3, 30000));
				mConnection.setUseCaches(false);

				// add headers
				for(int n=0, size = mHeaders.size(); n < size; n++) {

					// Headers are reapplied on every attempt because each host gets a new
					// connection.
					mConnection.setRequestProperty(mHeaders.keyAt(n), mHeaders.valueAt(n));
				}

				if(mPostData != null) {

					DataOutputStream stream = null;
					
					try {
						mConnection.setDoOutput(true);
						mConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
						stream = new DataOutputStream(mConnection.getOutputStream());
						Writer out = new OutputStreamWriter(mConnection.getOutputStream(), "UTF-8");
						out.write(mPostData);
						out.close();
					}
					catch (Exception e) {
						// This is caught by the outer handler, which moves to the next host or
						// rethrows on the last one.
						throw new RequestException("doRequest: failed to send POST data", e);
					}
					finally {
						if (stream != null) {
							try { stream.close(); }
							catch (IOException e) {}
						}
					}
				}

				// see what we got
				mResponseCode = mConnection.getResponseCode();
				mHeaderFields = mConnection.getHeaderFields();
				String mime = mConnection.getHeaderField("Content-Type");

				if(mime != null) {

					mResponseCharset = null;
					// Spaces are removed first, so "application/json; charset = UTF-8" splits into
					// application/json and charset=UTF-8, giving UTF-8.
					String[] values = mime.replace(" ", "").split(";");
					for(String value : values) {

						if(value.startsWith("charset=")) {
							mResponseCharset = value.split("=", 2)[1];
							break;
						}
					}
				}
				mResponse = "";

				// A stream left from an earlier attempt or execute is closed before a new one is
				// stored.
				if(mResponseStream != null) {

					try { mResponseStream.close(); }
					catch (IOException e) {}
				}
				mResponseStream = null;

				// Only exactly 200 ends the loop; other success codes such as 204 are handled like
				// errors.
				if (mResponseCode == 200) {
					mResponseStream = mConnection.getInputStream();
					break;
				}
				// any other status: keep the error stream and try the next host
				mResponseStream = mConnection.getErrorStream();
			} catch (Exception e) {

				AppLog.warn(TAG, e);
				
				// if we are not at the last host, continue
				if(i < mHosts.length - 1) {

					continue;
				}
				// On the last host the failure is wrapped so callers only ever see
				// RequestException.
				throw new RequestException(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Decodes with the Content-Type charset or the platform default when none was found; an
	 * unknown charset name surfaces as RequestException. Line breaks are dropped, so "a\nb"
	 * becomes "ab".
	 */
	private String readResponseBody() throws RequestException {

		StringBuilder body = new StringBuilder();
		
		InputStreamReader r = null;
		BufferedReader reader = null;

		try {
			String line;

			if (mResponseCharset != null) {
				r = new InputStreamReader(mResponseStream, mResponseCharset);
			} else {
				r = new InputStreamReader(mResponseStream);
			}

			reader = new BufferedReader(r);
			while ((line = reader.readLine()) != null) {
				body.append(line);
			}
		} catch (IOException e) {
			throw new RequestException("InputStream konnte nicht in einen String eingelesen werden", e);
		} finally { 
			if (r != null) {
				try { r.close(); }
				catch (IOException e) { }
				
			}
			if (reader != null) {
				try { reader.close(); }
				catch (IOException e) { }
			}
		}
		return body.toString();
	}
	
	/**
	 * Consumes the response: the stream is closed and cleared afterwards, so use either this or
	 * getResponseStream per execute.
	 */
	public final String readResponse() throws RequestException {

		mResponse = readResponseBody();
		
		if(mResponseStream != null) {
			try { mResponseStream.close(); }
			catch (IOException e) {}
		}
		mResponseStream = null;

		return mResponse;
	}
	
	/**
	 * Returns the last attempt's open body or error stream; the next execute or readResponse
	 * closes it.
	 */
	public final InputStream getResponseStream() {
		return mResponseStream;
	}

	public final int getResponseCode() {
		return mResponseCode;
	}
	
	/**
	 * A missing name throws instead of returning null.
	 */
	public final List<String> getHeaderValues(String name) throws RequestException {

		if(!mHeaderFields.containsKey(name)) {
			
			throw new RequestException("Der Header mit dem Namen '" + name + "' existiert nicht!");
		}
		return mHeaderFields.get(name);
	}
}
