/*
 * Keeps three listener registries and a map from cover image id to head image URL, and passes list
 * events on to the registered listeners. On init it reads the cached cover response on the compute
 * scheduler, fills the map on the UI scheduler, then starts a fresh cover preload. If the account
 * is not logged in, that preload waits for a login notification through an observer. The fresh
 * response refills the map and signals onLoadEnd on the UI scheduler, then its image URLs are
 * downloaded into Glide's cache from the IO scheduler. Every subscription is collected in one
 * CompositeDisposable.
 */
package com.evtedor.common_app_lib.serviceimpl;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ListService.DocMetaListener;
import com.evtedor.app.contract.ListService.ListItemListener;
import com.evtedor.app.contract.ListService.ListRefreshListener;
import com.evtedor.app.contract.ListService.SETTING_TYPE;
import com.evtedor.app.contract.ListServiceModule;
import com.evtedor.app.contract.docmeta.ChangeObserver;
import com.evtedor.app.contract.list.bean.BaseListItemBean;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.list.foldercover.beans.CoverResponse;
import com.evtedor.app.list.foldercover.beans.GroupBean;
import com.evtedor.app.list.foldercover.beans.ImageBean;
import com.evtedor.app.list.foldercover.repository.CoverRepository;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.glide.ImageUrl;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ListServiceImpl extends ListServiceModule {

    private static final String TAG = "ListServiceImpl";

    /**
     * Notification loops iterate this list directly, so a callback must not add or remove item
     * listeners while a loop runs, or ArrayList throws ConcurrentModificationException.
     */
    private final List<ListItemListener> refreshListeners = new ArrayList<>();

    private final List<DocMetaListener> docMetaListeners = new ArrayList<>();

    /**
     * A HashSet ignores duplicate registrations by equality, and clear() notifies its members in
     * no fixed order.
     */
    private final Set<ListRefreshListener> dataChangeListeners = new HashSet<>();

    /**
     * Set only by init, and used by preloadImages as the Glide context, so init must run before
     * any preload.
     */
    private Application application;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private CoverRepository coverDataSource;

    /**
     * Written only on the UI thread through fillIdUrlMap, first from the cache and then from the
     * fresh response. A later put for the same id replaces the earlier URL, and the shown code
     * never removes entries.
     */
    private final Map<Long, String> idUrlMap = new HashMap<>();
    // set once a login notification triggered the preload, so the observer can be removed afterwards
    private AtomicBoolean preloadPending = new AtomicBoolean(false);

    @Override
    public void addItemListener(final ListItemListener listener) {
        // The contains check keeps each listener registered once, so a second add does not cause
        // double notifications.
        if (!refreshListeners.contains(listener)) {
            refreshListeners.add(listener);
        }

    }

    @Override
    public void removeItemListener(final ListItemListener listener) {
        refreshListeners.remove(listener);
    }

    @Override
    public void setSetting(@SETTING_TYPE int settingConfig, final String value) {
        AppLogger.logWarning(TAG, "refreshListByConfig()... ");
        for (ListItemListener listener : refreshListeners) {
            // A settingConfig of 1 forwards value to onItemIdChanged, 2 calls onEmpty, and any
            // other value walks the list without notifying anyone.
            if (settingConfig == 1) {
                listener.onItemIdChanged(value);
            } else if (settingConfig == 2) {
                listener.onEmpty();
            }
        }
    }

    @Override
    public void refresh() {
        AppLogger.logWarning(TAG, "refreshListBySync()... ");
        // Only signals onLoadStart to each listener and starts no loading itself.
        for (ListItemListener listener : refreshListeners) {
            listener.onLoadStart();
        }
    }

    /**
     * Either defers until login or subscribes to the repository's cover stream, refreshing the map
     * and listeners before preloading every image URL.
     */
    private void preloadCoverList() {
        final AccountService accountService = this.getService(AccountService.class);
        // 未登录，监听登录状态然后初始化
        if(!accountService.isLogin()) {
            AppLogger.logWarning(TAG, "preloadCoverListAndImg has not login, register login status observer，we will do preload after login");
            accountService.addLoginStatusObserver(loginObserver);
            return;
        } else {
            // The flag is true only when this call came from a login notification, so the observer
            // is removed once after that. When the cache path runs while already logged in,
            // nothing was registered and nothing is removed.
            if(preloadPending.get()) {
                preloadPending.set(false);
                accountService.removeLoginStatusObserver(loginObserver);
            }
        }
        final Flowable<CoverResponse> coverResponseFlowable = coverDataSource.getCover();
        // A null stream means there is nothing to fetch, so no subscription is made.
        if (coverResponseFlowable == null) {
            AppLogger.logInfo(TAG, "preloadCoverListData: coverResponseFlowable is null");
            return;
        }
        final Disposable preloadImageDisposable =
                coverResponseFlowable.observeOn(SchedulerProvider.getUiScheduler())
                        .map(coverResponse -> {
                            fillIdUrlMap(coverResponse);
                            refreshListByData();
                            return coverResponse;
                        })
                        .observeOn(SchedulerProvider.getIoScheduler())
                        .flatMap((Function<CoverResponse, Flowable<List<String>>>) coverResponse -> {
                            AppLogger.logWarning(TAG, "preloadCoverListAndImg success, start preload image");
                            final List<String> urls = getAllImageUrl(coverResponse);
                            return Flowable.just(urls);
                        })
                        .subscribe(this::preloadImages,
                                ListServiceImpl::logPreloadError);
        disposables.add(preloadImageDisposable);
    }



    /**
     * Kept as a single field instance so removeLoginStatusObserver receives the same object that
     * addLoginStatusObserver registered.
     */
    private final AccountService.LoginStatusChangeObserver loginObserver = (account, loginNotify) -> {
        onLoginStatusChanged(account, loginNotify);
    };



    private void onLoginStatusChanged(AccountService.Account account, int loginNotify) {
        // Only notify value 2 starts a preload, and other values are ignored. The flag is set
        // before the call so that preloadCoverList, finding the user logged in, removes this
        // observer.
        if(loginNotify == 2) {
            preloadPending.set(true);
            AppLogger.logWarning(TAG, "received login notify，do cover preload");
            preloadCoverList();
        }
    }

    private void preloadImages(final List<String> urls) throws Exception {
        for (final String url : urls) {
            // Each URL gets its own file request that preload() fetches into Glide's cache without
            // a view target, and a failure for one URL does not stop the others.
            Glide.with(application)
                    .asFile()
                    .load(new ImageUrl(url))
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(@Nullable final GlideException e, final Object model,
                                                    final Target<File> target,
                                                    final boolean isFirstResource) {
                            AppLogger.logInfo(TAG, "cacheImg onLoadFailed: " + url,
                                    e);
                            // Returning false lets Glide continue its default handling after
                            // logging.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final File resource, final Object model,
                                                       final Target<File> target, final DataSource dataSource,
                                                       final boolean isFirstResource) {
                            AppLogger.logDebug(TAG, "cacheImg onResourceReady: " + url);
                            return false;
                        }
                    })
                    .preload();
        }
    }

    private static void logPreloadError(final Throwable throwable) throws Exception {
        AppLogger.logInfo(TAG, "preloadCoverListAndImg failed ", throwable);
    }

    @Override
    public void clear() {
        // Only notifies data-change listeners and modifies no state here.
        for (ListRefreshListener listener : dataChangeListeners) {
            listener.onRefresh2();
        }
    }

    @Override
    public void updateItem(final BaseListItemBean item) {
        AppLogger.logWarning(TAG, "enterMultiSelect");
        for (ListItemListener listener : refreshListeners) {
            listener.onItemUpdated(item);
        }
    }

    @Override
    public void release() {
        AppLogger.logWarning(TAG, "exitMultiSelect");
        // Calls onError on each item listener and does nothing else.
        for (ListItemListener listener : refreshListeners) {
            listener.onError();
        }
    }

    @Override
    public void addRefreshListener(final ListRefreshListener dataChangeListener) {
        // Adding an already present listener has no effect because this is a set.
        dataChangeListeners.add(dataChangeListener);
    }

    @Override
    public void removeRefreshListener(final ListRefreshListener dataChangeListener) {
        dataChangeListeners.remove(dataChangeListener);
    }

    @Override
    public void addDocMetaListener(DocMetaListener docMetaListener) {
        if (!docMetaListeners.contains(docMetaListener)) {
            docMetaListeners.add(docMetaListener);
        }
    }

    @Override
    public void removeDocMetaListener(DocMetaListener docMetaListener) {
        docMetaListeners.remove(docMetaListener);
    }

    @Override
    public void notifyDocMetaChanged(ChangeObserver changeObserver, String serverID) {
        // Forwards both arguments unchanged to each listener in registration order.
        for (DocMetaListener docMetaListener : docMetaListeners) {
            docMetaListener.onDocMetaChanged(changeObserver, serverID);
        }
    }

    @NonNull
    @Override
    public String getItemId(Long index) {
        final String itemId = idUrlMap.get(index);
        // TextUtils.isEmpty treats a missing id (null) and an empty URL alike, so the result is
        // never null and matches @NonNull. For example, an unknown id or an id mapped to "" both
        // return "".
        if (!TextUtils.isEmpty(itemId)) {
            return itemId;
        }
        return "";
    }

    @Override
    public Class<?>[] getDependencies() {
        // Both classes are later fetched with getService, AppDependencies in init and
        // AccountService in preloadCoverList.
        return new Class[]{AppDependencies.class, AccountService.class};
    }

    @Override
    public void init(final Application application) {
        this.application = application;
        // The repository has to exist before loadAndPreloadCoverData, because both the cache read
        // and the preload use it.
        this.coverDataSource = new CoverRepository(getService(AppDependencies.class));
        loadAndPreloadCoverData();
    }

    private void loadAndPreloadCoverData() {
        // Reads the cache on the compute scheduler and delivers the result on the UI scheduler,
        // where the map is filled and the preload started.
        final Disposable loadAndPreloadData = Single
                .create(this::loadCoverFromCache)
                .subscribeOn(
                        SchedulerProvider.getComputeScheduler())
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(this::onCoverFromCache,
                        ListServiceImpl::logError);
        disposables.add(loadAndPreloadData);
    }

    private void loadCoverFromCache(final SingleEmitter<DataBaseManager.RealmResult<CoverResponse>> emitter)
            throws Exception {
        final CoverResponse coverResponse = coverDataSource.getCachedCover();
        // Wrapping lets a null cached cover reach onCoverFromCache, since RxJava 2 Single rejects
        // a null onSuccess value.
        emitter.onSuccess(new DataBaseManager.RealmResult<>(coverResponse));
    }

    private void onCoverFromCache(
            final DataBaseManager.RealmResult<CoverResponse> cachedResult) throws Exception {
        // Filling from cache first lets getItemId answer before the network response arrives. The
        // preload then runs whether or not the cache held anything.
        fillIdUrlMap(cachedResult.getValue());
        preloadCoverList();
    }

    private static void logError(final Throwable error) throws Exception {
        AppLogger.logInfo(TAG, "accept: ", error);
    }

    @UiThread
    private void fillIdUrlMap(CoverResponse response) {
        // A null value here, for example an empty cache, is logged and leaves the map unchanged.
        if (response == null) {
            AppLogger.logError(TAG, "fillIdUrlMap: coverResponse is null");
            return;
        }
        final List<GroupBean> groups = response.getGroups();
        if (groups == null) {
            return;
        }
        for (final GroupBean group : groups) {
            // Null groups, null image lists and null images are skipped rather than failing the
            // whole fill.
            final List<ImageBean> images = group == null ? null : group.getImages();
            if (images == null) {
                continue;
            }
            for (final ImageBean image : images) {
                if (image == null) {
                    continue;
                }
                idUrlMap.put(image.getId(), image.getHeadImgUrl());
            }
        }
    }

    private void refreshListByData() {
        AppLogger.logWarning(TAG, "refreshListByData()... ");
        for (ListItemListener listener : refreshListeners) {
            // Sent after the fresh response has refilled idUrlMap, so listeners reading ids see
            // the new URLs.
            listener.onLoadEnd();
        }
    }

    /**
     * Per image, the round URL comes before the head URL, and null or empty ones are skipped. An
     * image with an empty round URL and head URL h adds only h, and duplicates across images are
     * kept.
     */
    private List<String> getAllImageUrl(final CoverResponse coverResponse) {
        final List<String> urls = new ArrayList<>();
        final List<GroupBean> groups = coverResponse.getGroups();
        if (groups == null) {
            return urls;
        }
        for (final GroupBean group : groups) {
            final List<ImageBean> images = group == null ? null : group.getImages();
            if (images == null) {
                continue;
            }
            for (final ImageBean image : images) {
                if (image == null) {
                    continue;
                }
                final String roundUrl = image.getRoundImgUrl();
                final String headUrl = image.getHeadImgUrl();
                if (!TextUtils.isEmpty(roundUrl)) {
                    urls.add(roundUrl);
                }
                if (!TextUtils.isEmpty(headUrl)) {
                    urls.add(headUrl);
                }
            }
        }
        return urls;
    }

}
