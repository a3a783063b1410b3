package com.bk.android.time.update;

import com.bk.android.app.BaseApp;
import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.network.SessionHttpClient;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.util.DeviceInfo;

/**
 * Body of an update check, run by an AsyncJob: asks the server ("checkupdate") for a client newer
 * than this one. The answer's data is null when this client is current; response stays null
 * when the server could not be reached. The result goes on to UpdateCheckTask on the main thread.
 */
class UpdateCheckRequest implements Runnable {
	ClientInfoData response;

	@Override
	public void run() {
		String params = "version_code=" + DeviceInfo.getVersionCode(BaseApp.getInstance());
		response = SessionHttpClient.getInstance().requestAs(new NetRequest("POST", params, "checkupdate"), ClientInfoData.class);
		BaseApp.runOnMainThread(new UpdateCheckTask(this));
	}

	static class ClientInfoData extends BaseEntity<ClientInfo> {
		private static final long serialVersionUID = 5178860474935208913L;
	}
}
