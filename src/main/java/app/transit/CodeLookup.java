package app.transit;

/**
 * Maps the codes "vba" and "hst" to their form screens.
 */
public class CodeLookup {
	private FormScreen vba;
	private FormScreen hst;
	
	/**
	 * Any other code, including null, yields null rather than a screen.
	 */
	public final FormScreen getByCode(String code) {
		if("vba".equals(code)) { return vba; }
		if("hst".equals(code)) { return hst; }
		return null;
	}
}
