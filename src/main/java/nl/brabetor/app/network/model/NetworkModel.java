/*
 * Describes one API call as plain data: an optional request name, the HTTP method type, whether an
 * auth token is needed, an optional query-parameter map with its flag, and untyped body and
 * response objects. Values come in through either constructor or the setters and are read back
 * through the getters; nothing here checks or sends them. Equality, hashing and the text form look
 * only at methodType, hasAuthToken, body and response, so two models that differ only in request
 * name or parameters count as equal.
 */
package nl.brabetor.app.network.model;

import java.util.Map;
import java.util.Objects;

import nl.brabetor.app.network.constants.RequestNameEnum;

public class NetworkModel {

    private String requestName;
    private String methodType;
    private boolean hasAuthToken;
    private boolean isHaveParam;
    /**
     * The map is kept by reference, so later changes the caller makes to it show through here.
     */
    private Map<String, String> paramObject;
    private Object body;
    private Object response;

    public NetworkModel() {
    }

    /**
     * Leaves requestName null, isHaveParam false and paramObject null.
     */
    public NetworkModel(String methodType, boolean hasAuthToken, Object body, Object response) {
        this.methodType = methodType;
        this.hasAuthToken = hasAuthToken;
        this.body = body;
        this.response = response;
    }

    public NetworkModel(String methodType, boolean hasAuthToken, boolean isHaveParam, Map<String, String> paramObject, Object body, Object response) {
        this.methodType = methodType;
        this.hasAuthToken = hasAuthToken;
        this.isHaveParam = isHaveParam;
        this.paramObject = paramObject;
        this.body = body;
        this.response = response;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    /**
     * Stores the enum's string value, so both overloads fill the same String field; a null
     * argument throws NullPointerException.
     */
    public void setRequestName(RequestNameEnum rne) {
        this.requestName = rne.getValue();
    }

    public boolean isHaveParam() {
        return isHaveParam;
    }

    public void setHaveParam(boolean haveParam) {
        isHaveParam = haveParam;
    }

    public Map<String, String> getParamObject() {
        return paramObject;
    }

    public void setParamObject(Map<String, String> paramObject) {
        this.paramObject = paramObject;
    }

    public String getMethodType() {
        return methodType;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public boolean getHasAuthToken() {
        return hasAuthToken;
    }

    public void setHasAuthToken(boolean hasAuthToken) {
        this.hasAuthToken = hasAuthToken;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NetworkModel that = (NetworkModel) o;
        // Fields are compared by equals; any compared field may be null.
        return hasAuthToken == that.hasAuthToken &&
                Objects.equals(methodType, that.methodType) &&
                Objects.equals(body, that.body) &&
                Objects.equals(response, that.response);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal models get equal hash codes.
        return Objects.hash(methodType, hasAuthToken, body, response);
    }

    @Override
    public String toString() {
        return "NetworkModel{" +
                "methodType='" + methodType + '\'' +
                ", hasAuthToken=" + hasAuthToken +
                ", body=" + body +
                ", response=" + response +
                '}';
    }
}
