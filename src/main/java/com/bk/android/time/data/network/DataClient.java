/*
 * A lazily created singleton with no state of its own. request builds a fresh client for each
 * call, sends a GET to the action URL with the params appended, and records the status code as a
 * string. It keeps the body only on HTTP 200, and always shuts the client down afterwards.
 * requestAs runs request and parses the kept body with Gson.
 */
package com.bk.android.time.data.network;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.app.BaseApp;
import com.bk.android.data.cache.BaseHttpClient;
import com.bk.android.data.cache.NetRequest;
import com.bk.android.data.cache.NetResponse;
import com.bk.android.util.Logger;
import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * Client of third-party JSON APIs (WeChat OAuth). The request's action is the absolute URL and its
 * params the query; the reply is parsed as it is, and none of the x-* headers of our own API is
 * sent.
 */
public class DataClient extends BaseHttpClient {

    static final String TAG = DataClient.class.getSimpleName();
    private static DataClient instance;

    private DataClient() {
    }

    /**
     * Synchronized so that concurrent first calls share a single instance.
     */
    public static synchronized DataClient getInstance() {
        if (instance == null) {
            instance = new DataClient();
        }
        return instance;
    }

    private Context getContext() {
        return BaseApp.getInstance();
    }

    @Override
    public NetResponse request(NetRequest request) {
        NetResponse response = new NetResponse();
        String url = request.getAction();
        // Params are appended after "?" exactly as given. An action ending in /token with params
        // "a=1" becomes .../token?a=1.
        if (!TextUtils.isEmpty(request.getParams())) {
            url += "?" + request.getParams();
        }
        DefaultHttpClient httpclient = null;
        try {
            httpclient = createHttpClient(getContext());
            HttpGet get = new HttpGet(url);
            // These are read before execute, so only the headers set on the HttpGet object itself
            // are recorded.
            response.requestHeaders = get.getAllHeaders();
            HttpResponse httpResponse = httpclient.execute(get);
            int httpCode = httpResponse.getStatusLine().getStatusCode();
            response.statusCode = httpCode + "";
            response.responseHeaders = httpResponse.getAllHeaders();
            // A non-200 status or an empty entity leaves content null, which requestAs turns into
            // null.
            if (httpCode == HttpStatus.SC_OK && httpResponse.getEntity() != null) {
                byte[] body = EntityUtils.toByteArray(httpResponse.getEntity());
                response.content = new ByteArrayBuffer(body.length);
                response.content.append(body, 0, body.length);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            // On failure, statusCode holds the exception text instead of a number.
            response.statusCode = e.toString();
        } finally {
            if (httpclient != null) {
                // Each call owns its client, so shutting the connection manager down releases that
                // call's connections.
                httpclient.getConnectionManager().shutdown();
            }
        }
        Logger.debug(TAG, "request end action=" + request.getAction() + " response=" + response);
        return response;
    }

    /** The parsed reply, or null when the call or the parse failed. */
    public <T> T requestAs(NetRequest request, Class<T> beanClazz) {
        NetResponse response = request(request);
        if (response.content == null) {
            return null;
        }
        try {
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return new Gson().fromJson(new String(response.content.toByteArray(), "UTF-8"), beanClazz);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }
}
