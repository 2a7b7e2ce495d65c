/*
 * Callback contract reporting a task's success, failure or invalid response.
 */
package nl.brabetor.app.service;

public interface BaseCallback<T> {
    void onSuccess(T response, int taskId);

    void onFailure(Object errorResponse, String errorBody, int taskId);

    void onInvalidResponse();
}
