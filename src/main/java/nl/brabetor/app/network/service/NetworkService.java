/*
 * Retrofit interface whose methods each take the full request address through @Url and return
 * Call<Object>, so responses come back as untyped objects from the configured converter. Callers
 * pick a method by HTTP verb and by what travels with the request: a serialized body, a query map,
 * a header map, or nothing. DELETE with a body goes through @HTTP with hasBody set, because the
 * @DELETE annotation declares no body.
 */
package nl.brabetor.app.network.service;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface NetworkService {

    //POST WITH BODY
    @POST
    Call<Object> post(@Url String url,
                      @Body Object body);

    //POST WITH PARAMS
    @POST
    Call<Object> postWithParams(@Url String url,
                                @QueryMap Map<String, String> queryMap,
                                @Body Object body);

    //POST WITH HEADERS
    @POST
    Call<Object> postWithHeaders(@Url String url,
                                 @HeaderMap Map<String, String> headerMap);

    //GET NON BODY
    @GET
    Call<Object> getNonBody(@Url String url);

    //GET WITH BODY
    @GET
    Call<Object> get(@Url String url,
                     @Body Object body);

    //PUT WITH BODY
    @PUT
    Call<Object> put(@Url String url,
                     @Body Object body);

    //DELETE NON BODY
    @DELETE
    Call<Object> deleteNonBody(@Url String url);

    //DELETE WITH BODY
    @HTTP(method = "DELETE", hasBody = true)
    Call<Object> delete(@Url String url,
                        @Body Object body);

    /**
     * Same annotation and parameters as delete, so the two send identical requests.
     */
    @HTTP(method = "DELETE", hasBody = true)
    Call<Object> deleteWithBody(@Url String url,
                                @Body Object body);
}
