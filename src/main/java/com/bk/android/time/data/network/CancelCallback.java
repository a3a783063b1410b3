/*
 * Lets TaskManager abort one running request. It holds the request and the DefaultHttpClient
 * executing it, and cancel() logs the action and shuts down that client's connection manager.
 */
package com.bk.android.time.data.network;

import com.bk.android.async.TaskManager;
import com.bk.android.data.cache.BaseHttpClient;
import com.bk.android.data.cache.NetRequest;
import com.bk.android.util.Logger;

import org.apache.http.impl.client.DefaultHttpClient;

class CancelCallback implements TaskManager.Cancelable {
    final BaseHttpClient owner;
    final NetRequest request;
    final DefaultHttpClient client;

    CancelCallback(BaseHttpClient owner, NetRequest request,
                   DefaultHttpClient client) {
        this.owner = owner;
        this.request = request;
        this.client = client;
    }

    @Override
    public void cancel() {
        Logger.debug(ApiHttpClient.TAG, "cancel request action="
                + request.getAction());
        client.getConnectionManager().shutdown();
    }
}
