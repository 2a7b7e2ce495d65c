package nl.brabetor.app.network.listener;

/**
 * Result of one request sent through NetworkManager.
 */
public interface NetworkCallBack {

    /**
     * Called with the HTTP status, its message and the body as Gson read it (maps, lists and
     * primitives), or null when there was none.
     */
    void onResponse(int status, String message, Object body);

    /**
     * Called when the request could not be sent or the server answered with an error status.
     */
    void onFailure(String message);
}
