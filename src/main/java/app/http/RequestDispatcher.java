/*
 * Each method builds a request with RequestFactory, wraps the callback and clazz in a
 * CallbackHolder, and enqueues both through OkHttpManager. Nothing is returned, so calls can be
 * cancelled only through their tag with cancel.
 */
package app.http;

import okhttp3.Request;

public class RequestDispatcher {

    public static void cancel(String tag) {
        OkHttpManager.cancelRequests(tag);
    }

    public static void getRequest(String url, FormParams params, String tag, ResultCallback callback, Class<?> clazz) {
        Request request = RequestFactory.buildGetRequest(url, params, tag);
        CallbackHolder holder = new CallbackHolder(callback, clazz);
        OkHttpManager.enqueue(request, holder);
    }

    /**
     * Builds a POST, not a GET, whose body is "{}", with the token header.
     */
    public static void getJsonRequest(String url, String tag, ResultCallback callback, Class<?> clazz) {
        Request request = RequestFactory.buildEmptyJsonRequest(url, tag);
        CallbackHolder holder = new CallbackHolder(callback, clazz);
        OkHttpManager.enqueuePost(request, holder);
    }

    /**
     * Sends the JSON text with no token header.
     */
    public static void postRawRequest(String url, String json, String tag, ResultCallback callback, Class<?> clazz) {
        Request request = RequestFactory.buildRawJsonPostRequest(url, json, tag);
        CallbackHolder holder = new CallbackHolder(callback, clazz);
        OkHttpManager.enqueuePost(request, holder);
    }

    /**
     * The params become a JSON object body, not a form body, with the token header.
     */
    public static void postParamsRequest(String url, FormParams params, String tag, ResultCallback callback, Class<?> clazz) {
        Request request = RequestFactory.buildJsonPostRequest(url, params, tag);
        CallbackHolder holder = new CallbackHolder(callback, clazz);
        OkHttpManager.enqueuePost(request, holder);
    }

    /**
     * Sends the JSON text as given, with the token header.
     */
    public static void postJsonRequest(String url, String json, String tag, ResultCallback callback, Class<?> clazz) {
        Request request = RequestFactory.buildTokenJsonPostRequest(url, json, tag);
        CallbackHolder holder = new CallbackHolder(callback, clazz);
        OkHttpManager.enqueuePost(request, holder);
    }
}
