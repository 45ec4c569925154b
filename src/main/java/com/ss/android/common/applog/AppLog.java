/*
 * Collects analytics events and page lifecycles, groups them into sessions and passes stored data
 * to a Sender thread. Public static calls build ActionMessage objects and add them to the
 * singleton's action queue. One ActionReaper thread handles that queue, so the header JSON, the
 * current Session and the EventStore writes are changed in one place. The reaper runs
 * startLogReaper first: it loads stored settings, restores the last session and starts the Sender,
 * which reads a second queue of session and event items. Config requests go out from sendHeader
 * through fetchConfig on a separate thread. Their reply comes back as a CONFIG_UPDATE action, so
 * applyConfig also runs on the reaper. init must come before getInstance, and several setters
 * throw once init has run.
 */
package com.ss.android.common.applog;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.bytedance.common.utility.HttpClient;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkException;
import com.bytedance.common.utility.NetworkMonitor;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.task.BackgroundTask;
import com.service.middleware.applog.AppLogService;
import com.ss.android.AppInfo;
import com.ss.android.common.AppContext;
import com.ss.android.common.HeaderProvider;
import com.ss.android.common.applog.filter.EventFilter;
import com.ss.android.common.applog.page.PageTracker;
import com.ss.android.common.event.EventSender;
import com.ss.android.common.sync.SyncManager;
import com.ss.android.deviceregister.DeviceRegisterListener;
import com.ss.android.deviceregister.DeviceRegistrar;
import com.ss.android.deviceregister.LogReaper;
import com.ss.android.deviceregister.ResetInfo;
import com.ss.android.deviceregister.config.DeviceIdListener;
import com.ss.android.deviceregister.config.encrypt.key.KeyGenerator;
import com.ss.android.deviceregister.core.EventCallback;
import com.ss.android.deviceregister.core.HeaderInfo;
import com.ss.android.deviceregister.core.InfoProvider;
import com.ss.android.deviceregister.core.PrefsKeys;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that mixes static settings from the host app with per-instance queues,
 * header and session state; getInstance creates the instance lazily, and it stays in use until
 * shutdown is set.
 */
@Deprecated
public class AppLog {
  /**
   * Assigned by init; getConfigUrls, sendStatsIfDue, the child-mode reset and both network senders
   * read URLs from it, so they need init to have run first.
   */
  private static UrlConfig urlConfig;
  private static volatile boolean sampleEnabled;
  /**
   * Read in the constructor for the config version, so it must be set before the first getInstance
   * to affect currentConfigVersion.
   */
  private static HeaderProvider headerProvider;
  /**
   * Makes the OpenTargetsTask run at most once even when init is called again.
   */
  private static boolean sdkStarted;
  /**
   * Set to the inverse of init's verbose flag; when true, onResume skips sendStatsIfDue.
   */
  private static boolean disableUpload;
  /**
   * Master header JSON, built in startLogReaper and changed by the action handlers; the Sender,
   * cachedHeader and config requests each get a copy filtered through HeaderUtils.keys rather than
   * this object.
   */
  private final JSONObject header;
  /**
   * Application context, so the singleton does not keep an Activity passed to init or getInstance
   * alive.
   */
  private final Context appContext;
  @NonNull
  private final NetworkMonitor networkMonitor;
  /**
   * Written under initLock in getInstance; static helpers read it without locking and treat null
   * as "not started yet".
   */
  private static volatile AppLog instance;

  /**
   * Names of the fields the header JSON can carry, exposed for callers that need the header
   * layout.
   */
  public static final String[] headerKeys = new String[] {
      "appkey",
      "openudid",
      "sdk_version",
      "package",
      "channel",
      "display_name",
      "app_version",
      "version_code",
      "timezone",
      "access",
      "os",
      "os_version",
      "os_api",
      "device_model",
      "device_brand",
      "device_manufacturer",
      "language",
      "resolution",
      "display_density",
      "density_dpi",
      "carrier",
      "mcc_mnc",
      "clientudid",
      "install_id",
      "device_id",
      "sig_hash",
      "aid",
      "push_sdk",
      "rom",
      "release_build",
      "update_version_code",
      "manifest_version_code",
      "app_version_minor",
      "cpu_abi",
      "app_track",
      "not_request_sender",
      "rom_version",
      "region",
      "tz_name",
      "tz_offset",
      "sim_region",
      "custom",
      "google_aid",
      "app_language",
      "app_region",
      "ab_sdk_version",
      "user_unique_id",
  };
  /**
   * Used by formatTime for the "datetime" of real-time events; Locale.US keeps the digits and
   * separators the same on every device locale.
   */
  static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
  /**
   * Guards creation of the singleton and every rebuild of allowedPushIds.
   */
  private static final Object initLock = new Object();
  /**
   * Once true, getInstance returns null, enqueueAction drops actions and releases their latches,
   * and the reaper loop exits.
   */
  static volatile boolean shutdown = false;
  /**
   * Replaced only by startSession, checkSessionTimeout, the child-mode clear and startLogReaper;
   * its id is the EventStore row id given to events and page ends.
   */
  private Session currentSession;
  /**
   * The Activity that is currently resumed; onPause compares its hash with the pausing Activity's
   * hash to spot onResume/onPause pairs that don't match.
   */
  PageInfo currentPage;
  /**
   * When positive, onEvent marks the event as login 1, auth 1, user type 12 and uses this value as
   * the user id, ignoring the fallback fields.
   */
  static AtomicLong overrideSeq = new AtomicLong();
  /**
   * Fallback user attribution, copied into events only when overrideSeq is not positive and
   * fallbackUserLogin is nonzero.
   */
  static volatile long fallbackUserId = 0;
  static volatile int fallbackUserType = 0;
  static volatile int fallbackUserLogin = 0;
  static volatile int fallbackUserAuth = 0;
  /**
   * init sets 1; startSession raises it to 6 only while it is still zero or below.
   */
  public static int initStage;
  private static boolean restrictedMode;
  private static boolean debugMode;
  static EnabledCheck enabledCheck;
  static ExtraInfoSource extraInfoSource;
  static String cachedValue;
  private static volatile AppLogService externalService;
  private static String userUniqueId;

  /**
   * One page visit; pageHash is the Activity's hashCode, so two instances of the same Activity
   * class are told apart.
   */
  public static final class PageInfo {
    public String pageName;
    public int pageHash;

    public PageInfo(String pageName, int pageHash) {
      this.pageName = pageName;
      this.pageHash = pageHash;
    }

    public PageInfo() {
    }
  }

  /**
   * One image load; handleAction keeps at most five, PAGE_END stores them in preferences, and
   * startLogReaper restores them for the same session.
   */
  final static class ImageSample {
    public final String url;
    public final int networkType;
    public final long time;
    public final long timestamp;

    public ImageSample(String url, int networkType, long time, long timestamp) {
      this.url = url;
      this.networkType = networkType;
      this.time = time;
      this.timestamp = timestamp;
    }
  }

  /**
   * When set, getAbSdkVersion returns its value instead of the string stored by setAbSdkVersion.
   */
  public interface StringProvider {
    String getValue();
  }

  public interface ExtraInfoSource extends InfoProvider {
  }

  /**
   * Activity class names plus tags of the form name(currentMillis), set by onResume and
   * setLastActivity.
   */
  static String pauseActivityName;
  static String resumeActivityName;
  static String pauseActivityTag;
  static String resumeActivityTag;
  static String emptyValue = "";

  /**
   * Handed to the Sender at startup and locked while it is iterated in notifySessionListeners.
   */
  static final List<Object> sessionListeners = new ArrayList<Object>(2);

  /**
   * Snapshot of the filtered header, refreshed by cacheHeader and returned by getCachedHeader;
   * null until the reaper has started.
   */
  private static volatile JSONObject cachedHeader = null;
  /**
   * Loaded from the "event_filter" preference; when positive, filterV3 is built and config
   * requests carry "event_filter".
   */
  private static volatile int eventFilterLevel = 0;
  /**
   * filterV3 applies only to event_v3 events and only while eventFilterLevel is positive;
   * filterV1, when set, is checked for every category.
   */
  private static volatile EventFilter filterV3;
  private static volatile EventFilter filterV1;

  /**
   * True only if init received an Activity; it is one of the conditions for sendHeader to double
   * the fetch interval.
   */
  private static boolean hasActivity = false;
  static int initCount = 0;

  /**
   * Holds custom headers added before the instance exists; startLogReaper copies them into the
   * header's "custom" object.
   */
  private static final Bundle customHeaders = new Bundle();
  /**
   * fetchConfig calls notifyAll on this after clearing configRequesting, waking any thread that
   * waits for a config request to finish.
   */
  private static final Object configLock = new Object();

  /**
   * Set to TRUE for the duration of fetchConfig on the thread that runs it.
   */
  private static final ThreadLocal<Boolean> inConfigThread = new ThreadLocal<Boolean>();

  private static WeakReference<Object> weakListener = null;

  /**
   * sendStatsIfDue does nothing until onReset sets startupDone; pendingTrigger records a call made
   * before that, so onReset can run it again.
   */
  private static volatile boolean startupDone = false;
  private static volatile boolean pendingTrigger = false;

  private static boolean unusedFlag = false;
  /**
   * Time of the last SyncManager.sync from sendStatsIfDue; a new sync needs 15 minutes (900000 ms)
   * to have passed.
   */
  private static long lastDeviceInfoTime = 0;
  /**
   * A value of -1 means no override; the value is used only when isBatchIntervalValid accepts it.
   */
  private static long batchIntervalOverride = -1;
  private static volatile boolean configInFlight = false;
  /**
   * doFetchConfig marks a fetch as forced when it comes less than 10 minutes after the previous
   * one.
   */
  private static volatile long lastConfigFetchTime;

  static volatile boolean sdkDebug = false;

  private static volatile boolean uidEnable = false;

  private boolean forbidPhoneDetail = false;
  /**
   * Set by onIdsChanged so that the next onRegisterResult does not send the header again, because
   * DEVICE_ID_UPDATE already sends it.
   */
  private boolean skipNextDeviceUpdate = false;
  /**
   * Defaults to 1 and can come from headerProvider; when it equals lastConfigVersion, the stored
   * config time and filters are trusted.
   */
  private int currentConfigVersion = 1;

  /**
   * The constructor sets it to true, then startLogReaper replaces it with the result of
   * fillPushHeader; while false, events, page calls and actions are rejected.
   */
  volatile boolean running = false;

  /**
   * Producer/consumer queue read only by ActionReaper; enqueueAction caps it at 2000 by dropping
   * the oldest entry.
   */
  final LinkedList<ActionMessage> actionQueue = new LinkedList<ActionMessage>();
  /**
   * Shared with the Sender thread, which waits on it; enqueueEvent caps it at 2000 by dropping the
   * oldest entry.
   */
  final LinkedList<EventItem> eventQueue = new LinkedList<EventItem>();
  /**
   * Null until startLogReaper creates it, so every header push checks it first.
   */
  volatile Sender sender = null;

  private long lastPageStartTime = 0L;
  private boolean initialConfigSent = false;
  /**
   * Idle time after which a page session ends; config may set 15 to 300 seconds.
   */
  private long sessionInterval = 30000; // 30s
  /**
   * Sender batching period; config values are accepted only within 10 to 300 seconds.
   */
  private long batchEventInterval = 60000; // 1min
  /**
   * Minimum time between config fetches; applyConfig keeps it within 30 minutes to 48 hours.
   */
  private volatile long fetchInterval = 21600000; // 6hours
  private int sendLaunchTimely = 1;
  private int httpMonitorPort = 0;
  /**
   * Server and local time pair from the last config reply; it goes to the Sender and into
   * real-time payloads.
   */
  private JSONObject timeSync = null;
  private Random random = new Random();
  /**
   * Image load success and failure counts for the current session; flushSessionStats writes them
   * and resets both to zero.
   */
  private AtomicInteger successCount = new AtomicInteger();
  private AtomicInteger failureCount = new AtomicInteger();
  /**
   * Changed only on the reaper thread: added by IMAGE_SAMPLE, written and cleared by
   * flushSessionStats, restored at startup.
   */
  private LinkedList<ImageSample> imageSamples = new LinkedList<ImageSample>();
  /**
   * Time of the last enqueueEvent or idle wake-up, used by notifyIfIdle to wake the Sender at most
   * once a minute.
   */
  private long lastActivityTime = System.currentTimeMillis();

  /**
   * Set when config is applied or the server answers 5xx; sendHeader skips non-forced fetches
   * until fetchInterval has passed since it.
   */
  private volatile long lastConfigTime = 0;
  /**
   * Stamped each time sendHeader starts a request, successful or not, to space out retries.
   */
  private volatile long lastQueryTime = 0;
  /**
   * True from the moment sendHeader starts a request until fetchConfig finishes, so a second
   * request cannot overlap.
   */
  private volatile boolean configRequesting = false;

  /**
   * Blocked event names shared with the Sender: V1 is keyed by tag plus label joined together, V3
   * by tag alone.
   */
  private final ConcurrentHashMap<String, String> blockedEventsV1 = new ConcurrentHashMap<String, String>();
  private final ConcurrentHashMap<String, String> blockedEventsV3 = new ConcurrentHashMap<String, String>();
  /**
   * event_v3 tags to send at once through trySendV3Event; the stored value is always "timely".
   */
  private final ConcurrentHashMap<String, String> realTimeEvents = new ConcurrentHashMap<String, String>();
  /**
   * Per-session counters for event_v3 and other events; startSession resets both, and
   * addEventIndex takes values from the v3 counter.
   */
  private final AtomicLong eventIndex = new AtomicLong();
  private final AtomicLong eventIndexV1 = new AtomicLong();
  private static volatile boolean photoInfoEnabled;

  private static volatile PhotoInfoProvider photoInfoProvider;

  /**
   * The timeout field starts at -1 and becomes 30000 ms only after resetTimeout is called.
   */
  public static void resetTimeout() {
    AppLog.timeout = 30000L;
  }

  public static long getTimeout() {
    return timeout;
  }

  private static long timeout = -1L;
  /**
   * Rebuilt from "allow_push_list" by parsePushIds under initLock, both from preferences at
   * construction and from each config reply.
   */
  private final HashSet<Integer> allowedPushIds = new HashSet<Integer>();
  private String allowPushListJson = "";
  /**
   * When false, flushSessionStats drops the session's image samples instead of writing them as
   * events.
   */
  private volatile boolean allowOldImageSample = false;

  /**
   * handleAction drops page, event and misc actions only when holdEvents is true and forceSend is
   * false at the same time.
   */
  private static volatile boolean holdEvents;
  private static volatile boolean forceSend = true;

  /**
   * Each true flag adds its number to the header's "push_sdk" array; with all set, the array is
   * [1,2,7,8,9].
   */
  private static boolean pushSdkType1 = true;
  private static boolean pushSdkType2 = true;
  private static boolean pushSdkType7 = true;
  private static boolean pushSdkType8 = true;
  private static boolean pushSdkType9 = true;

  /**
   * Handed to the Sender at startup; it is the flag object the Sender is given alongside the
   * shared queues.
   */
  private final AtomicBoolean senderActive = new AtomicBoolean();

  /**
   * Handed to AppLogUtils.sendSecure on mirror sends and exposed live through getRequestCache.
   */
  private static final ConcurrentHashMap<String, String> requestCache = new ConcurrentHashMap<String, String>();

  /**
   * Takes the next v3 index, so the same counter that numbers event_v3 events in handleAction
   * advances; with no instance, the JSON is left unchanged.
   */
  static void addEventIndex(final JSONObject json) {
    if (instance != null) {
      final long value = instance.eventIndex.getAndIncrement();
      try {
        json.put("tea_event_index", value);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Formats with the shared SimpleDateFormat, for example 0 ms gives the epoch start in the
   * device's default time zone.
   */
  static String formatTime(final long time) {
    return dateFormat.format(new Date(time));
  }

  private static void resetEventIndex() {
    if (instance != null) {
      instance.eventIndex.set(0);
      instance.eventIndexV1.set(0);
    }
  }

  /**
   * Returns -1 when the singleton doesn't exist yet; otherwise takes the next value from the v3
   * counter.
   */
  static long nextEventIndex() {
    if (instance != null) {
      return instance.eventIndex.getAndIncrement();
    }
    return -1L;
  }

  /**
   * Sets up the registrar and reads stored config state, then starts ActionReaper, which does the
   * rest of startup (startLogReaper) in the background.
   */
  private AppLog(final Context context) {
    DeviceRegistrar.setSdkVersion("2.15.0");
    appContext = context.getApplicationContext();
    DeviceRegistrar.setContext(appContext);
    header = new JSONObject();
    initConfigFromPrefs();
    running = true;
    new ActionReaper().start();
    networkMonitor = new NetworkMonitor(appContext);
  }

  /**
   * Must be called before init, because LogReaper reads the flag when the reaper thread starts.
   */
  public static void setDebugMode(boolean debugMode) {
    if (initialized) {
      throw new IllegalStateException("please call before init");
    }
    AppLog.debugMode = debugMode;
  }

  public static void setDeviceRegisterListener(DeviceRegisterListener lsn) {
    if (initialized) {
      throw new IllegalStateException("please call before init");
    }
    DeviceRegistrar.setListener(lsn);
  }

  public static void setErrorListener(ErrorReporter.Listener lsn) {
    ErrorReporter.setListener(lsn);
  }

  /**
   * Needs init to have set urlConfig.
   */
  static String[] getConfigUrls() {
    return urlConfig.configUrls;
  }

  /**
   * An empty tag is ignored, so the EventStore keeps its current tag.
   */
  public static void setReportTag(String tag) {
    if (!StringUtils.isEmpty(tag)) {
      EventStore.setTag(tag);
    }
  }

  public static void setDeviceTag(String tag) {
    if (!StringUtils.isEmpty(tag)) {
      PrefsKeys.setTag(tag);
    }
  }

  public static void setSessionTag(String tag) {
    if (!StringUtils.isEmpty(tag)) {
      AppLogUtils.setSessionTag(tag);
    }
  }

  public static void setHeaderProvider(HeaderProvider headerProvider) {
    AppLog.headerProvider = headerProvider;
    DeviceRegistrar.setHeaderProvider(headerProvider);
  }

  private static volatile boolean initialized;

  /**
   * Stores the URLs and marks the SDK initialized before getInstance, so that getInstance's
   * debug-build check passes. It then starts OpenTargets once. A repeated init reassigns urlConfig
   * and disableUpload but does not create a second instance.
   */
  public static void init(final Context context, final boolean verbose, final UrlConfig urlConfig) {
    if (urlConfig == null) {
      throw new IllegalArgumentException("urlConfig must not be null");
    }
    AppLog.urlConfig = urlConfig;
    DeviceRegistrar.setRegisterUrl(urlConfig.registerUrl);
    initialized = true;
    if (context instanceof Activity) {
      AppLog.hasActivity = true;
    }
    getInstance(context);
    if (!sdkStarted) {
      sdkStarted = true;
      final OpenTargets instance = OpenTargets.getInstance();
      new OpenTargetsTask(instance).execute();
    }
    disableUpload = !verbose;
    initStage = 1;
    ApplogServiceImpl.isServicePrepared = true;
    // Marks the service as ready before handing over cached data, so that calls made during the
    // hand-over see it as prepared.
    ApplogServiceImpl.handleCachedData();
  }

  @Deprecated
  public static void addCustomHeaders(final Bundle bundle) {
    try {
      if (bundle == null || bundle.size() <= 0) {
        return;
      }
      final AppLog instance = AppLog.instance;
      if (instance != null) {
        try {
          final Bundle customHeaders = new Bundle();
          customHeaders.putAll(bundle);
          final ActionMessage e = new ActionMessage(ActionType.CUSTOMER_HEADER_UPDATE);
          e.payload = customHeaders;
          instance.enqueueAction(e);
        } catch (Throwable t) {
          t.printStackTrace();
        }
      } else {
        synchronized (AppLog.customHeaders) {
          AppLog.customHeaders.putAll(bundle);
        }
      }
      DeviceRegistrar.addHeaders(bundle);
    } catch (Throwable t) {

    }
  }

  @Deprecated
  public static String getDeviceId() {
    return (instance != null) ? DeviceRegistrar.getDeviceId() : null;
  }

  @Deprecated
  public static String getInstallId() {
    return (instance != null) ? DeviceRegistrar.getInstallId() : null;
  }

  @Deprecated
  public static String getClientUdid() {
    return (instance != null) ? DeviceRegistrar.getClientUdid() : null;
  }

  @Deprecated
  public static void setGoogleAid(String googleAid) {
    if (StringUtils.isEmpty(googleAid)) {
      return;
    }
    AppInfo.setGoogleAid(googleAid);
    final AppLog instance = AppLog.instance;
    if (instance != null) {
      final ActionMessage e = new ActionMessage(ActionType.UPDATE_GOOGLE_AID);
      e.payload = googleAid;
      instance.enqueueAction(e);
    }
  }

  /**
   * Either value may be empty; only non-empty ones update AppInfo and go into the payload, and the
   * handler refreshes registration if either one really changed.
   */
  public static void setAppLanguageRegion(String appLanguage, String appRegion) {
    if (StringUtils.isEmpty(appLanguage) && StringUtils.isEmpty(appRegion)) {
      return;
    }
    final JSONObject jsonObject = new JSONObject();
    if (!StringUtils.isEmpty(appLanguage)) {
      AppInfo.setAppLanguage(appLanguage);
      try {
        jsonObject.put("app_language", appLanguage);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (!StringUtils.isEmpty(appRegion)) {
      AppInfo.setAppRegion(appRegion);
      try {
        jsonObject.put("app_region", appRegion);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    final AppLog instance = AppLog.instance;
    if (instance != null) {
      final ActionMessage e = new ActionMessage(ActionType.UPDATE_APP_LANGUAGE_REGION);
      e.payload = jsonObject;
      instance.enqueueAction(e);
    }
  }

  @Deprecated
  public static void setAppKey(String appKey) {
    if (initialized) {
      throw new IllegalStateException("please call before init");
    }
    DeviceRegistrar.setAppKey(appKey);
  }

  /**
   * The app's identity for the header (aid, channel, version); the analytics service hands it in before init.
   */
  public static void setAppContext(AppContext appContext) {
    DeviceRegistrar.setAppContext(appContext);
  }

  public static void setSdkTag(String tag) {
    HeaderInfo.setTag(tag);
  }

  /**
   * checkEnabled returns true when no check is set; the result decides whether key/iv are
   * generated and which sendSecure path is used.
   */
  public static void setEnabledCheck(EnabledCheck check) {
    enabledCheck = check;
  }

  static boolean checkEnabled() {
    if (enabledCheck != null) {
      return enabledCheck.isEnabled();
    }
    return true;
  }

  /**
   * Checks, enriches and enqueues one event. Session id, event index and storage are all set later
   * on the reaper thread. Blocked or filtered events, stopped instances and events with an empty
   * category or tag are dropped, and most of these cases are reported to ErrorReporter first.
   */
  public static void onEvent(final String category, final String tag, final String label,
      final long ext_value, final long value, final boolean isAd, JSONObject extJson) {
    // Writes into the caller's JSON object, only when the key is missing; it reads the
    // abSdkVersion field directly, so a StringProvider does not apply here.
    if (extJson != null && !extJson.has("ab_sdk_version")) {
      if (!TextUtils.isEmpty(abSdkVersion)) {
        try {
          extJson.put("ab_sdk_version", abSdkVersion);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    final AppLog instance = AppLog.instance;
    // Before init, the event goes only to OpenTargets and is not queued here.
    if (instance == null) {
      OpenTargets.getInstance().onEvent(category, tag, label, ext_value, value, isAd, extJson);
      Logger.w("AppLog", "null context when onEvent");
      return;
    }
    // Both flags are true when the value is empty; either one drops the event with ErrorReporter
    // code (1,0).
    boolean categoryIsValid = StringUtils.isEmpty(category);
    boolean tagIsValid = StringUtils.isEmpty(tag);
    if (categoryIsValid || tagIsValid) {
      ErrorReporter.report(1, 0, null);
      return;
    }
    if (instance != null) {
      if (!instance.running) {
        ErrorReporter.report(1, 3, null);
        return;
      }
      try {
        // V3 events are blocked by tag; other events are blocked by tag and label joined, for
        // example tag "click" and label "btn" give the key "clickbtn".
        if ("event_v3".equalsIgnoreCase(category)) {
          if (instance.blockedEventsV3 != null && instance.blockedEventsV3.size() > 0 && !StringUtils.isEmpty(tag)) {
            if (instance.blockedEventsV3.containsKey(tag)) {
              ErrorReporter.report(1, 2, null);
              return;
            }
          }
        } else if (instance.blockedEventsV1 != null && instance.blockedEventsV1.size() > 0) {
          String tag2;
          if (!StringUtils.isEmpty(label)) {
            tag2 = tag + label;
          } else {
            tag2 = tag;
          }

          if (instance.blockedEventsV1.containsKey(tag2)) {
            Logger.d("AppLog", "hit block event v1");
            ErrorReporter.report(1, 2, null);
            return;
          }
        }

        // Any exception thrown while checking block lists or filters is swallowed in the catch
        // below, and the event goes on.
        if (eventFilterLevel > 0 && "event_v3".equalsIgnoreCase(category) && (filterV3 != null && !filterV3.accept(tag, extJson))) {
          return;
        }

        if (filterV1 != null && !filterV1.accept(tag, extJson)) {
          return;
        }

      } catch (Throwable t) {

      }
      final EventData item = new EventData();
      item.category = category;
      item.tag = tag;
      item.label = label;
      item.extValue = ext_value;
      item.value = value;

      // The network type is stored even when the caller passed no JSON, by creating a new object.
      NetworkUtils.NetworkType netType = instance.networkMonitor.getNetworkType();
      if (netType != null) {
        if (extJson == null) {
          extJson = new JSONObject();
        }
        try {
          extJson.put("nt", netType.getValue());
        } catch (Exception e) {

        }
      }

      // Attribution order: a positive overrideSeq wins, then the fallback fields when
      // fallbackUserLogin is nonzero, otherwise the user fields keep their defaults.
      final long overrideSeq = AppLog.overrideSeq.get();
      if (overrideSeq > 0) {
        item.userIsLogin = 1;
        item.userIsAuth = 1;
        item.userType = 12;
        item.userId = overrideSeq;
      } else {
        if (AppLog.fallbackUserLogin != 0) {
          item.userIsLogin = AppLog.fallbackUserLogin;
          item.userIsAuth = AppLog.fallbackUserAuth;
          item.userType = AppLog.fallbackUserType;
          item.userId = AppLog.fallbackUserId;
        }
      }

      // A caller-supplied timestamp replaces now and the key is removed so it is not sent; if it
      // cannot be parsed, the current time is used.
      if (extJson != null && extJson.has("event_v3_reserved_field_time_stamp")) {
        try {
          item.timestamp = extJson.getLong("event_v3_reserved_field_time_stamp");
        } catch (Throwable t) {
          t.printStackTrace();
          item.timestamp = System.currentTimeMillis();
        }
        extJson.remove("event_v3_reserved_field_time_stamp");
      } else {
        item.timestamp = System.currentTimeMillis();
      }

      // Another thread may be changing the caller's JSON, so toString is tried once more; a second
      // failure throws a RuntimeException naming the tag and label.
      if (extJson != null) {
        try {
          item.extJson = extJson.toString();
        } catch (ConcurrentModificationException e) {
          try {
            item.extJson = extJson.toString();
          } catch (Throwable t) {
            throw new RuntimeException("ext json exception tag: " + tag + ", label: " + label, t);
          }
        }
      }
      // Payloads over 50000 characters are reported with code (5,0) but are still queued.
      if (item.extJson != null) {
        int len = item.extJson.length();
        if (len > 50000) {
          ErrorReporter.report(5, 0, new Object[] {category, tag, label, len});
        }
      }
      item.isAd = isAd;
      // Cleared so that handleAction may try the real-time path; trySendV3Event's fallback copy
      // sets it to true.
      item.skipRealTime = false;
      if (Logger.debug()) {
        StringBuilder sb = new StringBuilder();
        sb.append("onEvent ");
        sb.append(category);
        sb.append(" ").append(tag);
        sb.append(" ").append(label);
        if (ext_value != 0 || value != 0 || extJson != null) {
          sb.append(" ").append(ext_value);
        }
        if (value != 0 || extJson != null) {
          sb.append(" ").append(value);
        }
        if (extJson != null) {
          sb.append(" ").append(extJson);
        }
        Logger.v("AppLog", sb.toString());
      }

      try {
        // Monitor failures are ignored so they cannot block the event.
        if (EventMonitor.getInstance().isEnabled()) {
          EventMonitor.getInstance().record(category, tag, label, ext_value, value, item.userId, item.timestamp, extJson);
        }
      } catch (Exception e) {

      }

      final ActionMessage e2 = new ActionMessage(ActionType.EVENT);
      e2.payload = item;
      instance.enqueueAction(e2);
    }
  }

  /**
   * Returns the session's UUID string, not the EventStore row id that events carry.
   */
  public static String getSessionId() {
    if (instance != null) {
      if (instance.currentSession != null) {
        return instance.currentSession.sessionId;
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  public static void onEvent(final String category, final String tag, JSONObject extJson) {
    onEvent(category, tag, null, 0, 0, false, extJson);
  }

  public static void flushDeviceInfo() {
    DeviceRegistrar.flushDeviceInfo();
  }

  @Deprecated
  public static String getTagValue(String s) {
    return AppLogUtils.decode(s);
  }

  /**
   * Only Activities are tracked. The resume time becomes the page start, and a PAGE_START action
   * opens or continues a page session on the reaper thread. sendStatsIfDue runs for any context
   * unless uploads are disabled.
   */
  public static void onResume(Context context) {
    if (context instanceof Activity) {
      final String contextName = context.getClass().getName();
      final int hash = context.hashCode();
      if (!TextUtils.isEmpty(contextName)) {
        AppLog.resumeActivityName = contextName;
        AppLog.resumeActivityTag = AppLog.resumeActivityName + "(" + String.valueOf(System.currentTimeMillis()) + ")";

        final PageInfo pageInfo = new PageInfo(contextName, hash);
        final AppLog instance = getInstance(context);
        if (instance != null && instance.running) {
          // A page that is still set means the previous Activity never called onPause; it is only
          // logged and then replaced.
          if (instance.currentPage != null) {
            Logger.w("AppLog", "onPause not call on " + instance.currentPage.pageName);
          }
          final long currentTimeMillis = System.currentTimeMillis();
          instance.lastPageStartTime = currentTimeMillis;
          instance.currentPage = pageInfo;
          if (Logger.debug()) {
            Logger.v("AppLog", "onResume " + pageInfo.pageName);
          }
          final ActionMessage e = new ActionMessage(ActionType.PAGE_START);
          e.time = currentTimeMillis;
          instance.enqueueAction(e);
        }

        DeviceRegistrar.notifyResume();

      }
    }
    if (!disableUpload) {
      sendStatsIfDue(context.getApplicationContext());
    }
  }

  /**
   * Computes the visible time in whole seconds since onResume and queues it as a PAGE_END with the
   * pause time.
   */
  public static void onPause(Context context) {
    if (context instanceof Activity) {
      final String contextName = context.getClass().getName();
      final int hash = context.hashCode();
      if (!TextUtils.isEmpty(contextName)) {
        final PageInfo pageInfo = new PageInfo(contextName, hash);
        final AppLog instance = getInstance(context);
        if (instance != null && instance.running) {
          final long currentTimeMillis = System.currentTimeMillis();
          String pageName;
          if (instance.currentPage != null) {
            pageName = instance.currentPage.pageName;
          } else {
            pageName = "(null)";
          }
          // For an onPause with no matching onResume, the start is moved 1010 ms back so the
          // duration comes out as 1 second: 1010 / 1000 = 1.
          if (instance.currentPage == null || instance.currentPage!= null && instance.currentPage.pageHash != pageInfo.pageHash) {
            Logger.w("AppLog", "unmatched onPause: " + pageInfo.pageName + " " + pageName);
            instance.lastPageStartTime = currentTimeMillis - 1010;
          }
          instance.currentPage = null;
          // Integer seconds, rounded down and at least 1; for example, resume at 10000 and pause
          // at 12500 gives 2500 / 1000 = 2, and 300 ms gives 0, which becomes 1.
          long t = (int)((currentTimeMillis - instance.lastPageStartTime) / 1000);
          if (t <= 0L) {
            t = 1L;
          }
          instance.lastPageStartTime = currentTimeMillis;
          if (Logger.debug()) {
            Logger.v("AppLog", "onPause " + t + " " + pageInfo.pageName);
          }
          final PageDuration duration = new PageDuration();
          duration.pageName = pageInfo.pageName;
          duration.duration = (int)t;
          final ActionMessage e = new ActionMessage(ActionType.PAGE_END);
          e.payload = duration;
          e.time = currentTimeMillis;
          instance.enqueueAction(e);
        }

        DeviceRegistrar.notifyPause();
      }
    }
  }

  /**
   * Records the class name and a name(currentMillis) tag; contexts that are not Activities are
   * ignored.
   */
  public static void setLastActivity(Context context) {
    if (context instanceof Activity) {
      AppLog.pauseActivityName = context.getClass().getName();
      AppLog.pauseActivityTag = AppLog.pauseActivityName + "(" + String.valueOf(System.currentTimeMillis()) + ")";
    }
  }

  /**
   * Creates the singleton under initLock with the first context given; later contexts are ignored.
   * It returns null after shutdown, and throws in debug builds if init hasn't run.
   */
  public static AppLog getInstance(final Context context) {
    if (!initialized && Logger.debug()) {
      throw new RuntimeException("please call after init");
    }
    synchronized (initLock) {
      if (AppLog.shutdown) {
        return null;
      }
      if (AppLog.instance == null) {
        AppLog.instance = new AppLog(context);
        if (Logger.debug()) {
          Logger.d("Process", " AppLog = " + AppLog.instance.toString() + " pid = " + String.valueOf(android.os.Process.myPid()));
        }
      }
    }
    return AppLog.instance;
  }

  /**
   * Adds the push_sdk list and any user_unique_id, then lets HeaderInfo fill the rest; the return
   * value of fillHeader decides whether the instance runs.
   */
  private static boolean fillPushHeader(final JSONObject jsonObject, final Context context) {
    try {
      final JSONArray jsonArray = new JSONArray();
      if (AppLog.pushSdkType1) {
        jsonArray.put(1);
      }
      if (AppLog.pushSdkType2) {
        jsonArray.put(2);
      }
      if (AppLog.pushSdkType7) {
        jsonArray.put(7);
      }
      if (AppLog.pushSdkType8) {
        jsonArray.put(8);
      }
      if (AppLog.pushSdkType9) {
        jsonArray.put(9);
      }
      jsonObject.put("push_sdk", (Object)jsonArray);
      String userUniqueId = getUserUniqueId();
      if (!TextUtils.isEmpty(userUniqueId)) {
        jsonObject.put("user_unique_id", userUniqueId);
      }
    } catch (Exception ex) {

    }
    return HeaderInfo.fillHeader(context, jsonObject, AppLog.childMode);
  }

  /**
   * Restores config state from preferences. The last config time is kept only for the same config
   * version, and a time in the future is cut back to now. The push list and real-time events are
   * reloaded, and the phone-detail flag is read; any failure keeps the defaults.
   */
  private void initConfigFromPrefs() {
    boolean b2;
    try {
      if (headerProvider != null) {
        this.currentConfigVersion = headerProvider.getVersion();
      }
      final long currentTimeMillis = System.currentTimeMillis();
      final SharedPreferences sharedPreferences = this.appContext.getSharedPreferences(PrefsKeys.getPrefsName(), 0);
      this.lastConfigVersion = sharedPreferences.getInt("app_log_last_config_version", 0);
      if (this.lastConfigVersion == this.currentConfigVersion) {
        final long long1 = sharedPreferences.getLong("app_log_last_config_time", 0L);
        // A stored time ahead of the clock, for example after the device clock was changed, is
        // replaced with now so the fetch throttle is not stuck.
        if (long1 > currentTimeMillis) {
          this.lastConfigTime = currentTimeMillis;
        } else {
          this.lastConfigTime = long1;
        }
      }
      try {
        this.allowPushListJson = sharedPreferences.getString("allow_push_list", (String)null);
        if (this.allowPushListJson != null) {
          synchronized (AppLog.initLock) {
            parsePushIds(this.allowedPushIds, new JSONArray(this.allowPushListJson));
          }
        }
      } catch (Exception e) {
        Logger.w("AppLog", "load allow_push_list exception: " + String.valueOf(e));
      }
      this.allowOldImageSample = sharedPreferences.getBoolean("allow_old_image_sample", false);
      try {
        final String string = sharedPreferences.getString("real_time_events", null);
        if (!StringUtils.isEmpty(string)) {
          final JSONArray jsonArray = new JSONArray(string);
          if (jsonArray.length() > 0) {
            for (int length = jsonArray.length(), i = 0; i < length; ++i) {
              final String string2 = jsonArray.getString(i);
              if (!StringUtils.isEmpty(string2)) {
                realTimeEvents.put(string2, "timely");
              }
            }
          }
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
    } catch (Exception ex) {
    }
    this.eventIndex.set(0L);
    this.eventIndexV1.set(0L);
    if (this.appContext.getSharedPreferences(PrefsKeys.getPrefsName(), 0).getInt("forbid_report_phone_detail_info", 0) <= 0) {
      b2 = false;
    } else {
      b2 = true;
    }
    this.forbidPhoneDetail = b2;
  }

  /**
   * Adds an action for the reaper. After shutdown, or when the queue is full (2000), the dropped
   * action's latch is counted down so a waiting setChildMode call is not blocked forever.
   */
  final void enqueueAction(ActionMessage action) {
    synchronized (this.actionQueue) {
      if (AppLog.shutdown) {
        releaseLatch(action);
        return;
      }
      if (this.actionQueue.size() >= 2000) {
        releaseLatch(this.actionQueue.poll());
      }
      this.actionQueue.add(action);
      this.actionQueue.notify();
    }
  }

  private static void releaseLatch(final ActionMessage action) {
    if (action != null && action.latch != null) {
      action.latch.countDown();
    }
  }

  /**
   * The oldest item is dropped without notice when 2000 are waiting; notify wakes the Sender if it
   * is waiting on the queue.
   */
  final void enqueueEvent(EventItem item) {
    lastActivityTime = System.currentTimeMillis();
    synchronized (this.eventQueue) {
      if (this.eventQueue.size() >= 2000) {
        this.eventQueue.poll();
      }
      this.eventQueue.add(item);
      this.eventQueue.notify();
    }
  }

  /**
   * Wakes the Sender only when more than 60000 ms have passed since the last enqueue or wake-up;
   * for example, 30 s after the last one it does nothing.
   */
  private void notifyIfIdle() {
    final long currentTimeMillis = System.currentTimeMillis();
    if (currentTimeMillis - this.lastActivityTime <= 60000L) {
      return;
    }
    this.lastActivityTime = currentTimeMillis;
    synchronized (this.eventQueue) {
      this.eventQueue.notify();
    }
  }

  /**
   * Runs every action type on the reaper thread. Held page/event/misc actions are dropped without
   * releasing a latch. When the instance is stopped or shut down, the latch is released before
   * returning.
   */
  final void handleAction(ActionMessage action) {
    if (AppLog.holdEvents && !AppLog.forceSend && (
        ActionType.PAGE_START == action.type ||
        ActionType.PAGE_END == action.type ||
            ActionType.EVENT == action.type ||
            ActionType.SAVE_MISC_LOG == action.type)) {
      return;
    }
    if (!this.running) {
      releaseLatch(action);
      return;
    }
    if (AppLog.shutdown) {
      releaseLatch(action);
      return;
    }
    switch (action.type) {
      // A page start either opens a new session or marks the current one paused with a fresh
      // lastTime; paused keeps checkSessionTimeout from ending the session while a page is shown.
      case PAGE_START:
        startSession(action.time, false);
        long t = action.time;
        String sessionId = this.currentSession != null ? this.currentSession.sessionId : "";
        PageTracker.getInstance(this.appContext).onPageStart(t, sessionId);
        notifyIfIdle();
        break;
      case PAGE_END:
        long t2 = action.time;
        String sessionId2 = this.currentSession != null ? this.currentSession.sessionId : "";
        PageTracker.getInstance(this.appContext).onPageEnd(t2, sessionId2);
        // Stores the page duration against the session's row id. The stats are saved to the
        // "stats_value" preference so they survive process death; startLogReaper restores them
        // only for the same session UUID.
        if (action.payload instanceof PageDuration) {
          final PageDuration pageDuration = (PageDuration)action.payload;
          final long time = action.time;
          if (this.currentSession == null) {
            Logger.w("AppLog", "no session when onPause: " + pageDuration.pageName);
          } else if (this.currentSession.nonPage) {
            Logger.w("AppLog", "non-page session when onPause: " + pageDuration.pageName);
          } else {
            // Clearing paused lets checkSessionTimeout end the session once sessionInterval passes
            // without another page.
            this.currentSession.paused = false;
            this.currentSession.lastTime = time;
            pageDuration.sessionId = this.currentSession.id;
            EventStore.getInstance(this.appContext).insertPageEnd(pageDuration, time);
            try {
              final JSONObject jsonObject = new JSONObject();
              // The counts are read without resetting; only flushSessionStats sets them back to
              // zero.
              final int andSet = this.successCount.get();
              final int andSet2 = this.failureCount.get();
              jsonObject.put("session_id", (Object)this.currentSession.sessionId);
              jsonObject.put("cnt_success", andSet);
              jsonObject.put("cnt_failure", andSet2);
              final JSONArray jsonArray = new JSONArray();
              for (final ImageSample imageSample : this.imageSamples) {
                final JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("url",imageSample.url);
                jsonObject2.put("networktype", imageSample.networkType);
                jsonObject2.put("time", imageSample.time);
                jsonObject2.put("timestamp", imageSample.timestamp);
                jsonArray.put((Object)jsonObject2);
              }
              if (jsonArray.length() > 0) {
                jsonObject.put("samples", (Object)jsonArray);
              }
              final SharedPreferences.Editor edit = this.appContext.getSharedPreferences(PrefsKeys.getPrefsName(), 0).edit();
              edit.putString("stats_value", jsonObject.toString());
              edit.commit();
            } catch (Exception ex) {
            }
          }
        }
        notifyIfIdle();
        break;
      case EVENT:
        // Events open a non-page session if needed. A null session means the store insert failed,
        // so the event is reported with (1,4) and dropped. event_v3 and other events are numbered
        // by separate counters.
        if (action.payload instanceof EventData) {
          final EventData eventData = (EventData)action.payload;
          startSession(eventData.timestamp, true);
          if (this.currentSession == null) {
            ErrorReporter.report(1, 4, null);
            return;
          }
          if ("event_v3".equalsIgnoreCase(eventData.category)) {
            eventData.eventIndex = this.eventIndex.getAndIncrement();
          } else {
            eventData.eventIndex = this.eventIndexV1.getAndIncrement();
          }

          eventData.sessionId = this.currentSession.id;
          // A real-time send started in the background means the event is not stored here; if that
          // send fails, a copy marked skipRealTime comes back through the queue and is stored
          // then.
          if (!trySendV3Event(eventData)) {
            final long insertEvent = EventStore.getInstance(this.appContext).insertEvent(eventData);
            // Only a successful insert gets its row id and may wake the Sender.
            if (insertEvent > 0L) {
              eventData.id = insertEvent;
              notifyIfIdle();
            }
          }
          break;
        }
        break;
      case IMAGE_SAMPLE:
        // Keeps a sliding window of the five newest samples by removing the oldest first.
        if (action.payload instanceof ImageSample) {
          if (this.imageSamples.size() >= 5) {
            this.imageSamples.removeFirst();
          }
          this.imageSamples.add((ImageSample)action.payload);
          break;
        }
        break;
      case API_SAMPLE:
        break;
      case CONFIG_UPDATE:
        // The tag holds String.valueOf(isInit) from doFetchConfig, so "true" makes applyConfig
        // send the header once more afterwards.
        if (action.payload instanceof JSONObject) {
          final String tag = action.tag;
          boolean boolean1;
          try {
            boolean1 = (boolean)Boolean.valueOf((String)tag);
          } catch (Exception ex2) {
            ex2.printStackTrace();
            boolean1 = false;
          }
          this.applyConfig((JSONObject)action.payload, boolean1);
        }
        pollWeakListenerAfterFailure();
        break;
      case UA_UPDATE:
        if (action.payload instanceof String) {
          final String s4 = (String)action.payload;
          HeaderInfo.setUserAgent(this.appContext, s4);

        }
        break;

      case SAVE_ANR_TAG:
        break;

      case SAVE_DNS_REPORT:
        // The DNS report time is stored only when positive; zero leaves the preference unchanged.
        if (action.time > 0L) {
          long n13 = action.time;
          SharedPreferences.Editor edit2 = this.appContext.getSharedPreferences(PrefsKeys.getPrefsName(), 0).edit();
          edit2.putLong("dns_report_time", n13);
          edit2.commit();
        }
        break;
      case SAVE_MISC_LOG:
        // Misc logs need a running instance and a stored session with a positive id; otherwise
        // they are dropped. Payloads over 50000 characters are stored and reported with (5,0).
        if (!StringUtils.isEmpty(action.tag) && action.payload instanceof JSONObject) {
          JSONObject miscObject = (JSONObject)action.payload;
          String miscTag = action.tag;
          try {
            long n9 = (this.currentSession != null) ? this.currentSession.id : 0L;
            if (!this.running || n9 <= 0L || StringUtils.isEmpty(miscTag) || miscObject == null) {
              return;
            }
            String string3 = miscObject.toString();
            EventStore.getInstance(this.appContext).insertMisc(n9, miscTag, string3);
            if (string3 != null) {
              int n10 = string3.length();
              if (n10 > 50000) {
                ErrorReporter.report(5, 0,  new Object[] { "misc", miscTag, "", n10 });
              }
            }
          } catch (Exception ex2) {
            return;
          }
          break;
        }
        return;
      case CUSTOMER_HEADER_UPDATE:
        if (action.payload instanceof Bundle) {
          final Bundle bundle = (Bundle)action.payload;
          this.applyCustomHeaders(bundle);
        }
        break;

      case DEVICE_ID_UPDATE:
        // Merges the new ids into the header, keeping old values where the new ones are empty. It
        // then pushes a copy to the Sender, refreshes the cache and forces a config request on a
        // new thread.
        if (action.payload instanceof JSONObject) {
          final JSONObject jsonObject3 = (JSONObject)action.payload;
          if (jsonObject3 != null) {
            // Checked before the header is overwritten, so it tells whether the old device id was
            // invalid; sendHeader passes this on as isInit.
            final boolean invalidDeviceId = AppLogUtils.isInvalidDeviceId(this.header.optString("device_id", (String)null));
            final String optString = jsonObject3.optString("device_id", null);
            final String optString2 = jsonObject3.optString("install_id", null);
            if (!StringUtils.isEmpty(optString)) {
              try {
                header.put("device_id", (Object)optString);
              } catch (JSONException ex2) {
                ex2.printStackTrace();
              }
            }
            if (!StringUtils.isEmpty(optString2)) {
              try {
                header.put("install_id", (Object)optString2);
              } catch (JSONException ex2) {
                ex2.printStackTrace();
              }
            }
            if (this.sender != null) {
              try {
                final JSONObject jsonObject5 = new JSONObject(header, HeaderUtils.keys);
                this.sender.setHeader(jsonObject5);
              } catch (JSONException ex3) {
                ex3.printStackTrace();
              }
            }
            this.cacheHeader();
            this.sendHeader(true, true, invalidDeviceId);
          }

        }

        break;
      case UPDATE_GOOGLE_AID:
        // Acts only when a Sender exists and the value really changed; in child mode the header
        // keeps no google_aid, but the preference is still written.
        if (action.payload instanceof String) {
          final String googleAid = (String)action.payload;
          if (!StringUtils.isEmpty(googleAid) && this.sender != null) {
            try {
              final String optString3 = this.header.optString("google_aid", (String)null);
              if (!googleAid.equals(optString3)) {
                if (!AppLog.childMode) {
                  this.header.put("google_aid", (Object)googleAid);
                  if (this.sender != null) {
                    final JSONObject jsonObject6 = new JSONObject(this.header, HeaderUtils.keys);
                    this.sender.setHeader(jsonObject6);
                  }
                }
                final SharedPreferences.Editor edit3 = this.appContext.getSharedPreferences(PrefsKeys.getPrefsName(), 0).edit();
                edit3.putString("google_aid", googleAid).commit();
              }
            } catch (Throwable t7) {
            }
          }
        }
        break;

      case UPDATE_APP_LANGUAGE_REGION:
        if (action.payload instanceof JSONObject) {
          final JSONObject jsonObject4 = (JSONObject)action.payload;
          final String optString4 = jsonObject4.optString("app_language", null);
          final String optString5 = jsonObject4.optString("app_region", (String)null);
          // A single | is used so both updates run and persist; registration is refreshed if
          // either value changed.
          if (this.updateAppLanguage(optString4) | this.updateAppRegion(optString5)) {
            DeviceRegistrar.refresh();
            Logger.d("AppLog", "updateDeviceInfo call device_register");
          }
        }
        break;
        // A time greater than 0 means entering child mode, which removes the device identifiers
        // before the header is refilled. The stored session is cleared and a fresh one started. It
        // keeps the old session's page/non-page kind, or non-page when there was none. The latch
        // then lets setChildMode return.
        case CLEAR_WHEN_SWITCH_CHILD_MODE: {
          final boolean childMode = action.time > 0L;
          DeviceRegistrar.setChildMode(childMode);
          if (childMode) {
            this.header.remove("openudid");
            this.header.remove("google_aid");
            this.header.remove("device_id");
            this.header.remove("install_id");
          }
          this.updateHeader(this.appContext, childMode);
          EventStore.getInstance(this.appContext).clearSession();
          final Session currentSession = this.currentSession;
          boolean b5;
          if (currentSession != null) {
            b5 = currentSession.nonPage;
          } else {
            b5 = true;
          }
          this.currentSession = null;
          this.startSession(System.currentTimeMillis(), b5);
          if (action.latch != null) {
            action.latch.countDown();
          }
        }
          break;

        // The payload is an optional Pair of ResetInfo and reset start time, and time > 0 means
        // child mode. It syncs, resets the device, refills the header and then releases the
        // caller's latch.
        case RESET_WHEN_SWITCH_CHILD_MODE: {
          long resetStartTime = 0L;
          ResetInfo resetInfo = null;
          if (action.payload instanceof Pair) {
            resetInfo = (ResetInfo)((Pair)action.payload).first;
            resetStartTime = (Long)((Pair)action.payload).second;
          }

          boolean b;
          if (action.time > 0) {
            b = true;
          } else {
            b = false;
          }

          SyncManager.sync(appContext, urlConfig.syncUrl, b, false);

          DeviceRegistrar.resetDevice(b, resetStartTime, resetInfo);
          updateHeader(appContext, b);
          if (action.latch != null) {
            action.latch.countDown();
          }

          break;
        }
        // A session item with flushEvents set asks the Sender to flush the current session's
        // events; without a session, nothing is queued.
        case FLUSH_EVENT:
          if (currentSession != null) {
            final SessionMessage sessionMessage = new SessionMessage();
            sessionMessage.session = currentSession;
            sessionMessage.flushEvents = true;
            enqueueEvent(sessionMessage);
          }
        break;
      // An empty id removes user_unique_id from the header; the change applies only once a Sender
      // exists.
      case UPDATE_USER_UNIQUE_ID:
        final String uuid = (String) action.payload;
        if (this.sender != null) {
          try {
            if (TextUtils.isEmpty(uuid)) {
              header.remove("user_unique_id");
            } else {
              header.put("user_unique_id", uuid);
            }
            JSONObject json = new JSONObject(header, HeaderUtils.keys);
            this.sender.setHeader(json);
          } catch (Exception e) {

          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Returns true only when a non-empty value differs from the header's; the new value goes to the
   * header, the Sender and the preferences.
   */
  private boolean updateAppLanguage(String newAppLanguage) {
    boolean update = false;
    if (StringUtils.isEmpty(newAppLanguage)) {
      return update;
    }
    try {
      String ali = this.header.optString("app_language", (String)null);
      if (!newAppLanguage.equals(ali)) {
        header.put("app_language", (Object)newAppLanguage);
        if (sender != null) {
          JSONObject headerJson = new JSONObject(header, HeaderUtils.keys);
          sender.setHeader(headerJson);
        }
        SharedPreferences sp = appContext.getSharedPreferences(PrefsKeys.getPrefsName(), 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("app_language", newAppLanguage).commit();
        update = true;
      }
    } catch (Throwable t) {

    }
    return update;
  }

  /**
   * Works like updateAppLanguage for app_region: true only for a changed non-empty value, which is
   * then persisted.
   */
  private boolean updateAppRegion(String newAppRegion) {
    boolean update = false;
    if (StringUtils.isEmpty(newAppRegion)) {
      return update;
    }
    try {
      String appRegion = header.optString("app_region", (String)null);
      if (!newAppRegion.equals(appRegion)) {
        header.put("app_region", (Object)newAppRegion);
        if (sender != null) {
          JSONObject headerJson = new JSONObject(header, HeaderUtils.keys);
          sender.setHeader(headerJson);
        }
        SharedPreferences sp = appContext.getSharedPreferences(PrefsKeys.getPrefsName(), 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("app_region", newAppRegion).commit();
        update = true;
      }
    } catch (Throwable t) {

    }
    return update;
  }

  /**
   * Merges the bundle into the header's existing "custom" object, overwriting keys that match; it
   * applies only once a Sender exists and refreshes the cached header.
   */
  private void applyCustomHeaders(Bundle bundle) {
    if (bundle == null || bundle.size() <= 0) {
      return;
    }
    if (sender != null) {
      try {
        JSONObject custom = this.header.optJSONObject("custom");
        if (custom == null) {
          custom = new JSONObject();
        }
        final Set<String> keySet = bundle.keySet();
        for (final String key : keySet) {
          custom.put(key, bundle.get(key));
        }
        this.header.put("custom", (Object)custom);
        if (this.sender != null) {
          final JSONObject jsonObject = new JSONObject(this.header, HeaderUtils.keys);
          this.sender.setHeader(jsonObject);
        }
        this.cacheHeader();
      } catch (Throwable t) {

      }
    }
  }

  /**
   * Ends a page session that isn't paused and has been idle at least sessionInterval. For example,
   * with 30000 ms, lastTime 100000 and now 131000, the gap is 31000 and the session ends. Stats
   * are written first, then a SessionMessage without nextSession tells the Sender it closed.
   */
  final void checkSessionTimeout() {
    if (this.currentSession != null && !this.currentSession.nonPage) {
      final long currentTimeMillis = System.currentTimeMillis();
      if (!this.currentSession.paused && currentTimeMillis - this.currentSession.lastTime >= this.sessionInterval) {
        Session session = this.currentSession;
        this.flushSessionStats();
        this.currentSession = null;
        SessionMessage sessionMessage = new SessionMessage();
        sessionMessage.session = session;
        this.enqueueEvent(sessionMessage);
      }
    }
  }

  /**
   * Writes the current session's image stats as events and resets the counters. An "image/stats"
   * event carries success as extValue and failure as value, and is written only when either is
   * positive. Up to five samples become "image/sample" events, unless allowOldImageSample is
   * false. The sample list is always emptied.
   */
  private void flushSessionStats() {
    if (this.currentSession == null) {
      return;
    }
    final EventStore instance = EventStore.getInstance(this.appContext);
    int n;
    if (this.successCount != null) {
      n = this.successCount.getAndSet(0);
    } else {
      n = 0;
    }
    int n2;
    if (this.failureCount != null) {
      n2 = this.failureCount.getAndSet(0);
    } else {
      n2 = 0;
    }
    final Session currentSession = this.currentSession;
    if (currentSession != null && currentSession.id > 0L && (n > 0 || n2 > 0)) {
      final EventData eventData = new EventData();
      eventData.category = "image";
      eventData.tag = "stats";
      eventData.extValue = n;
      eventData.value = n2;
      eventData.timestamp = currentSession.lastTime;
      eventData.sessionId = currentSession.id;
      instance.insertEvent(eventData);
    }
    if (this.currentSession != null && this.currentSession.id > 0L) {
      if (!this.allowOldImageSample) {
        this.imageSamples.clear();
      }
      int n4 = 0;
      for (final ImageSample imageSample : this.imageSamples) {
        if (n4 == 5) {
          break;
        }
        final EventData eventData2 = new EventData();
        eventData2.category = "image";
        eventData2.tag = "sample";
        eventData2.label = imageSample.url;
        eventData2.extValue = imageSample.networkType;
        eventData2.value = imageSample.time;
        eventData2.timestamp = imageSample.timestamp;
        eventData2.sessionId = currentSession.id;
        instance.insertEvent(eventData2);
        ++n4;
      }
    }
    this.imageSamples.clear();
  }

  /**
   * Decides whether an event or page start needs a new session. A new one is needed when none
   * exists, when the current one is not paused and idle for at least sessionInterval, or when a
   * page start meets a non-page session. Otherwise a page start just refreshes lastTime and marks
   * the session paused.
   */
  private void startSession(final long lastTime, final boolean nonPage) {
    final EventStore instance = EventStore.getInstance(this.appContext);
    // For example, an event at app launch opens a non-page session, and the first onResume then
    // replaces it because currentSession.nonPage is true and nonPage is false.
    boolean b = this.currentSession == null || this.currentSession != null && (!this.currentSession.paused && lastTime - this.currentSession.lastTime >= this.sessionInterval) || (this.currentSession.nonPage && !nonPage);
    if (!b) {
      if (!nonPage) {
        this.currentSession.paused = true;
        this.currentSession.lastTime = lastTime;
      }
      return;
    }
    final Session session = this.currentSession;
    this.flushSessionStats();
    (this.currentSession = new Session()).sessionId = newUuid();
    this.currentSession.startTime = lastTime;
    // The index restarts per session: seq takes value 0, so the first event in the new session
    // gets index 1.
    resetEventIndex();
    this.currentSession.seq = this.eventIndex.getAndIncrement();
    this.currentSession.lastTime = this.currentSession.startTime;
    this.currentSession.eventCount = 0;
    this.currentSession.romVersion = HeaderInfo.getRomVersion();
    this.currentSession.region = HeaderInfo.getRegion();
    this.currentSession.nonPage = nonPage;
    if (!nonPage) {
      this.currentSession.paused = true;
    }
    // If the insert fails, currentSession is left null, and handleAction then drops events with
    // error (1,4).
    final long insertSession = instance.insertSession(this.currentSession);
    if (insertSession > 0L) {
      this.currentSession.id = insertSession;
      Logger.i("AppLog", "start new session " + this.currentSession.sessionId);
      notifySessionListeners();
    } else {
      this.currentSession = null;
    }
    // The Sender receives the finished session, plus the new one as nextSession only when it is
    // page-based.
    if (session != null || this.currentSession != null) {
      final SessionMessage sessionMessage = new SessionMessage();
      sessionMessage.session = session;
      if (AppLog.initStage <= 0) {
        AppLog.initStage = 6;
      }
      if (this.currentSession != null && !this.currentSession.nonPage) {
        sessionMessage.nextSession = this.currentSession;
      }
      this.enqueueEvent(sessionMessage);
    }
  }

  private static void notifySessionListeners() {
    final List<Object> sessionListeners = AppLog.sessionListeners;
    if (sessionListeners == null) {
      return;
    }
    synchronized (sessionListeners) {
      for (Object sessionListener : AppLog.sessionListeners) {
      }
    }
  }

  /**
   * Starts an immediate upload for an event_v3 tag listed in realTimeEvents whose JSON has
   * _event_v3 set to 1. It is skipped within 15 minutes (900000 ms) of a 5xx answer. It returns
   * true as soon as the background task is started, so the caller does not store the event.
   */
  private boolean trySendV3Event(EventData data) {
    try {
      long time = System.currentTimeMillis();
      if (data == null || data.skipRealTime) {
        return false;
      }
      if ((time - lastServerErrorTime) < 900000) {
        return false;
      }
      if ("event_v3".equalsIgnoreCase(data.category)
              && realTimeEvents != null && realTimeEvents.size() > 0
              && !StringUtils.isEmpty(data.tag) && realTimeEvents.containsKey(data.tag)
              && !StringUtils.isEmpty(data.extJson)) {
        // The stored string is parsed into a new object, so removing nt and _event_v3 here leaves
        // data.extJson whole for the fallback copy.
        JSONObject params = new JSONObject(data.extJson);
        if (params.optInt("_event_v3", 0) != 1) {
          return false;
        }
        JSONObject payload = new JSONObject();
        JSONObject event = new JSONObject();
        if (params.has("nt")) {
          event.put("nt", params.optInt("nt"));
        }
        // User fields are sent only for a positive user id, and nt moves from params up to the
        // event level.
        if (data.userId > 0) {
          event.put("user_id", data.userId);
          event.put("user_is_login", data.userIsLogin);
          event.put("user_type", data.userType);
          event.put("user_is_auth", data.userIsAuth);
        }
        params.remove("nt");
        params.remove("_event_v3");
        event.put("event", data.tag);
        event.put("params", params);
        event.put("session_id", data.sessionId);
        event.put("datetime", formatTime(data.timestamp));
        JSONArray eventJsons = new JSONArray();
        eventJsons.put(event);
        payload.put("event_v3", eventJsons);
        if (timeSync != null) {
          payload.put("time_sync", timeSync);
        }
        payload.put("magic_tag", "ss_app_log");
        payload.put("header", HeaderUtils.filterHeader(header));
        payload.put("_gen_time", System.currentTimeMillis());
        final String content = payload.toString();
        new BackgroundTask((byte) 0) {
          @Override
          public void run() {
            super.run();
            try {
              if (!sendConfigPayload(content)) {
                // On failure a copy is queued with skipRealTime set, so the next handling stores
                // it normally with a new index and session id.
                EventData item = new EventData();
                item.category = data.category;
                item.tag = data.tag;
                item.label = data.label;
                item.extValue = data.extValue;
                item.value = data.value;
                item.skipRealTime = true;
                item.userId = data.userId;
                item.userIsLogin = data.userIsLogin;
                item.userType = data.userType;
                item.userIsAuth = data.userIsAuth;
                item.extJson = data.extJson;
                item.isAd = data.isAd;
                item.timestamp = data.timestamp;
                final ActionMessage e = new ActionMessage(ActionType.EVENT);
                e.payload = item;
                enqueueAction(e);
              }
            } catch (Throwable t) {
              t.printStackTrace();
            }
          }
        }.execute();
        return true;
      }
      return false;
    } catch (Throwable t) {

    }
    return false;
  }

  /**
   * Posts a real-time payload to the mirror URLs in order. The first non-empty reply decides the
   * result: true only when magic_tag is ss_app_log and message is success. Any exception ends the
   * loop, and a 5xx stamps lastServerErrorTime, which pauses real-time sends.
   */
  private boolean sendConfigPayload(String body) {
    try {
      Logger.d("AppLog", "app_log_config: " + String.valueOf(body));
      final byte[] data = body.getBytes("UTF-8");
      if (urlConfig.mirrorUrls == null || urlConfig.mirrorUrls.length == 0) {
        return false;
      }

      for (String url : urlConfig.mirrorUrls) {
        url = AppLogUtils.decode(url);
        url = AppLogUtils.encode(url, AppLogUtils.key);
        // The context-based send gets its own copy of the bytes, while the original array stays
        // for the fallback send.
        final byte[] tmpData = data.clone();
        String response = null;
        boolean mayRetry = false;
        if (this.appContext == null || !checkEnabled()) {
          mayRetry = true;
          response = AppLogUtils.sendSecure(url, data, true, "application/octet-stream;tt-data=b", requestCache);
        } else {
          try {
            response = AppLogUtils.sendSecure(url, tmpData, this.appContext, mayRetry, null, requestCache);
          } catch (RuntimeException e) {
            mayRetry = true;
            response = AppLogUtils.sendSecure(url, data, true, "application/octet-stream;tt-data=b", requestCache);
          }
        }
        // An empty or null reply moves on to the next mirror; only a non-empty one returns.
        if (response != null && response.length() != 0) {
          final JSONObject json = new JSONObject(response);
          return "ss_app_log".equals(json.optString("magic_tag")) &&
                  "success".equals(json.optString("message"));
        }
      }
    } catch (Throwable t) {
      if (t instanceof NetworkException) {
        int responseCode = ((NetworkException)t).getResponseCode();
        if (responseCode >= 500 && responseCode < 600) {
          lastServerErrorTime = System.currentTimeMillis();
        }
      }
      Logger.w("AppLog", "updateConfig exception: " + String.valueOf(t));
    }
    return false;
  }

  /**
   * Null until the reaper's startup or a header change has called cacheHeader.
   */
  public static JSONObject getCachedHeader() {
    return AppLog.cachedHeader;
  }

  /**
   * Synchronized so that a snapshot is never built while another thread is building one.
   */
  private synchronized void cacheHeader() {
    try {
      AppLog.cachedHeader = new JSONObject(header, HeaderUtils.keys);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Applies a config reply on the reaper thread. Changed values are validated and sent to the
   * Sender, and everything is persisted in one preference commit. The config time and version are
   * always saved. When isInit is set and this is the first such reply, the header is sent once
   * more.
   */
  private void applyConfig(final JSONObject jsonObject, final boolean b) {
    if (jsonObject == null) {
      return;
    }
    this.lastConfigTime = System.currentTimeMillis();
    this.lastConfigVersion = this.currentConfigVersion;
    try {
      final long optLong = jsonObject.optLong("server_time");
      // server_time is paired with the local time in seconds, giving the Sender a clock offset.
      if (optLong > 0L) {
        (this.timeSync = new JSONObject()).put("server_time", optLong);
        this.timeSync.put("local_time", System.currentTimeMillis() / 1000L);
        if (this.sender != null) {
          this.sender.setTimeSync(this.timeSync);
        }
      }
    } catch (Exception ex) {
    }
    JSONObject optJSONObject;
    if ((optJSONObject = jsonObject.optJSONObject("config")) == null) {
      optJSONObject = new JSONObject();
    }
    JSONArray allowPushListArray = null;
    String allowPushList = null;
    try {
      allowPushListArray = optJSONObject.optJSONArray("allow_push_list");
      if (allowPushListArray != null) {
        synchronized (AppLog.initLock) {
          parsePushIds(this.allowedPushIds, allowPushListArray);
        }
        allowPushList = allowPushListArray.toString();
        this.allowPushListJson = allowPushList;
      }
    } catch (Exception e) {
    }
    boolean allowOldImageSample = false;
    // An integer above 0 means true and 0 means false; any other value, such as a JSON true whose
    // optInt gives -1, is read as a boolean. A missing key gives false.
    if (optJSONObject != null && !optJSONObject.isNull("allow_old_image_sample")) {
      int optInt = optJSONObject.optInt("allow_old_image_sample", -1);
      if (optInt > 0) {
        allowOldImageSample = true;
      } else if (optInt != 0) {
        allowOldImageSample = optJSONObject.optBoolean("allow_old_image_sample", false);
      }
    }
    boolean b4 = false;
    if (allowOldImageSample != this.allowOldImageSample) {
      this.allowOldImageSample = allowOldImageSample;
      b4 = true;
    }
    boolean b5 = false;
    // Seconds from 15 to 300 are accepted and stored in ms, for example 60 becomes 60000; anything
    // else keeps the current interval.
    final long optLong2 = optJSONObject.optLong("session_interval", 0L);
    if (optLong2 >= 15L && optLong2 <= 300L) {
      final long sessionInterval = optLong2 * 1000L;
      if (sessionInterval != this.sessionInterval) {
        this.sessionInterval = sessionInterval;
        b5 = true;
      }
    }
    // Seconds, 60 when missing; 60 gives 60000 ms. The Sender gets batchIntervalOverride instead
    // when that is valid.
    final long n3 = optJSONObject.optLong("batch_event_interval", 60L) * 1000L;
    if (isBatchIntervalValid(n3) && n3 != this.batchEventInterval) {
      this.batchEventInterval = n3;
      if (this.sender != null) {
        long xx = isBatchIntervalValid(AppLog.batchIntervalOverride) ? AppLog.batchIntervalOverride : this.batchEventInterval;
        this.sender.setBatchInterval(xx);
      }
      b5 = true;
    }
    // Seconds, 6 hours when missing; a value outside 1800 to 172800 seconds, for example 600
    // (600000 ms), is reset to 21600000 ms.
    long fetchInterval = optJSONObject.optLong("fetch_interval", 21600L) * 1000L;
    if (fetchInterval < 1800000L || fetchInterval > 172800000L) {
      fetchInterval = 21600000;
    }
    if (fetchInterval != this.fetchInterval) {
      this.fetchInterval = fetchInterval;
      b5 = true;
    }
    // A missing key reads as 0, which also counts as a change from the default of 1.
    final int optInt2 = optJSONObject.optInt("send_launch_timely");
    if (optInt2 != this.sendLaunchTimely) {
      this.sendLaunchTimely = optInt2;
      if (this.sender != null) {
        this.sender.setLaunchTimely(this.sendLaunchTimely);
      }
      b5 = true;
    }
    final int optInt3 = optJSONObject.optInt("http_monitor_port");
    boolean b8 = false;
    if (optInt3 > 0) {
      final int n8 = optInt3;
      if (n8 != this.httpMonitorPort) {
        this.httpMonitorPort = n8;
        b8 = true;
      }
    }
    boolean b9;
    // Any nonzero value turns the registration throttle on; the shared DeviceIdListener flag is
    // set directly.
    if (optJSONObject.optInt("device_register_throttle", 0) != 0) {
      b9 = true;
    } else {
      b9 = false;
    }
    Logger.d("AppLog", "get_deviceRegisterThrottle: " + b9);
    boolean b10 = false;
    if (b9 != DeviceIdListener.enabled) {
      Logger.d("AppLog", "change_deviceRegisterThrottle: " + DeviceIdListener.enabled);
      DeviceIdListener.enabled = b9;
      b10 = true;
    }
    if (AppLog.eventFilterLevel > 0) {
      AppLog.filterV3 = EventFilter.create(this.appContext, optJSONObject);
    }
    // -1 means the key is absent and nothing changes; 0 or more is persisted, applied to the
    // registrar and header, and the Sender is flushed.
    final int optInt4 = optJSONObject.optInt("forbid_report_phone_detail_info", -1);
    final SharedPreferences.Editor edit = this.appContext.getSharedPreferences(PrefsKeys.getPrefsName(), 0).edit();
    if (optInt4 >= 0) {
      edit.putInt("forbid_report_phone_detail_info", optInt4);
      this.forbidPhoneDetail = (optInt4 > 0);
      DeviceRegistrar.setForbidPhone(this.forbidPhoneDetail);
      HeaderInfo.resetHeader();
      this.cacheHeader();
      if (this.sender != null) {
        this.sender.flush();
      }
    }
    // Each flag persists only the group of values that actually changed.
    if (b5) {
      edit.putLong("session_interval", this.sessionInterval);
      edit.putLong("batch_event_interval", this.batchEventInterval);
      edit.putLong("fetch_interval", this.fetchInterval);
      edit.putInt("send_launch_timely", this.sendLaunchTimely);
    }
    if (allowPushList != null) {
      edit.putString("allow_push_list", allowPushList);
    }
    if (b4) {
      edit.putBoolean("allow_old_image_sample", this.allowOldImageSample);
    }
    if (b8) {
      edit.putInt("http_monitor_port", this.httpMonitorPort);
    }
    if (b10) {
      Logger.d("AppLog", "save_deviceRegisterThrottle: " + b9);
      edit.putBoolean("device_register_throttle", b9);
    }
    edit.putLong("app_log_last_config_time", this.lastConfigTime);
    edit.putInt("app_log_last_config_version", this.lastConfigVersion);
    try {
      // The real-time list is replaced entirely; a missing or empty array clears both the map and
      // the stored preference.
      JSONArray realTimeEventArray = optJSONObject.optJSONArray("real_time_events");
      realTimeEvents.clear();
      if (realTimeEventArray != null && realTimeEventArray.length() > 0) {
        for (int i = 0, length = realTimeEventArray.length(); i < length; ++i) {
          String event = realTimeEventArray.getString(i);
          if (!StringUtils.isEmpty(event)) {
            realTimeEvents.put(event, "timely");
          }
        }
        edit.putString("real_time_events", realTimeEventArray.toString());
      } else {
        edit.remove("real_time_events");
      }
    } catch (Throwable t2) {
      t2.printStackTrace();
    }
    edit.commit();
    final WeakReference<Object> weakListener = AppLog.weakListener;
    if (weakListener != null) {
      final Object value = weakListener.get();
    }
    pollWeakListener();
    // Only the first config reply with isInit set triggers this forced header send.
    if (b && !this.initialConfigSent) {
      this.initialConfigSent = true;
      this.sendHeader(true, true, false);
    }
  }

  private static void pollWeakListener() {
    final WeakReference<Object> weakListener = AppLog.weakListener;
    if (weakListener != null) {
      final Object value = weakListener.get();
    }
  }

  private static void pollWeakListenerAfterFailure() {
    final WeakReference<Object> weakListener = AppLog.weakListener;
    if (weakListener != null) {
      final Object value = weakListener.get();
    }
  }

  /**
   * Clears the set and keeps only positive integers; a non-integer entry throws JSONException and
   * leaves the set partly filled.
   */
  private static void parsePushIds(final HashSet<Integer> set, final JSONArray jsonArray) throws JSONException {
    if (set != null && jsonArray != null) {
      set.clear();
      for (int i = 0, length = jsonArray.length(); i < length; ++i) {
        final int n6 = jsonArray.getInt(i);
        if (n6 > 0) {
          set.add(n6);
        }
      }
    }
  }

  public static String newUuid() {
    return UUID.randomUUID().toString();
  }

  /**
   * Runs one config request on the current thread, then clears configRequesting under configLock
   * and wakes waiters, so sendHeader can start the next request.
   */
  final boolean fetchConfig(final String s, final boolean b) {
    AppLog.inConfigThread.set(Boolean.TRUE);
    final boolean doFetchConfig = doFetchConfig(s, b);
    synchronized (AppLog.configLock) {
      this.configRequesting = false;
      try {
        AppLog.configLock.notifyAll();
      } catch (Exception ex) {
      }
    }
    AppLog.inConfigThread.remove();
    if (!doFetchConfig) {
      pollWeakListenerAfterFailure();
    }
    return doFetchConfig;
  }

  /**
   * Adds event_filter and a fresh key/iv to the request, then tries the primary URL and, after a
   * non-5xx failure, the backup. A 5xx answer saves the config time and version as if config had
   * arrived, delaying the next fetch by a full fetchInterval. A reply with the right magic_tag is
   * queued as CONFIG_UPDATE.
   */
  private boolean doFetchConfig(String bodyString, boolean isInit) {
    try {
      JSONObject requestBody = new JSONObject(bodyString);
      String[] keys = fillKeyAndIv(requestBody, false);
      String body = requestBody.toString();
      // the sent body carries the generated key and iv, so the body before filling them is logged
      Logger.d("AppLog", "app_log_config: " + String.valueOf(bodyString));
      byte[] bodyBuffer = body.getBytes("UTF-8");
      long currentTime = System.currentTimeMillis();
      // Two fetches less than 600000 ms apart make the second forced, which the plain-HTTP path
      // marks by adding &config_retry=b to the URL.
      boolean force = currentTime - lastConfigFetchTime < 600000;
      lastConfigFetchTime = currentTime;
      boolean useSecondUrl = false;
      String decodedUrl;
      String encodedUrl;
      String result = null;
      // At most two attempts: i = 0 uses the primary URL; a failure sets useSecondUrl, and a
      // failure at i = 1 is thrown to the outer catch, which returns false.
      for (int i = 0; i < 2; ++i) {
        try {
          byte[] dataBuffer = bodyBuffer.clone();
          decodedUrl = useSecondUrl ? urlConfig.backupUrl : urlConfig.primaryUrl;
          decodedUrl = AppLogUtils.decode(decodedUrl);
          encodedUrl = AppLogUtils.encode(decodedUrl, AppLogUtils.iv);
          if (this.appContext != null && checkEnabled()) {
            try {
              result = AppLogUtils.sendSecure(encodedUrl, dataBuffer, this.appContext, force, keys, null);
            } catch (RuntimeException e) {
              if (force) {
                encodedUrl = encodedUrl + "&config_retry=b";
              }
              result = HttpClient.getInstance().postBytes(encodedUrl, bodyBuffer, "application/octet-stream;tt-data=b");
            }
          } else {
            if (force) {
              encodedUrl = encodedUrl + "&config_retry=b";
            }
            result = HttpClient.getInstance().postBytes(encodedUrl, bodyBuffer, "application/octet-stream;tt-data=b");
          }
          break;
        } catch (Throwable t) {
          if (t instanceof NetworkException) {
            int responseCode = ((NetworkException)t).getResponseCode();
            if (responseCode >= 500 && responseCode < 600) {
              lastConfigTime = System.currentTimeMillis();
              lastConfigVersion = currentConfigVersion;
              SharedPreferences sharedPreferences = appContext.getSharedPreferences(PrefsKeys.getPrefsName(), 0);
              SharedPreferences.Editor editor = sharedPreferences.edit();
              editor.putLong("app_log_last_config_time", lastConfigTime);
              editor.putInt("app_log_last_config_version", lastConfigVersion);
              editor.commit();
              throw t;
            }
          }

          if (i > 0) {
            throw t;
          }

          useSecondUrl = true;
        }
      }

      // An empty reply or a wrong magic_tag returns false without queueing, and fetchConfig then
      // calls pollWeakListenerAfterFailure.
      if (result == null || result.length() == 0) {
        return false;
      }
      Logger.v("AppLog", "app_log_config response: " + String.valueOf(result));
      JSONObject responseJson = new JSONObject(result);
      if (!"ss_app_log".equals(responseJson.optString("magic_tag"))) {
        return false;
      } else {
        ActionMessage am = new ActionMessage(ActionType.CONFIG_UPDATE);
        am.payload = responseJson;
        am.tag = String.valueOf(isInit);
        this.enqueueAction(am);
        return true;
      }
    } catch (Throwable tx) {
      Logger.w("AppLog", "updateConfig exception: " + String.valueOf(tx));
      return false;
    }
  }

  /**
   * Called after every reaper loop pass; it is not forced, so sendHeader's throttle usually makes
   * it return at once.
   */
  final void sendHeartbeat() {
    this.sendHeader(true, false, false);
  }

  /**
   * b runs the fetch on a new thread, b2 forces it past the fetch interval, and b3 is passed on as
   * isInit. It needs no request in flight, a valid device_id and a non-empty install_id. The fetch
   * interval doubles only without an activity context, with a negative lastPageStartTime and the
   * same config version.
   */
  private void sendHeader(final boolean b, final boolean b2, final boolean b3) {
    if (this.configRequesting) {
      return;
    }
    if (this.header == null) {
      return;
    }
    if (AppLogUtils.isInvalidDeviceId(this.header.optString("device_id", (String)null))) {
      return;
    }
    if (StringUtils.isEmpty(this.header.optString("install_id", (String)null))) {
      return;
    }
    final long currentTimeMillis = System.currentTimeMillis();
    long n = this.fetchInterval;
    final int lastConfigVersion = this.lastConfigVersion;
    boolean b4 = false;
    if (lastConfigVersion == this.currentConfigVersion) {
      b4 = true;
    }
    if (!AppLog.hasActivity && this.lastPageStartTime < 0L && b4) {
      n *= 2L;
    }
    // Minimum gap between queries: 180000 ms when the config version matches, otherwise 60000 ms.
    long n2;
    if (b4) {
      n2 = 180000L;
    } else {
      n2 = 60000L;
    }
    if (!b2) {
      if (currentTimeMillis - this.lastConfigTime < n) {
        return;
      }
      if (currentTimeMillis - this.lastQueryTime < n2) {
        Logger.d("AppLog", "next query time : " + DateFormat.getDateTimeInstance().format(new Date(this.lastQueryTime + n2)));
        return;
      }
    } else if (this.lastQueryTime > this.lastConfigTime && currentTimeMillis - this.lastQueryTime < n2) {
      return;
    }
    try {
      if (AppLog.configInFlight) {
        return;
      }
      if (!NetworkUtils.isAvailable(this.appContext)) {
        return;
      }
      // Stamped before sending, so failed requests also wait out the retry gap.
      this.lastQueryTime = currentTimeMillis;
      this.configRequesting = true;
      final JSONObject jsonObject = new JSONObject(this.header, HeaderUtils.keys);
      final String userAgent = HeaderInfo.getUserAgent(this.appContext);
      if (!StringUtils.isEmpty(userAgent)) {
        jsonObject.put("user_agent", (Object)userAgent);
      }
      final JSONObject jsonObject2 = new JSONObject();
      jsonObject2.put("magic_tag", "ss_app_log");
      jsonObject2.put("header", jsonObject);
      jsonObject2.put("_gen_time", System.currentTimeMillis());
      // Photo info is attached only when enabled and a provider is set and returns non-null.
      if (AppLog.photoInfoEnabled && AppLog.photoInfoProvider != null) {
        final JSONObject n4 = AppLog.photoInfoProvider.getPhotoInfo();
        if (n4 != null) {
          jsonObject2.put("photoinfo", n4);
        }
      }
      final String string = jsonObject2.toString();
      if (b) {
        final Thread thread = new Thread() {
          @Override
          public void run() {
            fetchConfig(string, b3);
          }
        };
        thread.start();
      } else {
        this.fetchConfig(string, b3);
      }
    } catch (Exception ex) {
      return;
    }
  }

  /**
   * Startup run by the reaper thread before its loop. Order matters: LogReaper, header fill (which
   * sets running), last session, stored settings and stats, buffered custom headers, then the
   * Sender is created and started, then the filters. Any exception returns false, which stops the
   * reaper; LogReaper failures count only in debug builds.
   */
  private boolean startLogReaper() {
    try {
      try {
        LogReaper.start(appContext, forbidPhoneDetail, new EventCallback() {
          @Override
          public void onEvent(String tag, JSONObject extJson) {
            EventSender.send(tag, extJson);
          }
        }, debugMode, hasActivity, childMode);
      } catch (Exception e) {
        e.printStackTrace();
        if (Logger.debug()) {
          throw e;
        }
      }
      running = fillPushHeader(header, appContext);
      // Continues the most recent stored session; a SessionStartItem for it is queued below so the
      // Sender knows it again.
      currentSession = EventStore.getInstance(appContext).getLastSession(0);
      Session lastSession = currentSession;
      try {
        imageSamples.clear();
        final SharedPreferences sharedPreferences = this.appContext.getSharedPreferences(PrefsKeys.getPrefsName(), 0);
        long n2 = sharedPreferences.getLong("session_interval", 30000L);
        // Stored in ms and checked in ms, from 15000 to 300000; other values keep the default of
        // 30000.
        if (n2 >= 15000L && n2 <= 300000L) {
          this.sessionInterval = n2;
        }
        this.batchEventInterval = sharedPreferences.getLong("batch_event_interval", 60000L);
        if (isBatchIntervalValid(AppLog.batchIntervalOverride) && this.batchEventInterval != AppLog.batchIntervalOverride) {
          this.batchEventInterval = AppLog.batchIntervalOverride;
        }
        this.sendLaunchTimely = sharedPreferences.getInt("send_launch_timely", 1);
        AppLog.eventFilterLevel = sharedPreferences.getInt("event_filter", 0);
        this.fetchInterval = sharedPreferences.getLong("fetch_interval", 21600000);
        this.httpMonitorPort = sharedPreferences.getInt("http_monitor_port", 0);
        DeviceIdListener.enabled = sharedPreferences.getBoolean("device_register_throttle", false);
        if (lastSession != null) {
          final String string = sharedPreferences.getString("stats_value", (String)null);
          if (!StringUtils.isEmpty(string)) {
            final JSONObject jsonObject = new JSONObject(string);
            String optString;
            // Saved stats are restored only when they belong to the session just resumed, with at
            // most five samples and only those with a URL.
            if ((optString = jsonObject.optString("session_id", (String)null)) != null && optString.equals(lastSession.sessionId)) {
              final int optInt = jsonObject.optInt("cnt_success", 0);
              final int optInt2 = jsonObject.optInt("cnt_failure", 0);
              if (optInt > 0) {
                this.successCount.addAndGet(optInt);
              }
              if (optInt2 > 0) {
                this.failureCount.addAndGet(optInt2);
              }
              if (!jsonObject.isNull("samples")) {
                final JSONArray jsonArray = jsonObject.getJSONArray("samples");
                for (int min = Math.min(jsonArray.length(), 5), n3 = 0; n3 < min; ++n3) {
                  final JSONObject jsonObject2 = jsonArray.getJSONObject(n3);
                  final String string2 = jsonObject2.optString("url", (String)null);
                  final int networkType = jsonObject2.getInt("networktype");
                  final long long1 = jsonObject2.getLong("time");
                  final long long2 = jsonObject2.getLong("timestamp");
                  if (!StringUtils.isEmpty(string2)) {
                    final ImageSample e = new ImageSample(string2, networkType, long1, long2);
                    this.imageSamples.add(e);
                  }
                }
              }
            }
          }
        }
      } catch (Exception ex) {

      }
      pollWeakListener();
      if (currentSession != null) {
        Logger.i("AppLog", "start with last session " + currentSession.sessionId);
        SessionStartItem sessionStart = new SessionStartItem();
        sessionStart.sessionId = currentSession.id;
        enqueueEvent(sessionStart);
      }

      try {
        Bundle customHeaderBundle = new Bundle();
        synchronized (customHeaders) {
          customHeaderBundle.putAll(customHeaders);
        }
        if (customHeaderBundle.size() > 0) {
          JSONObject customHeaderJson = new JSONObject();
          for (String key : customHeaderBundle.keySet()) {
            customHeaderJson.put(key, customHeaderBundle.get(key));
          }
          header.put("custom", (Object)customHeaderJson);
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }

      // The Sender gets a filtered copy of the header and shares the event queue, flag, listener
      // list and block maps with this instance.
      JSONObject headerCopy = new JSONObject(header, HeaderUtils.keys);
      sender = new Sender(appContext, headerCopy, eventQueue, senderActive,
          sessionListeners, currentSession, blockedEventsV1, blockedEventsV3);
      sender.setBatchInterval(batchEventInterval);
      sender.setLaunchTimely(sendLaunchTimely);
      sender.start();
      // The same config version builds filterV3 from stored state; otherwise lastConfigTime is
      // reset to 0 so the next heartbeat fetches new config.
      if (eventFilterLevel > 0) {
        if (lastConfigVersion == currentConfigVersion) {
          filterV3 = EventFilter.create(appContext);
        } else {
          lastConfigTime = 0;
          filterV3 = EventFilter.create(appContext, null);
        }
      }
      return true;
    } catch (Exception e) {
      Logger.w("AppLog", "failed to start LogReaper: " + String.valueOf(e));
    }
    return false;
  }

  /**
   * Null until a config reply contained a positive server_time.
   */
  public final JSONObject getTimeSync() {
    return this.timeSync;
  }

  private static volatile String abSdkVersion;
  private static volatile StringProvider stringProvider;

  public static void setAccount(Account account) {
    DeviceRegistrar.setAccount(account);
  }

  public static void setPrivacyMode(boolean privacyMode) {
    DeviceRegistrar.setPrivacyMode(privacyMode);
  }

  /**
   * Runs SyncManager.sync at most once every 15 minutes (900000 ms) and only with network. Until
   * onReset has set startupDone, it only records pendingTrigger; the check is repeated under the
   * class lock so it cannot race with onReset.
   */
  private static void sendStatsIfDue(final Context context) {
    if (!AppLog.startupDone) {
      synchronized (AppLog.class) {
        if (!AppLog.startupDone) {
          AppLog.pendingTrigger = true;
          return;
        }
      }
    }
    AppLog.pendingTrigger = false;
    final long currentTimeMillis = System.currentTimeMillis();
    if (currentTimeMillis - AppLog.lastDeviceInfoTime < 900000L) {
      return;
    }
    if (!NetworkUtils.isAvailable(context)) {
      return;
    }
    AppLog.lastDeviceInfoTime = currentTimeMillis;
    SyncManager.sync(context, AppLog.urlConfig.syncUrl, AppLog.childMode, AppLog.restrictedMode);
  }

  public static void setAbSdkVersion(String abSdkVersion) {
    AppLog.abSdkVersion = abSdkVersion;
  }

  /**
   * A StringProvider takes precedence; the stored string is the fallback.
   */
  public static String getAbSdkVersion() {
    if (AppLog.stringProvider != null) {
      return AppLog.stringProvider.getValue();
    }
    return AppLog.abSdkVersion;
  }

  static boolean isSampleEnabled() {
    return AppLog.sampleEnabled;
  }

  public static void setExternalService(AppLogService service) {
    externalService = service;
  }

  public static AppLogService getExternalService() {
    return externalService;
  }

  /**
   * Also passed to the registrar; while held, handleAction drops page, event and misc actions
   * unless forceSend is set.
   */
  public static void setHoldEvents(boolean holdEvents) {
    AppLog.holdEvents = holdEvents;
    DeviceRegistrar.setHoldEvents(holdEvents);
  }

  public static boolean isHoldEvents() {
    return holdEvents;
  }

  public static boolean isForceSend() {
    return forceSend;
  }

  /**
   * Works in milliseconds: 10000 to 300000 is valid, so -1 and 5000 are not and 60000 is.
   */
  static boolean isBatchIntervalValid(long interval) {
    return interval >= 10000 && interval <= 300000;
  }

  public static String getDeviceToken() {
    return DeviceRegistrar.getDeviceToken();
  }

  public static String getUserUniqueId() {
    return userUniqueId;
  }

  /**
   * Queues an update when a non-empty value is cleared or a different non-empty value is set;
   * clearing a value that is already empty (for example null to "") does nothing.
   */
  public static void setUserUniqueId(String uuid) {
    if ((TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(AppLog.userUniqueId))
        || (!TextUtils.isEmpty(uuid) && !TextUtils.equals(uuid, AppLog.userUniqueId))) {
      AppLog.userUniqueId = uuid;
      final AppLog instance = AppLog.instance;
      if (instance != null) {
        final ActionMessage action = new ActionMessage(ActionType.UPDATE_USER_UNIQUE_ID);
        action.payload = uuid;
        instance.enqueueAction(action);
      }
    }
  }

  private static volatile boolean childMode;

  /**
   * Blocks until the reaper has cleared the identifiers and started a fresh session, so it belongs
   * on a worker thread; an interrupt makes it return early, and with no instance only the flag
   * changes.
   */
  @WorkerThread
  public static void setChildMode(boolean childMode) {
    AppLog.childMode = childMode;
    final AppLog instance = AppLog.instance;
    if (instance != null) {
      final ActionType type = ActionType.CLEAR_WHEN_SWITCH_CHILD_MODE;
      CountDownLatch latch = new CountDownLatch(1);
      final ActionMessage msg = new ActionMessage(type);
      msg.time = childMode ? 1 : 0;
      msg.payload = new Pair<ResetInfo, Long>(null, 0L);
      msg.latch = latch;
      instance.enqueueAction(msg);
      try {
        latch.await();
      } catch (InterruptedException e) {
        Logger.e("AppLog", "clearOrResetWhenSwitchChildMode", e);
      }
    }
  }

  /**
   * Lets HeaderInfo refill the header for the given child mode, then pushes a filtered copy to the
   * Sender if it exists.
   */
  private void updateHeader(Context context, boolean childMode) {
    HeaderInfo.fillHeader(context, header, childMode);
    if (sender != null) {
      try {
        JSONObject h = new JSONObject(header, HeaderUtils.keys);
        sender.setHeader(h);
      } catch (JSONException e) {
        Logger.e("AppLog", "updateHeader", e);
      }
    }
  }

  /**
   * Returns the live shared map that the mirror sends use, not a copy.
   */
  public static Map<String, String> getRequestCache() {
    return requestCache;
  }

  public static void setRestrictedMode(boolean restrictedMode) {
    AppLog.restrictedMode = restrictedMode;
  }

  /**
   * Config version saved with the last applied config; it matches currentConfigVersion when the
   * stored config time is still trusted.
   */
  private int lastConfigVersion;
  /**
   * Time of the last 5xx from a mirror send; for the next 900000 ms, real-time sending is skipped.
   */
  private volatile long lastServerErrorTime;

  public interface EnabledCheck {
    boolean isEnabled();
  }

  /**
   * Adds uid_enable for registration requests, or event_filter for config requests when the level
   * is positive. A key/iv pair is generated and added only when checkEnabled passes. The pair is
   * returned for sendSecure, or null.
   */
  static String[] fillKeyAndIv(JSONObject json, boolean forRegister) {
    String[] ivKeys = null;
    try {
      if (forRegister) {
        json.put("uid_enable", uidEnable ? 1 : 0);
      } else if (AppLog.eventFilterLevel > 0) {
        json.put("event_filter", AppLog.eventFilterLevel);
      }

      if (AppLog.checkEnabled()) {
        ivKeys = KeyGenerator.generate();
        if (ivKeys != null) {
          json.put("key", ivKeys[0]);
          json.put("iv", ivKeys[1]);
        }
      }

    } catch (JSONException e) {
      Logger.e("AppLog", "fillKeyAndIv", e);
    }
    return ivKeys;
  }

  /**
   * The numeric code of each action type equals its declaration order.
   */
  enum ActionType {
    PAGE_START(0),
    PAGE_END(1),
    EVENT(2),
    IMAGE_SAMPLE(3),
    CONFIG_UPDATE(4),
    API_SAMPLE(5),
    UA_UPDATE(6),
    SAVE_ANR_TAG(7),
    SAVE_DNS_REPORT(8),
    SAVE_MISC_LOG(9),
    DEVICE_ID_UPDATE(10),
    CUSTOMER_HEADER_UPDATE(11),
    UPDATE_GOOGLE_AID(12),
    UPDATE_APP_LANGUAGE_REGION(13),
    CLEAR_WHEN_SWITCH_CHILD_MODE(14),
    RESET_WHEN_SWITCH_CHILD_MODE(15),
    FLUSH_EVENT(16),
    UPDATE_USER_UNIQUE_ID(17);

    final int nativeInt;

    ActionType(int nativeInt) {
      this.nativeInt = nativeInt;
    }
  }

  /**
   * Queue entry: time and payload mean different things per type, and latch is set only by callers
   * that wait for the result.
   */
  static final class ActionMessage {
    public long time;
    public Object payload;
    public String tag;
    public CountDownLatch latch;
    public final ActionType type;

    public ActionMessage(ActionType type) {
      this.type = type;
    }
  }

  static boolean isAvailable() {
    return true;
  }

  static boolean isSupported() {
    return true;
  }

  /**
   * The single consumer thread, which is also the registrar listener, so id changes are turned
   * into queued actions.
   */
  private final class ActionReaper extends Thread implements DeviceRegistrar.Listener {
    private boolean hasPendingWork = false;

    /**
     * Called from outside the reaper; it only queues DEVICE_ID_UPDATE and sets the flag that skips
     * the next register-result send.
     */
    @Override
    public void onIdsChanged(final String deviceId, final String installId) {
      final ActionMessage action = new ActionMessage(ActionType.DEVICE_ID_UPDATE);
      final JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("device_id", (Object)deviceId);
        jsonObject.put("install_id", (Object)installId);
        action.payload = jsonObject;
      } catch (JSONException ex) {
        ex.printStackTrace();
      }
      AppLog.this.enqueueAction(action);
      AppLog.this.skipNextDeviceUpdate = true;
    }

    /**
     * After a successful registration, a forced header send runs on this thread with b2 as isInit,
     * unless onIdsChanged already handled it.
     */
    @Override
    public void onRegisterResult(final boolean b, final boolean b2) {
      if (AppLog.this.skipNextDeviceUpdate) {
        AppLog.this.skipNextDeviceUpdate = false;
      } else if (b) {
        AppLog.this.sendHeader(false, true, b2);
      }
    }

    /**
     * Marks registrar startup as done and runs any sendStatsIfDue call that was deferred before
     * it.
     */
    @Override
    public void onReset() {
      AppLog.startupDone = true;
      if (AppLog.pendingTrigger) {
        AppLog.sendStatsIfDue(AppLog.this.appContext);
      }
    }

    public ActionReaper() {
      super("ActionReaper");
    }

    /**
     * Registers as listener first, then runs startLogReaper; if that fails, the thread ends
     * without handling actions. Each pass takes one action or waits. After handling an action, the
     * next empty wait lasts sessionInterval, for example 30 s, and then checkSessionTimeout runs
     * once.
     */
    @Override
    public void run() {
      DeviceRegistrar.setListener(this);
      if (!AppLog.this.startLogReaper()) {
        Logger.w("AppLog", "can not setup LogReaper");
        return;
      }
      AppLog.this.cacheHeader();
      AppLog.this.checkSessionTimeout();
      while (true) {
        ActionMessage action = null;
        final LinkedList<ActionMessage> actionQueue = AppLog.this.actionQueue;
        synchronized (actionQueue) {
          if (AppLog.shutdown) {
            break;
          }
          if (AppLog.this.actionQueue.isEmpty()) {
            try {
              if (this.hasPendingWork) {
                AppLog.this.actionQueue.wait(AppLog.this.sessionInterval);
              } else {
                AppLog.this.actionQueue.wait();
              }
            } catch (InterruptedException ex) {
            }
            if (AppLog.shutdown) {
              break;
            }
            if (!AppLog.this.actionQueue.isEmpty()) {
              action = AppLog.this.actionQueue.poll();
            }
          } else {
            action = AppLog.this.actionQueue.poll();
          }
        }
        if (action != null) {
          AppLog.this.handleAction(action);
          this.hasPendingWork = true;
        } else if (this.hasPendingWork) {
          this.hasPendingWork = false;
          AppLog.this.checkSessionTimeout();
        }
        // A heartbeat follows every pass, including wake-ups with nothing to do.
        AppLog.this.sendHeartbeat();
      }
      // On shutdown, every action still queued has its latch released so no waiter blocks.
      Logger.d("AppLog", "ActionReadper quit");
      synchronized (AppLog.this.actionQueue) {
        for (final ActionMessage pending : AppLog.this.actionQueue) {
          releaseLatch(pending);
        }
      }
    }
  }

  /**
   * Returns photo info to attach under "photoinfo" in config requests; null adds nothing.
   */
  public interface PhotoInfoProvider {
    JSONObject getPhotoInfo();
  }
}
