/*
 * Sends API requests to a versioned base URL chosen from AppSettings and turns the replies into
 * Gson beans, all through one shared, lazily created instance. request hands the base URL to
 * executeRequest. executeRequest builds a GET or POST, registers a CancelCallback with
 * TaskManager, runs the request on a fresh client and buffers a 200 body into a NetResponse.
 * parseResponse decodes that body as UTF-8 and rewrites a paged reply into a code/data shape with
 * list, offset and next. When no body came back it builds a code-0 object instead, and it wraps
 * any text Gson rejects as code -1.
 */
package com.bk.android.time.data.network;

import android.content.Context;
import android.text.TextUtils;

import com.bk.android.app.BaseApp;
import com.bk.android.async.TaskManager;
import com.bk.android.data.cache.BaseHttpClient;
import com.bk.android.data.cache.CompositeEntity;
import com.bk.android.data.cache.NetRequest;
import com.bk.android.data.cache.NetResponse;
import com.bk.android.time.data.AppSettings;
import com.bk.android.util.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * Java实现的apiClient
 */
public class ApiHttpClient extends BaseHttpClient {

    static final String TAG = ApiHttpClient.class.getSimpleName();
    private static ApiHttpClient instance;
    /**
     * Process-wide flag; this class only ever clears it, in executeRequest's finally block, after
     * a request that carried x-enter-app did not end with status 200.
     */
    public static boolean enterAppSent = false;

    private ApiHttpClient() {
    }

    /**
     * The URL is the base plus the action with no separator added, so a base ending in api/v1/ and
     * the action user/info give api/v1/user/info. POST params go in the body, not the query.
     */
    private HttpPost createPostRequest(NetRequest request, String baseUrl) throws UnsupportedEncodingException {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);
        if (!TextUtils.isEmpty(request.getAction())) {
            urlBuilder.append(request.getAction());
        }
        String url = urlBuilder.toString();

        HttpPost post = new HttpPost(url);

        // 由sendCompositeData来判断是不是要发送比较大的数据
        AbstractHttpEntity entity;
        // With no composite parts, the params string is sent as a UTF-8 form-encoded body. Any
        // composite part makes CompositeEntity build the body from the whole request.
        if (request.getCompositeParams() == null
                || request.getCompositeParams().size() == 0) {
            entity = new StringEntity(request.getParams(), "UTF-8");
            entity.setContentType("application/x-www-form-urlencoded");
        } else {
            entity = new CompositeEntity(request);
        }
        post.setEntity(entity);

        return post;
    }

    public static synchronized ApiHttpClient getInstance() {
        if (instance == null) {
            instance = new ApiHttpClient();
        }
        return instance;
    }

    /**
     * The "?" and the params are added only when the params are non-empty, and they are appended
     * as given, with no encoding here.
     */
    private HttpGet createGetRequest(NetRequest request, String baseUrl) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);
        if (!TextUtils.isEmpty(request.getAction())) {
            urlBuilder.append(request.getAction());
        }
        if (!TextUtils.isEmpty(request.getParams())) {
            urlBuilder.append("?");
            urlBuilder.append(request.getParams());
        }
        String url = urlBuilder.toString();
        return new HttpGet(url);
    }

    /**
     * Picks the test server URL plus api/v1/ whenever settings say the normal server is off;
     * unlike ApiUrls, this does not also require a debug build.
     */
    private String getBaseUrl() {
        // The test server serves both hosts under the one base URL that ApiUrls uses.
        if (!AppSettings.getInstance().isNormalServer()) {
            return AppSettings.getInstance().getTestServerUrl() + "api/v1/";
        }
        return "http://api.host-two.example/api/v1/";
    }

    private Context getContext() {
        return BaseApp.getInstance();
    }

    @Override
    public NetResponse request(NetRequest request) {
        Logger.debug(TAG, "request start action=" + request.getAction());
        NetResponse response = executeRequest(getBaseUrl(), request);
        Logger.debug(TAG, "request end action=" + request.getAction()
                + " response=" + response);
        return response;
    }

    /**
     * Always returns a NetResponse and never null; failure shows in its fields. An exception puts
     * its toString() in statusCode, a non-200 status leaves content unset, and a stopped task
     * leaves both untouched. Each call creates its own DefaultHttpClient and shuts it down in
     * finally.
     */
    public NetResponse executeRequest(String baseUrl, NetRequest request) {
        boolean success;
        long time = System.currentTimeMillis();
        NetResponse response = new NetResponse();
        DefaultHttpClient httpclient = null;
        InputStream is = null;
        Logger.debug(TAG, "request pre URL=" + baseUrl);
        Logger.debug(TAG, "request pre action=" + request.getAction());
        Logger.debug(TAG, "request pre sendData=" + request.getParams());
        Logger.debug(TAG, "request pre sendCompositeData="
                + request.getCompositeParams());
        boolean setEnterApp = false;
        try {
            httpclient = createHttpClient(getContext());

            HttpUriRequest httpRequest = null;

            // The method is matched case-sensitively against "POST", so any other value, "post"
            // included, builds a GET. A null method throws inside the try and ends up as exception
            // text in statusCode.
            if (request.getMethod().equals("POST")) {
                httpRequest = createPostRequest(request, baseUrl);
                long length = ((HttpPost) httpRequest).getEntity()
                        .getContentLength();
            } else {
                httpRequest = createGetRequest(request, baseUrl);
            }

            Logger.debug(TAG, "request pre URL: " + httpRequest.getURI());
            Logger.debug(TAG, "request pre request header start");

            Header[] headers = httpRequest.getAllHeaders();
            if (headers != null) {
                for (Header header : headers) {
                    if ("x-enter-app".equals(header.getName())) {
                        setEnterApp = true;
                    }
                    Logger.debug(TAG, "request pre header=" + header.getName() + ":" + header.getValue());
                }
            }

            Logger.debug(TAG, "request pre request header end");

            // Register a fresh cancel callback for each request; state 2 means the task was stopped.
            int state = TaskManager.getInstance().submit(
                    new CancelCallback(this, request, httpclient));
            Logger.debug(TAG, "request pre request state="
                    + (state == 2 ? "stop"
                    : "staring") + " action=" + request.getAction());
            // When the task is stopped, execute is skipped and the response keeps no status or
            // content, which parseResponse treats like an empty reply. Otherwise a later cancel()
            // can shut down this client's connection manager while execute is running.
            if (state != 2) {
                HttpResponse httpResponse;
                httpResponse = httpclient.execute(httpRequest);
                int httpCode = httpResponse.getStatusLine().getStatusCode();
                Logger.debug(TAG, "request post http code=" + httpCode);
                Logger.debug(TAG, "request post action="
                        + request.getAction());

                response.statusCode = httpCode + "";
                response.requestHeaders = headers;
                Header[] respHeaders = httpResponse.getAllHeaders();
                if (respHeaders != null) {
                    for (Header header : respHeaders) {
                        Logger.debug(TAG, "request post header "
                                + header.getName() + ":"
                                + header.getValue());
                    }
                }
                response.responseHeaders = respHeaders;
                // Only a 200 body is kept. Any other status, even 204 or 206, leaves content null,
                // so parseResponse builds its synthetic object instead.
                if (httpCode == HttpStatus.SC_OK) {
                    HttpEntity entity = httpResponse.getEntity();
                    if (entity != null) {
                        is = entity.getContent();
                        Logger.debug(TAG, "request post in lenght="
                                + is.available());
                        // Reads up to 8192 bytes per call into a growing buffer until end of
                        // stream, so the whole body sits in memory; a 20,000-byte body needs at
                        // least three reads.
                        byte[] tmp = new byte[8192];
                        int l;
                        ByteArrayBuffer buffer = new ByteArrayBuffer(8192);
                        while ((l = is.read(tmp)) != -1) {
                            buffer.append(tmp, 0, l);
                            tmp = new byte[8192];
                        }
                        long length = buffer.length();
                        Logger.debug(TAG, "request post bab length="
                                + buffer.length());
                        response.content = buffer;
                        success = true;
                    } else {
                        success = false;
                    }
                } else {
                    success = false;
                }
            }
        } catch (Exception e) {
            // Exceptions, including an IOException from a connection shut down by cancel(), are
            // logged and their text replaces statusCode. A non-numeric statusCode therefore marks
            // a transport or setup failure.
            Logger.error(TAG, e);
            response.statusCode = e.toString();
            success = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
            if (setEnterApp && !String.valueOf(HttpStatus.SC_OK).equals(response.statusCode)) {
                enterAppSent = false;
            }
        }

        return response;
    }

    public <T> T requestAs(final NetRequest request, Class<T> beanClazz) {
        NetResponse response = request(request);
        return parseResponse(response, beanClazz);
    }

    /**
     * Gives a beanClazz instance built from one of three texts: the rewritten body, a synthetic
     * object when there is no body, or, if Gson rejects that, the text quoted into
     * {'code':-1,'errmsg':...}. It returns null only if that retry fails too.
     */
    public <T> T parseResponse(NetResponse response, Class<T> beanClazz) {
        String content = getResponseText(response);
        T result = null;
        boolean success = !TextUtils.isEmpty(content);
        if (!success) {
            if (response != null) {
                StringBuffer headerBuffer = new StringBuffer();
                // Example: a 404 with no body yields
                // {'code':0,'httpcode':404,'requestHeaders':[{'Host':'x'}],...}, with each header
                // as a one-entry object. The single quotes rely on Gson's lenient reading.
                headerBuffer.append("{'code':0,'httpcode':"
                        + response.statusCode);

                if (response.requestHeaders != null) {
                    headerBuffer.append(",'requestHeaders':[");
                    for (int i = 0; i < response.requestHeaders.length; i++) {
                        Header h = response.requestHeaders[i];
                        headerBuffer.append("{'" + h.getName() + "':'"
                                + h.getValue() + "'}");
                        if (i != response.requestHeaders.length - 1) {
                            headerBuffer.append(",");
                        }
                    }
                    headerBuffer.append("]");
                }

                if (response.responseHeaders != null) {
                    headerBuffer.append(",'responseHeaders':[");
                    for (int i = 0; i < response.responseHeaders.length; i++) {
                        Header h = response.responseHeaders[i];
                        headerBuffer.append("{'" + h.getName() + "':'"
                                + h.getValue() + "'}");
                        if (i != response.responseHeaders.length - 1) {
                            headerBuffer.append(",");
                        }
                    }
                    headerBuffer.append("]");
                }

                headerBuffer.append("}");
                content = headerBuffer.toString();
            } else {
                content = "{'code':0}";
            }
        } else {
            try {
                // If the body is not a JSON object, JSONObject throws and the catch keeps content
                // as the raw text, so Gson gets it unchanged.
                JSONObject jsonObject = new JSONObject(content);
                StringBuilder jsonTmp = new StringBuilder();

                jsonTmp.append("{'code':");
                // The server's code 0 becomes 200 and other codes pass through; a missing code
                // also reads as 0 and so becomes 200.
                if (jsonObject.optInt("code") == 0) {
                    jsonTmp.append("200");
                } else {
                    jsonTmp.append(jsonObject.optInt("code"));
                }

                // Example: page 2, page_size 20 and a 20-item data array give offset 40 and next
                // 1; with 7 items, next is 0. A missing page_size reads as 0, so offset is 0 and
                // next is 1 for any data array.
                jsonTmp.append(", 'data': {'list': ").append(jsonObject.optString("data"))
                        .append(", 'offset': ")
                        .append(jsonObject.optInt("page") * jsonObject.optInt("page_size"))
                        .append(", 'next': ")
                        // A full page means there may be more; a shorter one is the last.
                        .append(jsonObject.optJSONArray("data") != null
                                && jsonObject.optJSONArray("data").length() >= jsonObject.optInt("page_size") ? 1 : 0)
                        .append(" }").append("}");
                content = jsonTmp.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A fresh Gson is used per attempt. The retry quotes whatever text failed with
        // JSONObject.quote, so it arrives as a plain errmsg string beside code -1.
        try {
            Gson gson = new Gson();
            result = gson.fromJson(content, beanClazz);
        } catch (Exception e) {
            Logger.error(TAG, e);
            try {
                Gson gson = new Gson();
                content = "{'code':-1,'errmsg':" + JSONObject.quote(content) + "}";
                result = gson.fromJson(content, beanClazz);
            } catch (Exception e1) {
                Logger.error(TAG, e1);
            }
        }
        return result;
    }

    /**
     * Returns null when there is no response or no content, and "" only if UTF-8 is unsupported.
     * Otherwise it returns the decoded body, which is also logged in full at error level.
     */
    public String getResponseText(NetResponse response) {
        String result = null;
        if (response != null && response.content != null) {
            try {
                result = new String(response.content.toByteArray(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, e);
                result = "";
            }
            Logger.error(TAG, "result content=" + result);
        }
        return result;
    }
}
