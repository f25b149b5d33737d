/*
 * Part of the stand-in for the app's web service (see WebServiceStandIn): broadcast profiles, their thoughts, photos and videos.
 */
package webservice;

import static webservice.WebServiceStandIn.result;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

class BroadcastActions implements WebServiceStandIn.Actions {

    private final WebServiceStandIn service;

    BroadcastActions(WebServiceStandIn service) {
        this.service = service;
    }

    @Override
    public JSONObject answer(String action, Map<String, String> p, Map<String, byte[]> files, String host)
            throws JSONException {
        switch (action) {
            default:
                return null;
        }
    }
}
