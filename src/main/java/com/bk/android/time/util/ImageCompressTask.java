package com.bk.android.time.util;

import android.content.Intent;

import com.bk.android.util.Logger;

/**
 * Runs one compression off the main thread; only intents with the start action do any work.
 */
class ImageCompressTask extends Thread {
	final ImageCompressService service;
	final Intent intent;
	ImageCompressTask(ImageCompressService service, Intent intent){
		this.service = service;
		this.intent = intent;
	}
	@Override
	public void run() {
		// Errors are caught as well as exceptions, so a failed compression only prints a stack
		// trace (compressImage has sent its finish broadcast all the same).
		try {
			Logger.debug("ImageCompressService", "onBind");
			if ("ACTION_COMPRESS_IMAGE_START_IMAGE_COMPRESS_SERVICE".equals(intent
					.getAction()))
				service.compressImage(intent);

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

}
