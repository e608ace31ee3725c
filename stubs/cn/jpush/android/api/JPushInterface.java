// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface: no push service is reached;
// it keeps the alias and tags that the app sets and whether push is running.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static boolean debugMode;
	private static boolean running;
	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	/**
	 * Unlike the SDK, where init does not undo stopPush and only resumePush does, init here
	 * restarts push.
	 */
	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		running = true;
	}

	public static void resumePush(Context context) {
		running = true;
	}

	public static void stopPush(Context context) {
		running = false;
	}

	public static boolean isPushStopped(Context context) {
		return !running;
	}

	/**
	 * A null alias or null tags leave that value as it was, as the SDK documents.
	 */
	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
		// Alias and tags take effect at once; no server is asked and nothing reports the outcome.
		if (newAlias != null) {
			alias = newAlias;
		}
		if (newTags != null) {
			tags = new LinkedHashSet<String>(newTags);
		}
	}

	public static String getAlias() {
		return alias;
	}

	public static Set<String> getTags() {
		return Collections.unmodifiableSet(tags);
	}
}
