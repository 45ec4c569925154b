/*
 * Turns route path strings into navigation cards and tracks the foreground activity those cards
 * start from. Paths map to intent suppliers given at construction, and newPostCard picks a card
 * type from what the supplier returns. A card collects extras, flags and options through chained
 * calls, then navigate performs the start. init must run first, since it stores the application
 * and registers the lifecycle callbacks that keep the current activity reference up to date.
 */
package com.evtedor.common_app_lib.serviceimpl.route;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.RouteServiceModule;
import com.evtedor.app.util.AppLogger;
import com.evtedor.rn.common_business.route.RouteLauncher;
import com.evtedor.rn.common_business.route.RoutePageActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class RouteServiceImpl extends RouteServiceModule {

    /**
     * Filled once from the constructor's map; lookups in newPostCard use the exact path string as
     * key.
     */
    private final HashMap<String, IntentSupplier> providers = new HashMap<>();
    private Application application;
    /**
     * Weak so a tracked activity can still be collected; null until the first resume after init,
     * and it can hold null after that activity is destroyed.
     */
    private WeakReference<Activity> currentActivity;
    /**
     * Card for intents of the RouteIntent type, which are handed to RouteLauncher rather than
     * started directly.
     */
    private final class RoutePageCard extends IntentPostCard {
        private final String path;

        RoutePageCard(IntentProvider.RouteIntent routeIntent) {
            super(routeIntent);
            this.path = routeIntent.path;
        }

        @Nullable
        @Override
        public String getPath() {
            // Reports the host activity class name rather than the stored path, because every such
            // route opens inside RoutePageActivity.
            return RoutePageActivity.class.getName();
        }

        @Override
        public void navigate() {
            // The stored path becomes the location id and the intent's collected extras become the
            // route params, so builder calls like withStringExtra still reach the page.
            RouteLauncher.RouteLauncherBuilder routeLauncherBuilder = new RouteLauncher.RouteLauncherBuilder();
            routeLauncherBuilder.setLocationId(path);
            routeLauncherBuilder.setRouteParams(intent.getExtras());
            RouteLauncher launcher = routeLauncherBuilder.build();
            // Only the intent flags travel to the launcher; request code, animations and
            // finish-current set on this card are not used here.
            launcher.launch(application, intent.getFlags());
        }
    }

    /**
     * Used when no supplier is registered for a path; its blank intent absorbs builder calls so
     * callers can chain them without checks.
     */
    private final class MissingRouteCard extends IntentPostCard {
        private final String path;

        MissingRouteCard(String path) {
            super(new Intent());
            this.path = path;
        }

        @Nullable
        @Override
        public String getPath() {
            return null;
        }

        @Override
        public void navigate() {
            AppLogger.logError("RouteServiceImp", "No route registered for " + path);
        }
    }

    /**
     * Base card: builder methods change the wrapped intent or local options, and navigate applies
     * them in one step.
     */
    private class IntentPostCard implements RouteService.PostCard {
        protected Intent intent;

        /**
         * -1 means unset; a transition is only applied when both values were given.
         */
        private int enterAnim = -1;
        private int exitAnim = -1;
        /**
         * Zero means a plain start; any other value asks for a result, but only when starting from
         * an activity.
         */
        private int requestCode;
        private boolean finishAfterStart = false;

        public IntentPostCard(Intent intent) {
            this.intent = intent;
        }

        @Nullable
        @Override
        public String getPath() {
            // Null when the intent was built without an explicit component, for example from only
            // a URI.
            ComponentName componentName = intent.getComponent();
            if (componentName != null && componentName.getClassName() != null) {
                return componentName.getClassName();
            }
            return null;
        }

        @Override
        public void navigate() {
            Context context = null;
            Activity activity = null;
            if (currentActivity != null) {
                activity = currentActivity.get();
            }
            // Without a live activity, start from the application context in a new task.
            if (activity == null || activity.isFinishing()) {
                AppLogger.logDebug("RouteServiceImp", "Activity is null when navigate.");
                context = application;
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                context = activity;
            }
            // Example: requestCode 5 with a live activity uses startActivityForResult; with the
            // application context the code is dropped and a plain start is made.
            if (context instanceof Activity && requestCode != 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            // The transition is applied to the held activity even when it was finishing and the
            // application context made the start.
            if (enterAnim != -1 && exitAnim != -1 && activity != null) {
                activity.overridePendingTransition(enterAnim, exitAnim);
            }
            // Finishing comes after the start so the new screen is already requested when the
            // current one closes.
            if (finishAfterStart && activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        @Override
        public RouteService.PostCard withFlags(int flags) {
            // Adds to the flags set so far; NEW_TASK is also added in navigate when there is no
            // live activity.
            intent.addFlags(flags);
            return this;
        }
        @Override
        public RouteService.PostCard withRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }
        @Override
        public RouteService.PostCard withStringExtra(@Nullable String key, @Nullable String value) {
            intent.putExtra(key, value);
            return this;
        }

        @Override
        public RouteService.PostCard withBooleanExtra(@Nullable String key, boolean value) {
            intent.putExtra(key, value);
            return this;
        }

        @Override
        public RouteService.PostCard withIntExtra(@Nullable String key, int value) {
            intent.putExtra(key, value);
            return this;
        }

        @Override
        public RouteService.PostCard withLongExtra(@Nullable String key, long value) {
            intent.putExtra(key, value);
            return this;
        }

        @Override
        public RouteService.PostCard withParcelableExtra(@Nullable String key, @Nullable Parcelable value) {
            intent.putExtra(key, value);
            return this;
        }

        @Override
        public RouteService.PostCard withExtras(@NonNull Bundle extras) {
            // Merges into any extras already set; keys present in both take the bundle's value.
            intent.putExtras(extras);
            return this;
        }

        @Override
        public RouteService.PostCard withEnterExitAnim(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }

        @Override
        public RouteService.PostCard withoutAnimation() {
            // A flag on the intent, so it also applies when starting from the application context,
            // unlike withEnterExitAnim.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            return this;

        }

        @Override
        public RouteService.PostCard withFinishCurrent() {
            finishAfterStart = true;
            return this;
        }

        @Override
        public RouteService.PostCard withUri(Uri uri) {
            // Replaces any data URI set earlier.
            intent.setData(uri);
            return this;
        }


    }


    @Override
    public void init(Application application) {
        this.application = application;
        // Only resume and destroy matter here; the other callbacks are intentionally empty.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume overwrites the reference, so it always points at the last resumed
                // activity.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only if the destroyed activity is the tracked one, so destroying an older
                // activity after another resumed keeps the newer one.
                if (currentActivity != null && activity == currentActivity.get()) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
    }

    @Override
    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    /**
     * Entries are copied, so later changes to the caller's map are not seen.
     */
    public RouteServiceImpl(Map<String, IntentSupplier> providers) {
        this.providers.putAll(providers);
    }

    public static final class IntentProvider implements IntentSupplier {

        private Intent intent;

        @Override
        public Intent getIntent() {
            return intent;
        }

        /**
         * The subtype itself is the signal newPostCard checks to choose RoutePageCard.
         */
        private static final class RouteIntent extends Intent {
            private String path;
        }
    }

    public interface IntentSupplier {
        Intent getIntent();
    }

    /**
     * Supplier for an explicit activity target; each getIntent call builds a fresh intent, so
     * cards never share extras or flags.
     */
    public static final class ActivityRoute implements IntentSupplier {

        private Context context;
        private Class<? extends Activity> activityClass;
        private boolean showEnvSwitch;

        public ActivityRoute(Context packageContext,
                             @NonNull Class<? extends Activity> targetActivityClass) {
            this.context = packageContext;
            this.activityClass = targetActivityClass;
        }

        // The extra parameter only selects this overload; it always enables the environment switch.
        public ActivityRoute(Context packageContext,
                             @NonNull Class<? extends Activity> targetActivityClass, byte marker) {
            this.context = packageContext;
            this.activityClass = targetActivityClass;
            this.showEnvSwitch = true;
        }

        @Override
        public Intent getIntent() {
            Intent intent = new Intent(context, activityClass);
            // Always written, so the target can read false as well as true.
            intent.putExtra("show_env_switch", showEnvSwitch);
            return intent;
        }
    }

    /**
     * Example: a path mapped to an ActivityRoute gives an IntentPostCard whose getPath is that
     * activity's class name; an unknown path gives a card whose getPath is null.
     */
    @Override
    public RouteService.PostCard newPostCard(String path) {
        // An unregistered path yields a card that reports the path when navigated.
        IntentSupplier intentSupplier = providers.get(path);
        RouteService.PostCard postCard = new MissingRouteCard(path);
        if (intentSupplier != null) {
            Intent intent = intentSupplier.getIntent();
            if (intent instanceof IntentProvider.RouteIntent) {
                postCard = new RoutePageCard((IntentProvider.RouteIntent) intent);
            } else {
                postCard = new IntentPostCard(intent);
            }
        }
        return postCard;
    }
}
