/*
 * Background fetch of surrounding points for one bounds query and set of provider domains, run
 * through SurroundingPointsRequest. doInBackground returns a SearchRequest, and subclasses handle
 * it in onPostExecute on the UI thread.
 */
package app.transit;

import android.os.AsyncTask;

public abstract class FetchTask extends AsyncTask<Void, Void, SearchRequest> 
{
  private static final String TAG = FetchTask.class.getSimpleName();
  
  private GeoBounds query;
  private final ProviderDomain[] filters;

  public FetchTask (ProviderDomain[] filters, GeoBounds query) {
    this.filters = filters;
    this.query = query;
  }
  
  private final SearchRequest buildResult () 
  {
    SearchRequest stops = new SearchRequest();
    RouteOptions routeOpts = new RouteOptions();
    SearchBox searchBox = new SearchBox(this.query);
    stops.setSearchBox(searchBox);
    routeOpts.setDomains(this.filters);
    SurroundingPointsRequest getSurroundingPoints = 
            new SurroundingPointsRequest(stops, routeOpts);
    try {
      getSurroundingPoints.execute();
    } catch (RequestException e) {
      AppLog.warn(TAG, e);
    }
    return getSurroundingPoints.readResponseBody();
  }
  
  @Override
  protected SearchRequest doInBackground(Void... args) {
    return buildResult();
  }
}
