// Stand-in for the Facebook SDK's Graph API response: the Graph API is Facebook's server, not
// rebuilt here.
package com.facebook;

/** The answer's data goes to the callback as a JSONObject; nothing else of the response is read. */
public class GraphResponse {

    GraphResponse() {
    }
}
