/*
 * Part of the stand-in for the app's web service (see WebServiceStandIn): people, tappers (friends), notifications and chat.
 */
package webservice;

import static webservice.WebServiceStandIn.result;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

class PeopleActions implements WebServiceStandIn.Actions {

    private final WebServiceStandIn service;

    PeopleActions(WebServiceStandIn service) {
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
