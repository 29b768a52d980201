/*
 * Header names and the MAC algorithm name used by the signing request, kept as byte arrays that
 * become Strings once at class load. All fields are package-private constants read by the request
 * classes.
 */
package app.transit;

public final class HeaderNames {
	
	final static String headerApplicationKey = new String(new byte[] {88, 45, 65, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 75, 101, 121});
	
	final static String headerTraceId 		 = new String(new byte[] {88, 45, 84, 114, 97, 99, 101, 73, 100});
	
	final static String headerSignature		 = new String(new byte[] {88, 45, 72, 77, 65, 67, 45, 83, 105, 103, 110, 97, 116, 117, 114, 101});
	
	final static String headerUniqueId		 = new String(new byte[] {88, 45, 85, 110, 105, 113, 117, 101, 73, 100, 101, 110, 116, 105, 102, 105, 101, 114});
	
	/**
	 * Passed both to SecretKeySpec and to Mac.getInstance, so it must be a JCA algorithm name.
	 */
	final static String macAlgorithm 		 = new String(new byte[] {72, 109, 97, 99, 83, 72, 65, 49}); 
	
	final static String headerUserAgent		 = new String(new byte[] {85, 115, 101, 114, 45, 65, 103, 101, 110, 116});
}
