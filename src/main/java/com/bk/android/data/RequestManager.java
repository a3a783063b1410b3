/*
 * Runs data requests as background Jobs. Concurrent sends with the same key merge into one Job,
 * and every subscriber of that Job gets its status posts. send finds or creates the Job in the
 * static sJobs map under that map's lock and starts new ones. cancel and stop remove subscribers
 * and stop a Job once none remain. In doWork a Job checks login, then the memory or disk cache,
 * then the network, then loads, writes the cache and posts a single finish. The job map and the
 * memory cache are shared by every RequestManager in the process.
 */
package com.bk.android.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bk.android.async.BackgroundTask;
import com.bk.android.util.Logger;
import com.bk.android.util.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs BaseDataRequests. Status sent to the Listener: 1 started, 2 stale cached data shown while
 * loading, then one finish: 3 done, 4 failed, 5 no network, 6 login needed. Requests of one key
 * that run at the same time share one load and each sender is answered under its own id. Every
 * Listener and Callback call is made on the main thread.
 */
public class RequestManager {
	private static final String TAG = "RequestManager";
	private static final String CACHE_DIR = "request_cache";
	public static final int STATUS_START = 1;
	public static final int STATUS_CACHE = 2;
	public static final int STATUS_DONE = 3;
	public static final int STATUS_FAIL = 4;
	public static final int STATUS_NO_NET = 5;
	public static final int STATUS_NEED_LOGIN = 6;

	/**
	 * Every Listener call and every posted Callback runs through this main-looper handler, so they
	 * arrive in the order they were posted.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Running jobs keyed by map key. Synchronizing on this map also guards each Job's subscriber
	 * list and stopped flag.
	 */
	private static final HashMap<String, Job> sJobs = new HashMap<String, Job>();
	/**
	 * Cached results keyed by cache key (with the user part, when present), guarded by the map's
	 * own lock.
	 */
	private static final HashMap<String, CacheEntry> sMemoryCache = new HashMap<String, CacheEntry>();

	private final Context mContext;
	private final Listener mListener;

	public RequestManager(Context context, Listener listener) {
		// Prefers the application context, because static Jobs may outlive the caller and should
		// keep no Activity alive.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mListener = listener;
	}

	/**
	 * @return true when a new load started, false when the request joined a running one
	 */
	public boolean send(BaseDataRequest request, boolean disableSpam, Callback callback) {
		String key = request.getCacheKey();
		// Appends the user key, so cache key "K" for user "u1" becomes "K_u1" and a different user
		// starts a separate load.
		if (request.isUserRelated()) {
			key = key + "_" + request.getUserKey();
		}
		final Subscriber subscriber = new Subscriber(mListener, request.getRequestId());
		boolean onMain = Looper.myLooper() == Looper.getMainLooper();
		Job job;
		final boolean merged;
		synchronized (sJobs) {
			// With disableSpam the map key is key#requestId, unique per request, so this send
			// neither joins nor is joined. Its cache key stays shared.
			String mapKey = disableSpam ? key + "#" + subscriber.id : key;
			job = sJobs.get(mapKey);
			merged = job != null;
			if (!merged) {
				job = new Job(mContext, request, key, mapKey);
				sJobs.put(mapKey, job);
			}
			job.subscribers.add(subscriber);
			// Off the main thread, the Callback is posted while the lock is held, before the Job
			// can post anything, so it is still delivered first.
			if (callback != null && !onMain) {
				final Callback cb = callback;
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						cb.onRequestSent(subscriber.id, merged);
					}
				});
			}
			// A joining sender is told STATUS_START itself, because the running Job may already
			// have posted its own start.
			if (merged) {
				post(subscriber, STATUS_START, null, false);
			}
		}
		// On the main thread the Callback runs directly, outside the lock, before any posted
		// Listener call can run.
		if (callback != null && onMain) {
			callback.onRequestSent(subscriber.id, merged);
		}
		if (!merged) {
			job.start();
		}
		return !merged;
	}

	/**
	 * Removes this manager's subscriber with that id from whichever Job holds it and stops the Job
	 * if no subscribers are left. The removed subscriber is told onRequestRemoved; an unknown id
	 * does nothing.
	 */
	public void cancel(String reqId) {
		Subscriber removed = null;
		Job emptied = null;
		synchronized (sJobs) {
			for (Job job : sJobs.values()) {
				removed = job.remove(mListener, reqId);
				if (removed != null) {
					emptied = job.subscribers.isEmpty() ? job : null;
					break;
				}
			}
		}
		if (removed == null) {
			return;
		}
		if (emptied != null) {
			emptied.stop();
		}
		postRemoved(removed);
	}

	/**
	 * Stops the load of the given key (the request's key, with or without the user part) for the
	 * subscribers of one listener, or for all when filter is null.
	 */
	public static void stop(String reqKey, Listener filter) {
		ArrayList<Subscriber> removed = new ArrayList<Subscriber>();
		ArrayList<Job> emptied = new ArrayList<Job>();
		synchronized (sJobs) {
			for (Job job : sJobs.values()) {
				// Matches either the full key or the bare cache key, so a bare key reaches the
				// loads of every user and disableSpam Jobs too.
				if (!job.key.equals(reqKey) && !job.request.getCacheKey().equals(reqKey)) {
					continue;
				}
				for (Iterator<Subscriber> it = job.subscribers.iterator(); it.hasNext();) {
					Subscriber s = it.next();
					// Listeners are compared by identity.
					if (filter == null || s.listener == filter) {
						it.remove();
						removed.add(s);
					}
				}
				if (job.subscribers.isEmpty()) {
					emptied.add(job);
				}
			}
		}
		// Jobs are stopped and removals posted only after the lock is released.
		for (Job job : emptied) {
			job.stop();
		}
		for (Subscriber s : removed) {
			postRemoved(s);
		}
	}

	private static void post(final Subscriber s, final int status, final DataResult<Object> result,
			final boolean finish) {
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (finish) {
					s.listener.onRequestFinished(s.id, status, result);
				} else {
					s.listener.onRequestStateChanged(s.id, status, result);
				}
			}
		});
	}

	private static void postRemoved(final Subscriber s) {
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				s.listener.onRequestRemoved(s.id);
			}
		});
	}

	private static DataResult<Object> result(Object data, boolean finished, boolean fromCache) {
		DataResult<Object> result = new DataResult<Object>();
		result.setData(data);
		result.setFinished(finished);
		result.setFromCache(fromCache);
		return result;
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			// Formats the 16-byte digest as 32 hex digits, restoring the leading zeros that
			// BigInteger drops.
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			// If hashing fails, the hash code's hex string is used instead; it is shorter and may
			// collide.
			return Integer.toHexString(s.hashCode());
		}
	}

	private static File cacheFile(Context context, String key, String groupKey) {
		// Grouped files are named md5(group)_md5(key), so writeCache can find a whole group by its
		// file-name prefix.
		String name = (groupKey == null ? "" : md5(groupKey) + "_") + md5(key);
		return new File(new File(context.getCacheDir(), CACHE_DIR), name);
	}

	private static CacheEntry readCache(Context context, BaseDataRequest request, String key) {
		CacheEntry entry;
		synchronized (sMemoryCache) {
			entry = sMemoryCache.get(key);
		}
		// A memory hit is returned even when the request keeps no disk cache; the disk is read
		// only when isSaveCache is true.
		if (entry != null || !request.isSaveCache()) {
			return entry;
		}
		File file = cacheFile(context, key, request.getGroupKey());
		if (!file.isFile()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				// An entry read from disk is returned without being put back into the memory
				// cache.
				entry = new CacheEntry(in.readLong(), (Serializable) in.readObject(), request.getGroupKey());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
			// An unreadable file is deleted and null is returned, since entry is still null.
			file.delete();
		}
		return entry;
	}

	/** Stores a result; a reload (the key was cached before) drops the other entries of its group. */
	private static void writeCache(Context context, BaseDataRequest request, String key, Serializable data,
			boolean reload) {
		// Group entries are dropped only on a reload, meaning doWork found a cached entry for this
		// key. A first load of one page keeps its siblings.
		String groupKey = reload ? request.getGroupKey() : null;
		CacheEntry entry = new CacheEntry(System.currentTimeMillis(), data, request.getGroupKey());
		synchronized (sMemoryCache) {
			if (groupKey != null) {
				for (Iterator<Map.Entry<String, CacheEntry>> it = sMemoryCache.entrySet().iterator(); it.hasNext();) {
					if (groupKey.equals(it.next().getValue().groupKey)) {
						it.remove();
					}
				}
			}
			// Memory keeps only results of requests with a cache time or a disk cache; other
			// requests still clear their group.
			if (request.getCacheTime() > 0 || request.isSaveCache()) {
				sMemoryCache.put(key, entry);
			}
		}
		File file = cacheFile(context, key, request.getGroupKey());
		// The group-prefix delete also removes this key's own old file, which is written again
		// below when disk caching is on.
		File[] others = file.getParentFile().listFiles();
		if (groupKey != null && others != null) {
			String prefix = md5(groupKey) + "_";
			for (File f : others) {
				if (f.getName().startsWith(prefix)) {
					f.delete();
				}
			}
		}
		if (!request.isSaveCache()) {
			return;
		}
		try {
			file.getParentFile().mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeLong(entry.time);
				out.writeObject(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
			// A failed write deletes the partial file so it is not read later.
			file.delete();
		}
	}

	public interface Listener {
		Integer getListenerId();

		void onRequestStateChanged(String reqId, int status, DataResult<Object> result);

		void onRequestFinished(String reqId, int status, DataResult<Object> result);

		void onProgress(String reqId, int byteSent, int byteTotal);

		void onRequestRemoved(String reqId);
	}

	/**
	 * Told, inside send and before any Listener call, the id the request is answered under and
	 * whether it joined a load already running.
	 */
	public interface Callback {
		void onRequestSent(String reqId, boolean merged);
	}

	private static class Subscriber {
		final Listener listener;
		final String id;

		Subscriber(Listener listener, String id) {
			this.listener = listener;
			this.id = id;
		}
	}

	private static class CacheEntry {
		final long time;
		final Serializable data;
		final String groupKey;

		CacheEntry(long time, Serializable data, String groupKey) {
			this.time = time;
			this.data = data;
			this.groupKey = groupKey;
		}
	}

	private static class Job extends BackgroundTask {
		final Context context;
		final BaseDataRequest request;
		final String key;
		final String mapKey;
		final ArrayList<Subscriber> subscribers = new ArrayList<Subscriber>();
		/**
		 * Set once the Job is stopped or finished; after that, state and finish post nothing.
		 * Guarded by sJobs.
		 */
		private boolean stopped;

		Job(Context context, BaseDataRequest request, String key, String mapKey) {
			this.context = context;
			this.request = request;
			this.key = key;
			this.mapKey = mapKey;
		}

		Subscriber remove(Listener listener, String id) {
			for (Iterator<Subscriber> it = subscribers.iterator(); it.hasNext();) {
				Subscriber s = it.next();
				if (s.listener == listener && s.id.equals(id)) {
					it.remove();
					return s;
				}
			}
			return null;
		}

		void stop() {
			synchronized (sJobs) {
				stopped = true;
				// Removes the map entry only if it still points at this Job, so a newer Job under
				// the same map key stays.
				if (sJobs.get(mapKey) == this) {
					sJobs.remove(mapKey);
				}
			}
			// The task is cancelled outside the lock.
			cancel();
		}

		private void state(int status, DataResult<Object> result) {
			synchronized (sJobs) {
				if (stopped) {
					return;
				}
				for (Subscriber s : subscribers) {
					post(s, status, result, false);
				}
			}
		}

		private void finish(int status, DataResult<Object> result) {
			synchronized (sJobs) {
				if (stopped) {
					return;
				}
				stopped = true;
				if (sJobs.get(mapKey) == this) {
					sJobs.remove(mapKey);
				}
				for (Subscriber s : subscribers) {
					post(s, status, result, true);
				}
			}
		}

		@Override
		public void doWork() {
			state(STATUS_START, null);
			if (request.isNeedLogin() && !request.isLoggedIn()) {
				finish(STATUS_NEED_LOGIN, null);
				return;
			}
			CacheEntry cached = readCache(context, request, key);
			if (cached != null) {
				// With a cacheTime of 60000, an entry 20000 ms old finishes at once from the
				// cache. An entry 70000 ms old is posted as STATUS_CACHE and then reloaded.
				if (System.currentTimeMillis() - cached.time < request.getCacheTime()) {
					finish(STATUS_DONE, result(cached.data, true, true));
					return;
				}
				state(STATUS_CACHE, result(cached.data, false, true));
			}
			// Only network requests check connectivity. Any stale cached copy has already been
			// shown by this point.
			if (request instanceof BaseNetDataRequest && !NetUtil.isConnected(context)) {
				finish(STATUS_NO_NET, null);
				return;
			}
			Serializable data = null;
			try {
				// A thrown exception leaves data null, which ends the load as STATUS_FAIL.
				data = request.loadData(context);
			} catch (Exception e) {
				Logger.error(TAG, e);
			}
			// A cancelled Job posts nothing more and writes no cache.
			if (isCancelled()) {
				return;
			}
			if (data == null) {
				finish(STATUS_FAIL, result(null, true, false));
				return;
			}
			// Data that fails isValidData is still delivered as STATUS_DONE but is not cached.
			if (request.isValidData(data)) {
				// cached != null marks a reload, which lets writeCache drop the rest of the group.
				writeCache(context, request, key, data, cached != null);
			}
			finish(STATUS_DONE, result(data, true, false));
		}
	}
}
