/*
 * HTTP request for the surrounding points of a search box, sent as JSON built with the shared
 * Gson. execute posts a ServiceResponse carrying the search request and route options, then
 * replaces the result with the parsed response. readResponseBody never returns null.
 */
package app.transit;

import de.allavan.uptrade.android.core.EosApplication;

public final class SurroundingPointsRequest extends RetryingHttpRequest 
{
  private static String TAG = StationMonitorRequest.class.getSimpleName();
  

  private RouteOptions params;
  private SearchRequest result;
  
  /**
   * evaluate the surroundings of a search request for 
   * supported points
   * @param result encompassing search box
   * @param params search parameters
   */
  public SurroundingPointsRequest (SearchRequest result, RouteOptions params) 
  {
    super(EosApplication.getInstance().getApplicationContext(), 
        "api.transit.example", "/services.php/services/surroundingPoints.json");
    try {
      // A String value from AppConfig overrides the default path; a lookup failure keeps the
      // default.
      Object path = AppConfig.getInstance().getValue(AppConfig.KEY_SURROUNDING_PATH);
      if (path instanceof String)
        setPath((String) path);
    }
    catch (LookupException e) {}
    
    
    this.result = result;
    this.params = params;
  }
  
  
  @Override 
  public final void execute() 
  throws RequestException 
  {
    ServiceResponse response = new ServiceResponse();
    response.setSurroundingPoints(this.result);
    response.setRequestConfig(this.params);
    setPostData(JsonRegistry.getGson().toJson(response));
    // Cleared before sending, so a RequestException from super.execute leaves no stale result and
    // readResponseBody gives EMPTY.
    this.result = null;
    super.execute();
    try {
      String json = readResponse();
      ServiceResponse r = JsonRegistry.getGson().fromJson(json, ServiceResponse.class);
      this.result = r.getSurroundingPoints();
      this.mResponseException = r.getException();
    }
    catch (Exception e) {
      // A read or parse failure also clears the response exception along with the result.
      AppLog.warn(TAG, e);
      this.result = null;
      this.mResponseException = null;
    }
  }
  
  public final SearchRequest readResponseBody () 
  {
    SearchRequest stops = this.result;
    if (stops == null)
      stops = SearchRequest.EMPTY;
    return stops;
  }
  
  @Override
  public final void clearResponseException () {
    super.clearResponseException();
  }

}
