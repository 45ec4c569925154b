/*
 * Sets up three Realm databases once and runs caller-supplied tasks against them off the calling
 * thread, returned as RxJava Singles. init must run first, because it builds the default, file
 * detail and template configurations and the schedulers every runOn method subscribes on.
 * runOnDefaultRealm and runOnTemplateRealm open and close a Realm per task on the shared
 * DataBaseManage thread. runOnFileDetailRealm reuses one long-lived Realm on its own thread. The
 * stored byte counts come from the file detail realm's compact-on-launch callback.
 */
package com.evtedor.app.database;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.Nullable;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.database.filedetail.FileDetailMigration;
import com.evtedor.app.database.filedetail.FileDetailModule;
import com.evtedor.app.database.filemeta.FileMetaMigration;
import com.evtedor.app.database.filemeta.FileMetaModule;
import com.evtedor.app.database.template.TemplateMigration;
import com.evtedor.app.database.template.TemplateModule;
import com.evtedor.app.util.AppLogger;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.json.JSONException;

public final class DataBaseManager {
    public static IMoss changeQuickRedirect;
    private static RealmConfiguration templateConfig;
    private static RealmConfiguration fileDetailConfig;
    /**
     * Set last in init, so any later call returns early without rebuilding configs or starting
     * more threads.
     */
    private static volatile boolean isInitialized = false;
    /**
     * Written only by the CompactOnLaunchHandler built with index 1, the file detail realm, when
     * Realm runs its compact-on-launch check for that file; both stay 0 until then.
     */
    private static long totalBytes;
    private static long usedBytes;
    /**
     * defaultScheduler serves both default and template tasks, while fileDetailScheduler serves
     * only file detail tasks.
     */
    private static Scheduler defaultScheduler;
    private static Scheduler fileDetailScheduler;
    private static Handler workerHandler;

    /**
     * Being synchronized, together with the isInitialized flag, makes concurrent or repeated calls
     * do the setup only once.
     */
    public static synchronized void init(Context context) {
        if (MossProxy.iS(new Object[]{context}, null, changeQuickRedirect, true, 383, new Class[]{Context.class},
                void.class)) {
            MossProxy.aD(new Object[]{context}, null, changeQuickRedirect, true, 383, new Class[]{Context.class},
                    void.class);
            return;
        }
        if (isInitialized) {
            return;
        }
        // Realm.init must come before any RealmConfiguration.Builder is created, because the
        // builder depends on the context Realm stores here.
        Realm.init(context);

        // The default configuration keeps Realm's default file name at schema version 15. The
        // index given to each CompactOnLaunchHandler (0, 1 or 2) decides that only the file detail
        // realm records its byte counts.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(15)
                .modules(new FileMetaModule())
                .migration(new FileMetaMigration())
                .compactOnLaunch(new CompactOnLaunchHandler(0))
                .build());

        // When a file's stored schema version is lower than the one set here, Realm hands the old
        // and new versions to the given migration on open, so raising a version needs a matching
        // migration step.
        fileDetailConfig = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .name("fileDetail.realm")
                .modules(new FileDetailModule())
                .migration(new FileDetailMigration())
                .compactOnLaunch(new CompactOnLaunchHandler(1))
                .build();

        templateConfig = new RealmConfiguration.Builder()
                .schemaVersion(4)
                .name("template.realm")
                .modules(new TemplateModule())
                .migration(new TemplateMigration())
                .compactOnLaunch(new CompactOnLaunchHandler(2))
                .build();

        // When MossProxy.iS reports a redirect for this step, MossProxy.aD runs in place of the
        // thread and scheduler setup below; isInitialized is still set afterwards.
        if (MossProxy.iS(new Object[0], null, changeQuickRedirect, true, 384, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], null, changeQuickRedirect, true, 384, new Class[0], void.class);
        } else {
            HandlerThread handlerThread = new HandlerThread("DataBaseManage");
            handlerThread.start();
            workerHandler = new Handler(handlerThread.getLooper());
            // Each runnable this scheduler receives is posted to the DataBaseManage looper, so
            // default and template tasks run one at a time in post order.
            defaultScheduler = Schedulers.from(runnable -> {
                if (MossProxy.iS(new Object[]{handlerThread, runnable}, null, changeQuickRedirect, true, 393,
                        new Class[]{HandlerThread.class, Runnable.class}, void.class)) {
                    MossProxy.aD(new Object[]{handlerThread, runnable}, null, changeQuickRedirect, true, 393,
                            new Class[]{HandlerThread.class, Runnable.class}, void.class);
                    return;
                }
                // A call arriving on the worker thread itself means a running task scheduled more
                // work. It is logged and still posted, so it runs after the current message rather
                // than inline.
                if (Looper.myLooper() == handlerThread.getLooper()) {
                    AppLogger.logWarning("DataBaseManage", "database op continue");
                }
                workerHandler.post(runnable);
            });
            // A separate foreground-priority thread keeps file detail work from queuing behind
            // default and template tasks.
            HandlerThread fileDetailThread = new HandlerThread("DataBaseManage _FileDetailRealm", Process.THREAD_PRIORITY_FOREGROUND);
            fileDetailThread.start();
            Handler fileDetailHandler = new Handler(fileDetailThread.getLooper());
            fileDetailScheduler = Schedulers.from(runnable -> {
                if (MossProxy.iS(new Object[]{fileDetailThread, fileDetailHandler, runnable}, null,
                        changeQuickRedirect, true, 392,
                        new Class[]{HandlerThread.class, Handler.class, Runnable.class}, void.class)) {
                    MossProxy.aD(new Object[]{fileDetailThread, fileDetailHandler, runnable}, null,
                            changeQuickRedirect, true, 392,
                            new Class[]{HandlerThread.class, Handler.class, Runnable.class}, void.class);
                    return;
                }
                if (Looper.myLooper() == fileDetailThread.getLooper()) {
                    AppLogger.logWarning("DataBaseManage", "fileDetail database op continue");
                }
                fileDetailHandler.post(runnable);
            });
        }
        isInitialized = true;
    }

    /**
     * Opened lazily inside a file detail task and never closed. It is only touched on
     * fileDetailThread, which fits Realm's rule that an instance is used on the thread that opened
     * it.
     */
    private static Realm fileDetailRealm;

    /**
     * A task may throw JSONException or any runtime exception; because Single.create catches what
     * its body throws, the exception reaches the subscriber through onError.
     */
    public interface RealmTask<T> {
        T call(Realm realm) throws JSONException;
    }

    /**
     * Wraps the task's value because RxJava 2 rejects a null onSuccess value; with the wrapper, a
     * task may return null and subscribers check getValue.
     */
    public static class RealmResult<T>  {
        @Nullable
        private final T value;

        public RealmResult(@Nullable T value) {
            this.value = value;
        }

        @Nullable
        public T getValue() {
            return value;
        }
    }

    /**
     * Nothing runs until subscription, and each subscription runs the task again against a freshly
     * opened default Realm on the DataBaseManage thread.
     */
    @SuppressWarnings("unchecked")
    public static <T> Single<RealmResult<T>> runOnDefaultRealm(RealmTask<T> task) {
        if (MossProxy.iS(new Object[]{task}, null, changeQuickRedirect, true, 386, new Class[]{RealmTask.class},
                Single.class)) {
            return (Single<RealmResult<T>>) MossProxy.aD(new Object[]{task}, null, changeQuickRedirect, true, 386,
                    new Class[]{RealmTask.class}, Single.class);
        }
        return Single.create((SingleOnSubscribe<RealmResult<T>>) emitter -> {
            if (MossProxy.iS(new Object[]{task, emitter}, null, changeQuickRedirect, true, 391,
                    new Class[]{RealmTask.class, SingleEmitter.class}, void.class)) {
                MossProxy.aD(new Object[]{task, emitter}, null, changeQuickRedirect, true, 391,
                        new Class[]{RealmTask.class, SingleEmitter.class}, void.class);
                return;
            }
            Realm realm;
            if (MossProxy.iS(new Object[0], null, changeQuickRedirect, true, 385, new Class[0], Realm.class)) {
                realm = (Realm) MossProxy.aD(new Object[0], null, changeQuickRedirect, true, 385, new Class[0],
                        Realm.class);
            } else {
                realm = Realm.getDefaultInstance();
            }
            T result;
            // The realm is closed in finally even when the task throws, so the result must not be
            // a live Realm object read after close; plain values or unmanaged copies work.
            try {
                result = task.call(realm);
            } finally {
                realm.close();
            }
            emitter.onSuccess(new RealmResult<>(result));
        }).subscribeOn(defaultScheduler);
    }

    /**
     * Unlike the other two runners, this keeps its realm open across tasks, so a task that throws
     * leaves it open and the next task reuses it.
     */
    @SuppressWarnings("unchecked")
    public static <T> Single<RealmResult<T>> runOnFileDetailRealm(RealmTask<T> task) {
        if (MossProxy.iS(new Object[]{task}, null, changeQuickRedirect, true, 387, new Class[]{RealmTask.class},
                Single.class)) {
            return (Single<RealmResult<T>>) MossProxy.aD(new Object[]{task}, null, changeQuickRedirect, true, 387,
                    new Class[]{RealmTask.class}, Single.class);
        }
        return Single.create((SingleOnSubscribe<RealmResult<T>>) emitter -> {
            if (MossProxy.iS(new Object[]{task, emitter}, null, changeQuickRedirect, true, 390,
                    new Class[]{RealmTask.class, SingleEmitter.class}, void.class)) {
                MossProxy.aD(new Object[]{task, emitter}, null, changeQuickRedirect, true, 390,
                        new Class[]{RealmTask.class, SingleEmitter.class}, void.class);
                return;
            }
            // opened once on the file detail thread and kept open
            if (fileDetailRealm == null) {
                fileDetailRealm = Realm.getInstance(fileDetailConfig);
            }
            T result = task.call(fileDetailRealm);
            emitter.onSuccess(new RealmResult<>(result));
        }).subscribeOn(fileDetailScheduler);
    }

    @SuppressWarnings("unchecked")
    public static <T> Single<RealmResult<T>>runOnTemplateRealm(RealmTask<T> task) {
        if (MossProxy.iS(new Object[]{task}, null, changeQuickRedirect, true, 388, new Class[]{RealmTask.class},
                Single.class)) {
            return (Single<RealmResult<T>>) MossProxy.aD(new Object[]{task}, null, changeQuickRedirect, true, 388,
                    new Class[]{RealmTask.class}, Single.class);
        }
        return Single.create((SingleOnSubscribe<RealmResult<T>>) emitter -> {
            if (MossProxy.iS(new Object[]{task, emitter}, null, changeQuickRedirect, true, 389,
                    new Class[]{RealmTask.class, SingleEmitter.class}, void.class)) {
                MossProxy.aD(new Object[]{task, emitter}, null, changeQuickRedirect, true, 389,
                        new Class[]{RealmTask.class, SingleEmitter.class}, void.class);
                return;
            }
            // Opened and closed per task like the default realm, but from templateConfig. It
            // subscribes on defaultScheduler, so template and default tasks queue together and
            // never overlap.
            Realm realm = Realm.getInstance(templateConfig);
            T result;
            try {
                result = task.call(realm);
            } finally {
                realm.close();
            }
            emitter.onSuccess(new RealmResult<>(result));
        }).subscribeOn(defaultScheduler);
    }

    /**
     * Returns 0 until the file detail realm's compact-on-launch check has run in this process.
     */
    public static long getTotalBytes() {
        return totalBytes;
    }

    public static void setTotalBytes(long totalBytes) {
        DataBaseManager.totalBytes = totalBytes;
    }

    public static long getUsedBytes() {
        return usedBytes;
    }

    public static void setUsedBytes(long usedBytes) {
        DataBaseManager.usedBytes = usedBytes;
    }
}
