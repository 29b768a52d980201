/*
 * Holds a fixed catalogue of transport categories, lines and route groups and turns line keys into
 * per-domain provider lists. The constructor builds everything once, seals the entries, applies
 * the configured route order and wraps all collections as unmodifiable; getInstance returns a
 * lazily created shared instance. getProductsFor and buildProducts group line codes by domain code
 * into ProviderDomain arrays, and getProductsFor always includes the public-transport line.
 */
package app.transit;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TransportRegistry {

	private static final String TAG = TransportRegistry.class.getSimpleName();
	
	private final List<ErrorDomain> 		categories;
	private final List<ErrorGroup> 	  		routes;
	private final List<ErrorDefinition>  		lines;
	private final Map<String, ErrorDefinition>  linesByKey;
	private final Map<String, ErrorDomain>	categoriesByKey;
	private static TransportRegistry instance = null;
		
	public final List<ErrorDefinition> getLines() {
		return lines;
	}

	public final List<ErrorGroup> getRoutes() {
		return routes;
	}
	
	/**
	 * Stops at the first category whose code matches: if it has no line with that code, null is
	 * returned without checking later categories.
	 */
	public final ErrorDefinition findLine(int categoryCode, int lineCode){
		
		for(ErrorDomain category: categories){
			if(category.getCode() == categoryCode) {
				
				for(ErrorDefinition line: category.getErrors()){
					
					if(line.getCode() == lineCode) return line;
				}
				return null;
			}
		}
		
		return null;
	}

	public final ErrorDefinition getLineByKey(String key) {
		return linesByKey.get(key);
	}

	public static TransportRegistry getInstance() {
		if(instance == null) {
			
			instance = new TransportRegistry();
		}
		
		return instance;
	}
		
	public TransportRegistry() {

		final ArrayList<ErrorDefinition> 		lines = new ArrayList<>();
		final ArrayList<ErrorGroup>				routes = new ArrayList<>();
		final ArrayList<ErrorDomain> 			category = new ArrayList<>();
		
		// Only the code 1 category is kept in a variable, because the one line defined below
		// belongs to it; the category list is passed to each constructor and is later read as the
		// full category set.
		final ErrorDomain OEPNV = new ErrorDomain(category,       		1,		 	"oepnv");
		new ErrorDomain(category, 	2, 	"carsharing");
		new ErrorDomain(category, 	3,			"taxi");
		new ErrorDomain(category,	4,			"carrental");
		new ErrorDomain(category,     	5,			"station");
		new ErrorDomain(category,     	6,	"bikestation");
		
		ErrorDefinition oepnv = new ErrorDefinition(OEPNV, "oepnv").resetCode().setStyle(new ErrorDisplayStyle().setText("<fahrinfo:default>").emphasize().lowerMinZoom()).addTag(new ErrorTag());
		routes.add(new ErrorGroup(oepnv).mark());
		lines.add(oepnv);
		
		for(ErrorGroup route: routes) {
			route.seal();
		}
		
		assignSortIndices(routes);
		
		this.routes = Collections.unmodifiableList(routes);
		
		// Lines are keyed by name, so a duplicate name would replace the earlier line in the map
		// but not in the list.
		HashMap<String, ErrorDefinition> linesByKey = new HashMap<>();
		for(ErrorDefinition line: lines) {
			line.seal();
			linesByKey.put(line.getName(), line);
		}
		this.linesByKey = Collections.unmodifiableMap(linesByKey);
		
		this.lines = Collections.unmodifiableList(lines);
		
		HashMap<String, ErrorDomain> categoriesByKey = new HashMap<>();
		for(ErrorDomain category_: category) {
			categoriesByKey.put(category_.getName(), category_);
 		}
		this.categoriesByKey = Collections.unmodifiableMap(categoriesByKey);
		
		this.categories = Collections.unmodifiableList(category);
	}
	
	/**
	 * Reuses each group's count as its sort key. Listed names get their position in lineOrder, and
	 * unlisted ones get the list size plus their index, which keeps their relative order. Example:
	 * with three groups a, b, c and order [b, a], the keys are 1, 0 and 5, so the sort yields b,
	 * a, c. Without a configured order nothing changes.
	 */
	private static void assignSortIndices(ArrayList<ErrorGroup> routes) {
		
		if(ClientConfig.lineOrder == null) return;
		
		final List<String> lineOrder = Arrays.asList(ClientConfig.lineOrder);
		
		for(int at = 0; at < routes.size(); at++) {
			
			ErrorGroup route = routes.get(at);
			
			int newIndex = lineOrder.indexOf(route.getName());
			
			if(newIndex < 0) newIndex = routes.size() + at;

			route.setCount(newIndex);
		}
		Collections.sort(routes, new PriorityComparator());
	}
	
	public final ProviderDomain[] getProductsFor(Collection<String> keys) {

		// SparseArray keeps keys sorted, so the result is ordered by ascending domain code
		// regardless of the key order.
		SparseArray<ProviderDomain> providers = new SparseArray<>();
		
		// immer ÖPNV-Unternehmen mit anzeigen
		ErrorDefinition oepnv = getLineByKey("oepnv");
		addLine(providers, oepnv);

		for(String key : keys) {

			// Lower-casing with Locale.US makes matching case-insensitive and independent of the
			// device locale.
			ErrorDefinition line = getLineByKey(key.toLowerCase(Locale.US));
			
			// Unknown keys and lines with domain code 1 are skipped, so keys never add to domain
			// 1.
			if(line == null || line.getDomainCode() == 1) continue;
			
			addLine(providers, line);
		}
		return toProductArray(providers);	
	}
	
	/**
	 * Unlike getProductsFor, adds exactly the given lines with no default entry; an empty list
	 * gives an empty array.
	 */
	public static ProviderDomain[] buildProducts(List<ErrorDefinition> providers) {
		
		SparseArray<ProviderDomain> products = new SparseArray<>();
		
		for(ErrorDefinition line: providers) {
			
			addLine(products, line);
		}		
		return toProductArray(products);	
	}

	private static ProviderDomain[] toProductArray(SparseArray<ProviderDomain> products) {
		
		ProviderDomain[] productArray = new ProviderDomain[products.size()];
		for(int index = 0; index < productArray.length; index++) {
			
			productArray[index] = products.valueAt(index);
		}
		return productArray;
	}
	
	/**
	 * Creates a ProviderDomain for a domain code on first use, then adds the line code to it, so
	 * lines sharing a domain end up in one entry.
	 */
	private static void addLine(SparseArray<ProviderDomain> products, ErrorDefinition line) {
		
		int domainCode = line.getDomainCode();
		ProviderDomain product = products.get(domainCode);
		if(product == null) {
			
			products.put(domainCode, new ProviderDomain(domainCode, null));
			product = products.get(domainCode);
		}
		product.addProviderCode(line.getCode());
	}
	
}
