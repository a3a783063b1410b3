/*
 * Sends signed API requests through one shared, lazily created instance. Before anything goes out,
 * request syncs the server clock by fetching sysconfig. It keeps the server time, the monotonic
 * clock reading at that moment and the returned SystemConfig in static fields. Each GET or POST
 * then carries device, client and user headers plus x-session and x-token derived from the
 * estimated current server time. One request at a time is also marked with x-enter-app until the
 * flag is cleared. executeRequest runs the request under TaskManager cancellation and buffers a
 * 200 body, and parseResponse hands it to Gson with code-0 and code -1 fallbacks.
 */
package com.bk.android.time.data.network;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bk.android.app.BaseApp;
import com.bk.android.async.TaskManager;
import com.bk.android.data.cache.BaseHttpClient;
import com.bk.android.data.cache.CompositeEntity;
import com.bk.android.data.cache.NetRequest;
import com.bk.android.data.cache.NetResponse;
import com.bk.android.time.app.App;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.entity.SystemConfig;
import com.bk.android.time.entity.SystemConfigData;
import com.bk.android.util.DateUtils;
import com.bk.android.util.DeviceInfo;
import com.bk.android.util.Logger;
import com.bk.android.util.TokenUtils;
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

public class SessionHttpClient extends BaseHttpClient {

    static final String TAG = SessionHttpClient.class.getSimpleName();
    private static SessionHttpClient instance;
    /**
     * Server time from the last successful sysconfig reply; null until syncServerTime succeeds.
     * Nothing in this class sets it back to null, so a successful sync is not repeated.
     */
    private static Long serverTime;
    private static SystemConfig systemConfig;
    /**
     * SystemClock.elapsedRealtime at the estimated moment serverTime was valid; getServerTime
     * measures elapsed time from this point.
     */
    private static long syncElapsedTime;
    /**
     * Separate from ApiHttpClient.enterAppSent. It is set under the class lock in
     * addCommonHeaders, and cleared by executeRequest after a failed x-enter-app request and by
     * resetEnterAppFlag.
     */
    public static volatile boolean enterAppSent = false;

    private SessionHttpClient() {
    }

    private HttpPost createPostRequest(NetRequest request, String baseUrl) throws UnsupportedEncodingException {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);
        if (!TextUtils.isEmpty(request.getAction())) {
            urlBuilder.append(request.getAction());
        }
        String url = urlBuilder.toString();

        HttpPost post = new HttpPost(url);
        // Headers go on before the body. They read serverTime, so the token headers depend on
        // syncServerTime having already run.
        addCommonHeaders(post, request);

        // 由sendCompositeData来判断是不是要发送比较大的数据
        AbstractHttpEntity entity;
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

    /**
     * Stamps device, version, system, channel and user headers on the request. userId stays "0"
     * unless UserProfileStore reports a login.
     */
    @SuppressWarnings("deprecation")
    private static void addCommonHeaders(HttpUriRequest httpRequest, NetRequest request){
        App app = App.initCrashHandler();
        String devId = DeviceInfo.getDeviceId(app);
        String clientId = String.valueOf(App.initCrashHandler().getVersionCode());

        String userId = "0";

        String model = DeviceInfo.getModel();
        String sdkVersion = DeviceInfo.getSdkVersion();
        String manufacturer = DeviceInfo.getManufacturer();
        String channel = DeviceInfo.getChannel(app);

        if (devId == null) {
            devId = "";
        }
        if (clientId == null) {
            clientId = "";
        }

        if (UserProfileStore.isLoggedIn()) {
            userId = UserProfileStore.getUserId();
        }

        httpRequest.setHeader("x-uid", userId);
        httpRequest.setHeader("x-client-code", clientId);
        httpRequest.setHeader("x-client-type", "1");
        httpRequest.setHeader("x-device-id", devId);
        httpRequest.setHeader("x-device-name", model);
        httpRequest.setHeader("x-system-version", sdkVersion);
        httpRequest.setHeader("x-device-manufacturer", manufacturer);
        httpRequest.setHeader("x-channel", channel);
        httpRequest.setHeader("x-source-type", App.initCrashHandler().getSourceType());

        // Check-and-set under the class lock, so among concurrent requests only one gets
        // x-enter-app: 1. The others go without it until the flag is cleared.
        synchronized (SessionHttpClient.class) {
            if (!enterAppSent) {
                enterAppSent = true;
                httpRequest.setHeader("x-enter-app", "1");
            }
        }

        // Before server time is synced, neither x-session nor x-token is set; this is the case for
        // the sysconfig fetch that does the syncing. Both tokens come from one getServerTime()
        // reading, so they carry the same time.
        if (serverTime != null) {
            long curServerTime = getServerTime();
            String sessionToken = TokenUtils.encodeSession(curServerTime);
            httpRequest.setHeader("x-session", sessionToken);

            // The token input joins device id, user id and client code with a fixed separator, so
            // a login or version change alters the token.
            String token = TokenUtils.encodeToken(curServerTime, devId +
                    "-abcdefgh-" + userId +
                    "-abcdefgh-" + clientId);
            httpRequest.setHeader("x-token", token);
        }
    }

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
        HttpGet get = new HttpGet(url);
        addCommonHeaders(get, request);

        return get;
    }

    /**
     * Lets the next request built take x-enter-app again.
     */
    public static void resetEnterAppFlag() {
        enterAppSent = false;
    }

    public static void warmUp() {
    }

    public static synchronized SessionHttpClient getInstance() {
        if (instance == null) {
            instance = new SessionHttpClient();
        }
        return instance;
    }

    /**
     * Null before sync; otherwise serverTime plus the time since the sync moment. Example: synced
     * at elapsed 10200 and read at 15200 gives serverTime + 5000. elapsedRealtime keeps counting
     * through sleep and ignores wall-clock changes.
     */
    public static Long getServerTime() {
        return serverTime == null ? serverTime : Long.valueOf(serverTime
                + (SystemClock.elapsedRealtime() - syncElapsedTime));
    }

    /**
     * Data of the last successful sysconfig reply; null before any such reply.
     */
    public static SystemConfig getSystemConfig(){
        return systemConfig;

    }

    private String getServerUrl() {
        return ApiUrls.getInstance().getApiUrl();
    }

    private Context getContext() {
        return BaseApp.getInstance();
    }

    /**
     * Synchronized so that concurrent first requests wait for a single sync, after which calls
     * return true at once. It makes up to three fetches, with a one-second sleep after each
     * failure, so a total failure costs about three seconds. An interrupt restores the thread's
     * flag and gives up.
     */
    private synchronized boolean syncServerTime() {
        if (serverTime == null) {
            int tryCount = 3;
            for (int i = 0; i < tryCount; i++) {
                long tBeforeRequest = SystemClock.elapsedRealtime();

                serverTime = fetchServerTime();
                if (serverTime != null) {
                    // Takes the midpoint of the round trip: with before at 10000 and after at
                    // 10400, syncElapsedTime is 10400 + (10000 − 10400) / 2 = 10200, treating the
                    // server's clock reading as taken halfway.
                    syncElapsedTime = SystemClock.elapsedRealtime()
                            + (tBeforeRequest - SystemClock
                            .elapsedRealtime()) / 2;
                    Logger.info(TAG, "sServerTime="
                            + DateUtils.format("yyyy-MM-dd HH:mm:ss",
                            serverTime)
                            + " serverDate="
                            + DateUtils.format("yyyy-MM-dd HH:mm:ss",
                            getServerTime()));
                    return true;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Calls executeRequest directly, since request would re-enter syncServerTime while serverTime
     * is still null. Returns null for a missing or unsuccessful reply. A successful reply replaces
     * systemConfig with its data, null included, even when no time can be read from it.
     */
    private Long fetchServerTime() {
        NetRequest request = new NetRequest("GET", "", "sysconfig");
        SystemConfigData sysconfig = parseResponse(executeRequest(getServerUrl(),
                request), SystemConfigData.class);

        if (sysconfig == null || !sysconfig.isSuccess() ) {
            return null;
        }
        systemConfig = sysconfig.getData();

        if (systemConfig != null) {
            return systemConfig.getSystime();
        }
        return null;
    }

    /**
     * If the time sync fails, nothing is sent and null is returned, so callers must handle a null
     * response. requestAs passes it on, and parseResponse turns it into {'code':0}.
     */
    @Override
    public NetResponse request(NetRequest request) {
        Logger.debug(TAG, "request start action=" + request.getAction());
        NetResponse response = null;
        if (syncServerTime()) {
            response = executeRequest(getServerUrl(), request);
        }
        Logger.debug(TAG, "request end action=" + request.getAction()
                + " response=" + response);
        return response;
    }

    /**
     * Same flow as ApiHttpClient.executeRequest: one fresh DefaultHttpClient per call, a
     * CancelCallback registered before execute, and only a 200 body kept. It returns a non-null
     * NetResponse whose statusCode holds exception text on failure.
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
                    String headerValue = header.getValue();
                    // x-token and x-session values are masked as *** in this log; other header
                    // values are logged as sent.
                    if ("x-token".equals(header.getName()) || "x-session".equals(header.getName())) {
                        headerValue = "***";
                    }
                    Logger.debug(TAG, "request pre header=" + header.getName() + ":" + headerValue);
                }
            }

            Logger.debug(TAG, "request pre request header end");

            // Register a fresh cancel callback for each request; state 2 means the task was stopped.
            int state = TaskManager.getInstance().submit(
                    new CancelCallback(this, request, httpclient));
            Logger.debug(TAG, "request pre request state="
                    + (state == 2 ? "stop"
                    : "staring") + " action=" + request.getAction());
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
                if (httpCode == HttpStatus.SC_OK) {
                    HttpEntity entity = httpResponse.getEntity();
                    if (entity != null) {
                        is = entity.getContent();
                        Logger.debug(TAG, "request post in lenght="
                                + is.available());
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
            // When this request carried x-enter-app but its status is not the string "200" (a
            // non-200 status or an exception), the flag is cleared. The next request built then
            // carries the header again.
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
     * Unlike ApiHttpClient.parseResponse, a non-empty body goes to Gson as it is, with no paging
     * rewrite. No body gives a synthetic code-0 object with httpcode and both header lists. If
     * Gson fails, it retries with the text wrapped as code -1.
     */
    public <T> T parseResponse(NetResponse response, Class<T> beanClazz) {
        String content = getResponseText(response);
        T result = null;
        boolean success = !TextUtils.isEmpty(content);
        if (!success) {
            if (response != null) {
                StringBuffer headerBuffer = new StringBuffer();
                // Example: a 500 with no body gives
                // {'code':0,'httpcode':500,'requestHeaders':[...],'responseHeaders':[...]}, with
                // each header as a one-entry object.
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
        }

        // The retry quotes whatever text failed via JSONObject.quote, so it arrives as an errmsg
        // string beside code -1. If the retry also fails, null is returned.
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
     * Null when there is no response or no content, and "" only if UTF-8 is unsupported. The
     * decoded body is logged in full at error level.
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
