/*
 * Keeps a Realm cache of document templates in step with a server: it pulls the template list over
 * TemplateApi, merges it into local TemplateItem rows, and serves previews, recent and personal
 * lists, and document creation from those rows. Local edits (create, rename, delete, use, view)
 * are written at once as TemplateRecord rows, and uploadLocalData later pushes them in batches and
 * deletes the records it sent. The favorite flag on a TemplateItem marks a row with queued local
 * changes, so mergeLocalItems keeps that row instead of the cloud copy. Every public call except
 * init and getDependencies is annotated @MainThread, and they all share isLoading, isUploading,
 * cachedGroupList and the two lists that init creates, so init must run first.
 */
package com.evtedor.common_app_lib.serviceimpl.template;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.gson.Gson;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.ConnectionService;
import com.evtedor.app.contract.ListService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.docmeta.MetaFieldDefine;
import com.evtedor.app.contract.rnbridge.NativeMessage;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.contract.template.TemplateServiceBase;
import com.evtedor.app.contract.template.bean.CategoryBundle;
import com.evtedor.app.contract.template.bean.CreateDocParam;
import com.evtedor.app.contract.template.bean.CreateFileJSBody;
import com.evtedor.app.contract.template.bean.CreateFileParam;
import com.evtedor.app.contract.template.bean.CreateTemplateParams;
import com.evtedor.app.contract.template.bean.GetDefJSBody;
import com.evtedor.app.contract.template.bean.GetDefParam;
import com.evtedor.app.contract.template.bean.Template;
import com.evtedor.app.contract.template.bean.TemplateEventParam;
import com.evtedor.app.contract.template.bean.TemplateGroupList;
import com.evtedor.app.contract.template.bean.TemplatePreviewParams;
import com.evtedor.app.contract.template.bean.TemplatePreviewResponse;
import com.evtedor.app.contract.template.bean.TemplatecateGory;
import com.evtedor.app.contract.template.bean.UploadResultResponse;
import com.evtedor.app.contract.template.bean.UseTemplateParam;
import com.evtedor.app.database.DataBaseManager;
import com.evtedor.app.database.DataBaseManager.RealmResult;
import com.evtedor.app.database.template.model.TemplateCategory;
import com.evtedor.app.database.template.model.TemplateItem;
import com.evtedor.app.database.template.model.TemplateRecord;
import com.evtedor.app.facade.net.c.NetResponseTransformer;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.ErrorCodeUtil;

import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.single.SingleOnErrorReturn;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * 模板云端服务扩展，用于获取服务端存储的模板数据
 */
public final class TemplateServiceImpl extends TemplateServiceBase {

    /**
     * Handle passed to every MossProxy.iS and MossProxy.aD pair in this class; wherever
     * MossProxy.iS returns true, the method uses or returns what MossProxy.aD gives and skips the
     * body that follows.
     */
    public static IMoss moss;

    /**
     * Holds the TemplateApi looked up through AppDependencies in init; every server request in
     * this class (list, preview, addTemplate, pushTemplateEvent) goes through it and then through
     * NetResponseTransformer.
     */
    private TemplateApi accountService;
    /**
     * Supplies the current doc meta id, which createDocFromTemplate uses as the id of the template
     * it saves.
     */
    private DocMetaService docMetaService;
    private ConnectionService connectionService;
    /**
     * Bridge to the JS side: renderTemplate sends createFile through it and createDocFromTemplate
     * sends getData.
     */
    private RNBridgeService rnBridgeService;
    private ListService listService;

    /**
     * Emitters of getTemplateSummary subscribers waiting for loadData to finish; each one removes
     * itself through its cancellable, and loadData's drain loops depend on that removal to end.
     */
    private ArrayList<SingleEmitter<CategoryBundle>> pendingObservers;
    /**
     * Notified on the UI thread with the recent and personal lists each time
     * getLocalTemplateGroupList reads Realm.
     */
    private List<TemplateService.TemplateListener> localDataListeners;
    /**
     * Last network result whose recommend list was non-empty; loadData answers from it at once,
     * and findTemplate searches its recommend categories before Realm.
     */
    private TemplateGroupList cachedGroupList;

    /**
     * Holds only the loadData subscriptions; the detached sync chains started by the edit methods
     * and by previewTemplate are not added here.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set when loadData starts and cleared on its success or error, so a call during a running
     * load returns at once; emitters added meanwhile are still served by the running load's drain.
     */
    private boolean isLoading = false;
    /**
     * Set when uploadLocalData builds its chain and cleared in its doOnSuccess; while it is set,
     * further calls yield false at once, which loadData treats as nothing uploaded.
     */
    private boolean isUploading = false;

    /**
     * Resolves the services and creates the emitter and listener lists; every other method reads
     * these fields, so this must run before any of them.
     */
    @Override
    public void init(Application application) {
        if (MossProxy.iS(new Object[]{application}, this, moss, false, 7587, new Class[]{Application.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{application}, this, moss, false, 7587, new Class[]{Application.class}, Void.TYPE);
            return;
        }
        this.accountService = this.getService(AppDependencies.class).getService(TemplateApi.class);
        this.docMetaService = this.getService(DocMetaService.class);
        this.connectionService = this.getService(ConnectionService.class);
        this.rnBridgeService = this.getService(RNBridgeService.class);
        this.listService = this.getService(ListService.class);
        this.pendingObservers = new ArrayList<>();
        this.localDataListeners = new ArrayList<>();
    }

    /**
     * Listeners sit in a plain ArrayList touched on the main thread; adding the same listener
     * twice makes it fire twice per change.
     */
    @Override
    @MainThread
    public void addTemplateListener(TemplateService.TemplateListener listener) {
        if (MossProxy.iS(new Object[]{listener}, this, moss, false, 7589, new Class[]{TemplateService.TemplateListener.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{listener}, this, moss, false, 7589, new Class[]{TemplateService.TemplateListener.class}, Void.TYPE);
            return;
        }
        localDataListeners.add(listener);
    }

    /**
     * Produces the group list for the waiting getTemplateSummary emitters. With a cached list it
     * emits the cache at once and starts a detached refresh; without one it uploads queued
     * records, fetches and merges the server list, and re-reads Realm for listeners only when the
     * upload reported false.
     */
    @MainThread
    private void loadData() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7590, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, moss, false, 7590, new Class[0], Void.TYPE);
            return;
        }
        AppLogger.logWarning("TemplateServiceImpl", "loadData isLoading:" + isLoading);
        // A load already in flight will drain pendingObservers, including any emitter just added,
        // so a second chain is not started.
        if (isLoading) {
            return;
        }
        isLoading = true;
        Disposable disposable = Single
                .just(true)
                .flatMap(aBoolean -> {
                    // Cache path: cachedGroupList is passed on unchanged, and the refresh below
                    // runs outside this chain, so its result reaches only the listeners and the
                    // cache, not the current subscribers.
                    if (cachedGroupList != null) {
                        return Single.just(cachedGroupList)
                                .map(templateGroupList -> {
                                    // Upload first so that the server list fetched next already
                                    // reflects local edits, then notify listeners from the merged
                                    // Realm rows; errors here are only logged.
                                    uploadLocalData()
                                            .flatMap(aBoolean1 -> {
                                                return getTemplatesListFromNetwork();
                                            })
                                            .flatMap(templateGroupList1 -> {
                                                return getLocalTemplateGroupList();
                                            })
                                            .subscribe(aBoolean1 -> {
                                                AppLogger.logWarning("TemplateServiceImpl",
                                                        "loadData:uploadLocal and getList succ");
                                            }, throwable -> {
                                                if (!ErrorCodeUtil.isKnownError(throwable)) {
                                                    AppLogger.reportException2(
                                                            "loadData:uploadLocal and getList error",
                                                            throwable);
                                                } else {
                                                    AppLogger.logInfo("TemplateServiceImpl",
                                                            "loadData:uploadLocal and getList error",
                                                            throwable);
                                                }
                                            });
                                    return templateGroupList;
                                });
                    }
                    // No cache: the emitted value is the network list after mergeLocalItems has
                    // written it into Realm.
                    return uploadLocalData()
                            .flatMap(aBoolean1 -> {
                                return getTemplatesListFromNetwork()
                                        .flatMap(categoryList -> {
                                            // When uploadLocalData yields true the local re-read
                                            // is skipped; with false (nothing sent, an upload
                                            // already running, or an upload error turned into
                                            // false) listeners get the fresh Realm lists before
                                            // the emitters get the network list.
                                            if (aBoolean1) {
                                                return Single.just(categoryList);
                                            }
                                            return getLocalTemplateGroupList()
                                                    .map(aBoolean2 -> {
                                                        return categoryList;
                                                    });
                                        });
                            });
                })
                .observeOn(SchedulerProvider.getUiScheduler())
                .subscribe(templateGroupList -> {
                    isLoading = false;
                    AppLogger.logWarning("TemplateServiceImpl", "load data succ");
                    // Built once from the categories and recommend lists and handed to every
                    // waiting emitter.
                    CategoryBundle bundle = new CategoryBundle(templateGroupList.getCategoryList(),
                            templateGroupList.getRecommend());
                    if (MossProxy.iS(new Object[]{bundle}, this, moss, false, 7592, new Class[]{CategoryBundle.class}, Void.TYPE)) {
                        MossProxy.aD(new Object[]{bundle}, this, moss, false, 7592, new Class[]{CategoryBundle.class}, Void.TYPE);
                        return;
                    }
                    // Each onSuccess completes a Single.create emitter, which runs its cancellable
                    // and removes it from pendingObservers, so index 0 holds a new emitter on each
                    // pass and the loop ends when the list is empty.
                    while (pendingObservers.size() > 0) {
                        pendingObservers.get(0).onSuccess(bundle);
                    }
                }, throwable -> {
                    if (!ErrorCodeUtil.isKnownError(throwable)) {
                        AppLogger.reportException2("load data err", throwable);
                    } else {
                        AppLogger.logInfo("TemplateServiceImpl", "load data err", throwable);
                    }
                    // Cleared before the drain, so a getTemplateSummary call made from an error
                    // callback starts a fresh load instead of returning early.
                    isLoading = false;
                    if (MossProxy.iS(new Object[]{throwable}, this, moss, false, 7593, new Class[]{Throwable.class}, Void.TYPE)) {
                        MossProxy.aD(new Object[]{throwable}, this, moss, false, 7593, new Class[]{Throwable.class}, Void.TYPE);
                        return;
                    }
                    // Same drain as on success: onError ends each emitter, whose cancellable then
                    // removes it from the list.
                    while (pendingObservers.size() > 0) {
                        pendingObservers.get(0).onError(throwable);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Starts loadData with no subscriber of its own; the result goes to any pending
     * getTemplateSummary emitters, to listeners and to the cache.
     */
    @Override
    @MainThread
    public void refreshTemplates() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7591, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, moss, false, 7591, new Class[0], Void.TYPE);
            return;
        }
        AppLogger.logWarning("TemplateServiceImpl", "preloadData ");
        loadData();
    }

    /**
     * Fetches the server list on the IO scheduler, takes its first emission, writes it into Realm
     * through mergeWithLocalGroups and delivers it on the UI thread. The list becomes the cache
     * only when its recommend list is non-empty, so an empty or missing recommend keeps the
     * previous cache.
     */
    private Single<TemplateGroupList> getTemplatesListFromNetwork() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7594, new Class[0], Single.class)) {
            return (Single<TemplateGroupList>) MossProxy.aD(new Object[0], this, moss, false, 7594, new Class[0], Single.class);
        }
        AppLogger.logWarning("TemplateServiceImpl", "getTemplatesListFromNetwork ");
        return accountService
                .getTemplateList()
                .compose(new NetResponseTransformer<TemplateGroupList>())
                .subscribeOn(SchedulerProvider.getIoScheduler())
                .firstOrError()
                .flatMap(templateGroupList -> {
                    return mergeWithLocalGroups(templateGroupList);
                })
                .observeOn(SchedulerProvider.getUiScheduler())
                .doOnSuccess(templateGroupList -> {
                    if (templateGroupList.getRecommend() != null && templateGroupList
                            .getRecommend()
                            .size() > 0) {
                        this.cachedGroupList = templateGroupList;
                    }
                });
    }

    /**
     * Each subscription parks its emitter in pendingObservers and calls loadData, so concurrent
     * subscribers share one load; disposing before the result arrives removes the emitter through
     * its cancellable.
     */
    @Override
    @MainThread
    public Single<CategoryBundle> getTemplateSummary() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7595, new Class[0], Single.class)) {
            return (Single<CategoryBundle>) MossProxy.aD(new Object[0], this, moss, false, 7595, new Class[0], Single.class);
        }
        AppLogger.logWarning("TemplateServiceImpl", "begin getTemplatesList");
        return Single.create(emitter -> {
            pendingObservers.add(emitter);
            // Required by loadData's drain loops: both onSuccess and onError end the emitter,
            // which runs this and shrinks the list.
            emitter.setCancellable(() -> pendingObservers.remove(emitter));
            loadData();
        });
    }

    /**
     * Lists TemplateItem rows with a non-zero sortOrder and version 0, newest sortOrder first.
     * recordTemplateUse stamps sortOrder with the current time, so a template just used moves to
     * the front, and deleteTemplate sets version to 1, which hides the row.
     */
    @Override
    @MainThread
    public Single<ArrayList<Template>> getBuiltinTemplates() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7596, new Class[0], Single.class)) {
            return (Single<ArrayList<Template>>) MossProxy.aD(new Object[0], this, moss, false, 7596, new Class[0], Single.class);
        }
        // Filled inside the Realm callback and returned through RealmResult, so callers receive
        // plain Template objects built by toTemplate rather than live Realm rows.
        ArrayList<Template> templates = new ArrayList<>();
        return DataBaseManager.runOnTemplateRealm(realm -> {
            RealmResults<TemplateItem> sysList = realm
                    .where(TemplateItem.class)
                    .notEqualTo("sortOrder", 0L)
                    .equalTo("version", 0)
                    .sort("sortOrder", Sort.DESCENDING)
                    .findAll();
            for (int i = 0; i < sysList.size(); i++) {
                TemplateItem item = sysList.get(i);
                if (item != null) {
                    templates.add(toTemplate(item));
                }
            }
            return templates;
        })
                .map(RealmResult::getValue)
                .observeOn(SchedulerProvider.getUiScheduler());
    }


    /**
     * Lists rows with createdAt equal to 3 and version 0, newest deletedAt first;
     * createDocFromTemplate writes createdAt 3 and the current time into deletedAt, so templates
     * saved locally appear here newest first. fillGroupLists runs the same query for the personal
     * list.
     */
    @Override
    @MainThread
    public Single<ArrayList<Template>> getRecentTemplates() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7597, new Class[0], Single.class)) {
            return (Single<ArrayList<Template>>) MossProxy.aD(new Object[0], this, moss, false, 7597, new Class[0], Single.class);
        }

        ArrayList<Template> templates = new ArrayList<>();
        return DataBaseManager.runOnTemplateRealm(realm -> {
            RealmResults<TemplateItem> userList = realm
                    .where(TemplateItem.class)
                    .equalTo("createdAt", 3)
                    .equalTo("version", 0)
                    .sort("deletedAt", Sort.DESCENDING)
                    .findAll();
            for (int i = 0; i < userList.size(); i++) {
                TemplateItem item = userList.get(i);
                if (item != null) {
                    templates.add(toTemplate(item));
                }
            }
            return templates;
        })
                .map(RealmResult::getValue)
                .observeOn(SchedulerProvider.getUiScheduler());
    }

    /**
     * ArrayList.remove drops the first matching entry only; an unknown listener leaves the list
     * unchanged.
     */
    @Override
    @MainThread
    public void removeTemplateListener(TemplateService.TemplateListener listener) {
        if (MossProxy.iS(new Object[]{listener}, this, moss, false, 7598, new Class[]{TemplateService.TemplateListener.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{listener}, this, moss, false, 7598, new Class[]{TemplateService.TemplateListener.class}, Void.TYPE);
            return;
        }
        localDataListeners.remove(listener);
    }

    /**
     * Returns a preview for uuid, preferring local data. The local preview needs both a
     * TemplateCategory keyed by uuid and a Template from findTemplate; when both exist it is
     * returned and a detached network refresh rewrites the stored category, otherwise the preview
     * is fetched, saved and then returned. Each successful path then records a view before the
     * result is delivered on the UI thread.
     */
    @Override
    @MainThread
    public Single<TemplatePreviewResponse> previewTemplate(String uuid) {
        if (MossProxy.iS(new Object[]{uuid}, this, moss, false, 7599, new Class[]{String.class}, Single.class)) {
            return (Single<TemplatePreviewResponse>) MossProxy.aD(new Object[]{uuid}, this, moss, false, 7599, new Class[]{String.class},
                    Single.class);
        }
        AppLogger.logWarning("TemplateServiceImpl", "begin fetchTemplatePreview");
        return DataBaseManager.runOnTemplateRealm(realm -> {
            if (MossProxy.iS(new Object[]{uuid, realm}, this, moss, false, 7609, new Class[]{String.class, Realm.class},
                    TemplatePreviewResponse.class)) {
                return (TemplatePreviewResponse) MossProxy.aD(new Object[]{uuid, realm}, this, moss, false, 7609,
                        new Class[]{String.class, Realm.class}, TemplatePreviewResponse.class);
            }
            // Stays null unless both lookups succeed; a null value inside RealmResult selects the
            // network path below.
            TemplatePreviewResponse result = null;
            TemplateCategory categoryItem = realm
                    .where(TemplateCategory.class)
                    .equalTo("categoryId", uuid)
                    .findFirst();
            Template template = findTemplate(uuid, realm);
            if (categoryItem != null && template != null) {
                result = new TemplatePreviewResponse();
                // The stored category keeps the view definition in its own field and the main
                // definition in name, which is how savePreviewLocal writes them.
                result.setViewDefinition(MossProxy.iS(new Object[0], categoryItem, TemplateCategory.mossHandle, false, 568,
                        new Class[0], String.class)
                        ? (String) MossProxy.aD(new Object[0], categoryItem, TemplateCategory.mossHandle, false, 568,
                        new Class[0], String.class) : categoryItem.readViewDefinition());
                result.setMainDefinition(categoryItem.readName());
                // Name, remark, use count and source come from the Template found by findTemplate,
                // which may be the cached recommend entry rather than the Realm row.
                result.setName(template.getName());
                result.setRemark(template.getRemark());
                result.setUseCount(template.getUseCount());
                result.setSource(template.getSource());
                // Author name and photo come from the stored category, not from the Template.
                TemplatePreviewResponse.User user = new TemplatePreviewResponse.User();
                user.setName(MossProxy.iS(new Object[0], categoryItem, TemplateCategory.mossHandle, false, 565,
                        new Class[0], String.class)
                        ? (String) MossProxy.aD(new Object[0], categoryItem, TemplateCategory.mossHandle, false, 565,
                        new Class[0], String.class) : categoryItem.readUserName());
                user.setPhoto(MossProxy.iS(new Object[0], categoryItem, TemplateCategory.mossHandle, false, 567,
                        new Class[0], String.class)
                        ? (String) MossProxy.aD(new Object[0], categoryItem, TemplateCategory.mossHandle, false, 567,
                        new Class[0], String.class) : categoryItem.readUserPhoto());
                result.setUser(user);
            }
            return result;
        })
                .observeOn(SchedulerProvider.getSingleScheduler())
                .flatMap(templatePreviewResponseRealmResult -> {
                    if (templatePreviewResponseRealmResult.getValue() != null) {
                        return Single
                                .just(templatePreviewResponseRealmResult.getValue())
                                .map(templatePreviewResponse -> {
                                    // Detached refresh: the local preview is returned without
                                    // waiting, and the fetched response only overwrites the stored
                                    // TemplateCategory for later calls; its failure is logged and
                                    // never reaches the caller.
                                    fetchTemplatePreviewFromNetwork(uuid)
                                            .flatMap(reloadCategory -> {
                                                return saveTemplatePreview(uuid, reloadCategory);
                                            })
                                            .subscribe(aBoolean -> {
                                                AppLogger.logWarning("TemplateServiceImpl", "reloadDef succ");
                                            }, throwable -> {
                                                if (!ErrorCodeUtil.isKnownError(throwable)) {
                                                    AppLogger.reportException2("reloadDef error", throwable);
                                                } else {
                                                    AppLogger.logInfo("TemplateServiceImpl", "reloadDef error",
                                                            throwable);
                                                }
                                            });
                                    return templatePreviewResponse;
                                });
                    } else {
                        TemplatePreviewParams params = new TemplatePreviewParams();
                        params.setUuid(uuid);
                        return fetchTemplatePreviewFromNetwork(uuid)
                                .flatMap(res -> {
                                    // On this path the preview is saved before it is returned, so
                                    // a save error fails the whole call.
                                    return saveTemplatePreview(uuid, res)
                                            .map(aBoolean -> {
                                                return res;
                                            });
                                });
                    }
                })
                .flatMap(templatePreviewResponse -> {
                    // The view is recorded on both paths after the preview is ready; a Realm error
                    // while recording fails the call.
                    return recordViewRecord(uuid)
                            .map(aBoolean -> {
                                return templatePreviewResponse;
                            });
                })
                .observeOn(SchedulerProvider.getUiScheduler())
                .doOnSuccess(templatePreviewResponse -> {
                    AppLogger.logWarning("TemplateServiceImpl", " fetchTemplatePreview suc");
                })
                .doOnError(throwable -> {
                    if (!ErrorCodeUtil.isKnownError(throwable)) {
                        AppLogger.reportException2("fetchTemplatePreview error", throwable);
                    } else {
                        AppLogger.logInfo("TemplateServiceImpl", "fetchTemplatePreview error", throwable);
                    }
                });
    }

    /**
     * Counts a view locally and queues it for upload. syncedAt on the matching TemplateItem goes
     * up by one, and a view record with a random recordId is written with no operationDetail, so
     * collectPendingEvents sends it with count 1. A uuid with no TemplateItem still gets the
     * record; the two writes are separate transactions and the result is true unless Realm throws.
     */
    private Single<Boolean> recordViewRecord(String uuid) {
        if (MossProxy.iS(new Object[]{uuid}, this, moss, false, 7625, new Class[]{String.class}, Single.class)) {
            return (Single<Boolean>) MossProxy.aD(new Object[]{uuid}, this, moss, false, 7625,
                    new Class[]{String.class}, Single.class);
        }
        return DataBaseManager.runOnTemplateRealm(realm -> {
            if (MossProxy.iS(new Object[]{uuid, realm}, this, moss, false, 7620, new Class[]{String.class, Realm.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{uuid, realm}, this, moss, false, 7620, new Class[]{String.class, Realm.class}, Void.TYPE);
            } else {
                TemplateItem templateItem = realm
                        .where(TemplateItem.class)
                        .equalTo("itemId", uuid)
                        .findFirst();
                if (templateItem != null) {
                    realm.executeTransaction(realm1 -> {
                        incrementSyncedCount(templateItem, realm1);
                    });
                }
            }
            if (MossProxy.iS(new Object[]{uuid, realm}, this, moss, false, 7622, new Class[]{String.class, Realm.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{uuid, realm}, this, moss, false, 7622, new Class[]{String.class, Realm.class}, Void.TYPE);
            } else {
                TemplateRecord waitingRecord = new TemplateRecord();
                waitingRecord.writeOperationTime(System.currentTimeMillis());
                waitingRecord.writeItemId(uuid);
                waitingRecord.writeOperationType("view");
                waitingRecord.writeRecordId(UUID.randomUUID().toString());
                realm.executeTransaction(realm1 -> {
                    saveRecord(waitingRecord, realm1);
                });
            }
            return true;
        })
                .map(RealmResult::getValue);
    }

    /**
     * Writes the response into a TemplateCategory keyed by uuid on the template Realm;
     * savePreviewLocal does the field mapping.
     */
    private Single<Boolean> saveTemplatePreview(String uuid, TemplatePreviewResponse response) {
        if (MossProxy.iS(new Object[]{uuid, response}, this, moss, false, 7624, new Class[]{String.class, TemplatePreviewResponse.class},
                Single.class)) {
            return (Single<Boolean>) MossProxy.aD(new Object[]{uuid, response}, this, moss, false, 7624,
                    new Class[]{String.class, TemplatePreviewResponse.class}, Single.class);
        }
        return DataBaseManager.runOnTemplateRealm(realm -> {
            return savePreviewLocal(uuid, response, realm);
        })
                .map(RealmResult::getValue);
    }

    /**
     * One preview request for uuid on the IO scheduler; firstOrError fails the Single if the
     * transformed stream ends without an item.
     */
    private Single<TemplatePreviewResponse> fetchTemplatePreviewFromNetwork(String uuid) {
        if (MossProxy.iS(new Object[]{uuid}, this, moss, false, 7611, new Class[]{String.class}, Single.class)) {
            return (Single<TemplatePreviewResponse>) MossProxy.aD(new Object[]{uuid}, this, moss, false, 7611, new Class[]{String.class}, Single.class);
        }
        TemplatePreviewParams params = new TemplatePreviewParams();
        params.setUuid(uuid);
        return accountService
                .previewTemplate(params)
                .compose(new NetResponseTransformer<TemplatePreviewResponse>())
                .subscribeOn(SchedulerProvider.getIoScheduler())
                .firstOrError();
    }

    /**
     * Creates a document from template uuid under parentId with docTitle and yields the new doc
     * meta id. Steps run in order: read the stored definition, ask the JS side to createFile from
     * it, create the doc meta, record the use in Realm, then start a detached sync. A missing
     * definition fails the call before any file is created.
     */
    @Override
    @MainThread
    public Single<String> renderTemplate(String uuid, String parentId, String docTitle) {
        if (MossProxy.iS(new Object[]{uuid, parentId, docTitle}, this, moss, false, 7600, new Class[]{String.class, String.class, String.class}, Single.class)) {
            return (Single<String>) MossProxy.aD(new Object[]{uuid, parentId, docTitle}, this, moss, false, 7600, new Class[]{String.class, String.class, String.class}, Single.class);
        }
        AppLogger.logWarning("TemplateServiceImpl", "begin createDocByTemplate");
        Single<RealmResult<String>> createStyleStepList;
        if (MossProxy.iS(new Object[]{uuid}, this, moss, false, 7610, new Class[]{String.class}, Single.class)) {
            createStyleStepList = (Single<RealmResult<String>>) MossProxy.aD(new Object[]{uuid}, this, moss, false, 7610,
                    new Class[]{String.class}, Single.class);
        } else {
            createStyleStepList = DataBaseManager.runOnTemplateRealm(realm -> {
                TemplateCategory data = realm
                        .where(TemplateCategory.class)
                        .equalTo("categoryId", uuid)
                        .findFirst();
                String definition;
                if (data != null) {
                    // The category name holds the main definition, written by savePreviewLocal
                    // after a preview or by createDocFromTemplate for a local template; without
                    // one of those the lookup yields null.
                    definition = data.readName();
                } else {
                    definition = null;
                }
                return definition;
            });
        }

        return createStyleStepList
                .map(result -> {
                    String def = result.getValue();
                    // A null definition becomes an error on this Single, since createFile has
                    // nothing to build from.
                    if (def == null) {
                        AppLogger.logFatal("TemplateServiceImpl", "createDocByTemplate def is null");
                        throw new NullPointerException("createDocByTemplate def is null");
                    }
                    return new CreateFileParam(def);
                })
                .flatMap(createFileParam -> {
                    return DataBaseManager
                            .runOnTemplateRealm(realm -> {
                                // Looked up only for recordTemplateUse; a null result is logged,
                                // creation still goes ahead, and then only the use record is
                                // written with no TemplateItem touched.
                                Template createTarget = findTemplate(uuid, realm);
                                if (createTarget == null) {
                                    AppLogger.logError("TemplateServiceImpl",
                                "createDocByTemplate Template is null");
                                }
                                return createTarget;
                            })
                            .flatMap(data -> {
                                Template template = data.getValue();
                                // The JS side answers createFile with the new file's id;
                                // firstOrError takes the first answer and fails if there is none.
                                return rnBridgeService
                                        .requestMessage(new NativeMessage<>("createFile", createFileParam),
                                                CreateFileJSBody.class)
                                        .firstOrError()
                                        .map(response -> {
                                            // Wraps parentId, docTitle and the returned fileId for
                                            // the createDocMeta call below.
                                            return new CreateDocParam(parentId, docTitle, response.fileId);
                                        })
                                        .flatMap(res -> {
                                            DocMetaService docMeta = getService(DocMetaService.class);
                                            // Creates a doc meta of type document for the new
                                            // file; the id it yields is what the caller finally
                                            // receives.
                                            return docMeta.createDocMeta(
                                                    "document",
                                                    res.getFileId(),
                                                    res.getDocName(),
                                                    res.getFolderId(),
                                                    MetaFieldDefine.DocCreateType.Companion.getMaxValue());
                                        })
                                        .flatMap(metaDocId -> {
                                            // recordTemplateUse returns metaDocId unchanged, so
                                            // that id keeps flowing through the chain after the
                                            // Realm writes.
                                            return DataBaseManager.runOnTemplateRealm(realm -> {
                                                return recordTemplateUse(template, uuid, metaDocId, realm);
                                            });
                                        })
                                        .map(realmResult -> {
                                            // Detached sync started after success: notify
                                            // listeners from Realm, upload queued records, fetch
                                            // and merge the server list, then notify again. It is
                                            // tied neither to the returned Single nor to
                                            // disposables, and its errors are only logged.
                                            getLocalTemplateGroupList()
                                                    .flatMap(aBoolean -> {
                                                        return uploadLocalData();
                                                    })
                                                    .flatMap(aBoolean -> {
                                                        return getTemplatesListFromNetwork();
                                                    })
                                                    .flatMap(templateGroupList -> {
                                                        return getLocalTemplateGroupList();
                                                    })
                                                    .subscribe(aBoolean -> {
                                                        AppLogger.logWarning("TemplateServiceImpl",
                                                                "createDocByTemplate:uploadLocal and getList succ");
                                                    }, throwable -> {
                                                        if (!ErrorCodeUtil.isKnownError(throwable)) {
                                                            AppLogger.reportException2(
                                                                    "createDocByTemplate:uploadLocal and getList error",
                                                                    throwable);
                                                        } else {
                                                            AppLogger.logInfo("TemplateServiceImpl",
                                                                    "createDocByTemplate:uploadLocal and getList error",
                                                                    throwable);
                                                        }
                                                    });
                                            return realmResult.getValue();
                                        });
                            });
                })
                .observeOn(SchedulerProvider.getUiScheduler())
                .doOnSuccess(s -> {
                    AppLogger.logWarning("TemplateServiceImpl", " createDocByTemplate suc");
                })
                .doOnError(throwable -> {
                    if (!ErrorCodeUtil.isKnownError(throwable)) {
                        AppLogger.reportException2("createDocByTemplate error", throwable);
                    } else {
                        AppLogger.logInfo("TemplateServiceImpl", "createDocByTemplate error", throwable);
                    }
                });
    }

    /**
     * Saves the current document as a new personal template and yields its id. The JS side
     * supplies the content for uuid while docMetaService supplies the current doc meta id, which
     * becomes the template's id; def is stored as the name and the account's name and photo as the
     * author. Category, item and create record are written in one transaction, then a detached
     * sync uploads them.
     */
    @Override
    @MainThread
    public Single<String> createDocFromTemplate(String uuid, String def, AccountService.Account account) {
        if (MossProxy.iS(new Object[]{uuid, def, account}, this, moss, false, 7602, new Class[]{String.class, String.class, AccountService.Account.class},
                Single.class)) {
            return (Single<String>) MossProxy.aD(new Object[]{uuid, def, account}, this, moss, false, 7602, new Class[]{String.class, String.class, AccountService.Account.class}, Single.class);
        }
        AppLogger.logWarning("TemplateServiceImpl", "begin createTemplate");
        // GetDefParam carries uuid to the JS getData handler, whose content becomes the stored
        // definition of the new template.
        NativeMessage message = new NativeMessage<>("getData", new GetDefParam(uuid));
        return Single
                .zip(rnBridgeService.requestMessage(message, GetDefJSBody.class).firstOrError(),
                        docMetaService.getCurrentDocMetaId(),
                        (data, categoryId) -> {
                            TemplateCategory newItem = null;
                            // An empty or null id fails the zip with NullPointerException, so
                            // nothing is written.
                            if (!TextUtils.isEmpty(categoryId)) {
                                newItem = new TemplateCategory();
                                // A null account is reported but does not stop the save; the
                                // category is then stored without author fields.
                                if (account != null) {
                                    // Author name and photo go to coverImage and sortKey, the same
                                    // fields savePreviewLocal fills from a server preview's user.
                                    newItem.writeCoverImage(account.name);
                                    newItem.writeSortKey(account.photo);
                                } else {
                                    AppLogger.reportException2("createTemplate account == null",
                                            new NullPointerException("account == null"));
                                }

                                newItem.writeName(data.content);
                                newItem.writeCategoryId(categoryId);
                            } else {
                                throw new NullPointerException("getNewId null");
                            }
                            return newItem;
                        })
                .flatMap(newItem -> {
                    return DataBaseManager.runOnTemplateRealm(realm -> {
                        // favorite true marks the row as changed so mergeLocalItems keeps it;
                        // createdAt 3 and deletedAt set to now place it first in the personal
                        // query.
                        TemplateItem item = new TemplateItem();
                        item.writeFavorite(true);
                        // def goes into imgFullPath, the field toTemplate reads back as the
                        // template name.
                        item.writeImgFullPath(def);
                        item.writeItemId(newItem.readCategoryId());
                        item.writeCreatedAt(3L);
                        item.writeDeletedAt(System.currentTimeMillis());
                        TemplateRecord record = new TemplateRecord();
                        record.writeOperationTime(System.currentTimeMillis());
                        record.writeItemId(newItem.readCategoryId());
                        record.writeOperationType("create");
                        record.writeRecordId(UUID.randomUUID().toString());
                        // One transaction for all three, so collectCreateRecords, which needs the
                        // item, and toCreateTemplate, which needs the category, find both
                        // alongside the create record.
                        realm.executeTransaction(realm1 -> {
                            realm1.copyToRealmOrUpdate(newItem);
                            realm1.copyToRealmOrUpdate(item);
                            realm1.copyToRealmOrUpdate(record);
                        });
                        return newItem.readCategoryId();
                    });
                })
                .map(res -> {
                    // Same detached sync as after renderTemplate; the create record written above
                    // is what uploadLocalData sends in it.
                    getLocalTemplateGroupList()
                            .flatMap(aBoolean -> {
                                return uploadLocalData();
                            })
                            .flatMap(aBoolean -> {
                                return getTemplatesListFromNetwork();
                            })
                            .flatMap(templateGroupList -> {
                                return getLocalTemplateGroupList();
                            })
                            .subscribe(aBoolean -> {
                                AppLogger.logWarning("TemplateServiceImpl",
                                        "createTemplate:uploadLocal and getList succ");
                            }, throwable -> {
                                if (!ErrorCodeUtil.isKnownError(throwable)) {
                                    AppLogger.reportException2(
                                            "createTemplate:uploadLocal and getList error",
                                            throwable);
                                } else {
                                    AppLogger.logInfo("TemplateServiceImpl",
                                            "createTemplate:uploadLocal and getList error",
                                            throwable);
                                }
                            });
                    return res.getValue();
                })
                .observeOn(SchedulerProvider.getUiScheduler())
                .doOnSuccess(s -> {
                    AppLogger.logWarning("TemplateServiceImpl", " createTemplate suc");
                })
                .doOnError(throwable -> {
                    if (!ErrorCodeUtil.isKnownError(throwable)) {
                        AppLogger.reportException2("createTemplate error", throwable);
                    } else {
                        AppLogger.logInfo("TemplateServiceImpl", "createTemplate error", throwable);
                    }
                });

    }

    /**
     * Writes name into the item's imgFullPath, the field toTemplate reads as the name, marks the
     * row changed and queues a rename record carrying the new name. Yields true, or an error when
     * no row has that itemId.
     */
    @Override
    @MainThread
    public Single<Boolean> checkTemplateName(String uuid, String name) {
        if (MossProxy.iS(new Object[]{uuid, name}, this, moss, false, 7603, new Class[]{String.class, String.class}, Single.class)) {
            return (Single<Boolean>) MossProxy.aD(new Object[]{uuid, name}, this, moss, false, 7603, new Class[]{String.class, String.class},
                    Single.class);
        }
        AppLogger.logWarning("TemplateServiceImpl", "begin rename");
        return DataBaseManager.runOnTemplateRealm(realm -> {
            TemplateItem item = realm
                    .where(TemplateItem.class)
                    .equalTo("itemId", uuid)
                    .findFirst();
            if (item == null) {
                throw new NullPointerException("rename local not exist template:" + uuid);
            }
            realm.executeTransaction(realm1 -> {
                item.writeImgFullPath(name);
                // favorite true keeps the renamed row from being replaced by the server copy until
                // syncTemplateFlags recomputes it after the rename record is gone.
                item.writeFavorite(true);
            });
            TemplateRecord record = new TemplateRecord();
            record.writeOperationTime(System.currentTimeMillis());
            record.writeItemId(uuid);
            record.writeOperationType("rename");
            record.writeOperationDetail(name);
            record.writeRecordId(UUID.randomUUID().toString());
            realm.executeTransaction(realm1 -> {
                realm1.copyToRealmOrUpdate(record);
            });
            return true;
        })
                .observeOn(SchedulerProvider.getUiScheduler())
                .map(realmResult -> {
                    // The rename record is pushed by this detached sync; the caller's true does
                    // not wait for it.
                    getLocalTemplateGroupList()
                            .flatMap(aBoolean -> {
                                return uploadLocalData();
                            })
                            .flatMap(aBoolean -> {
                                return getTemplatesListFromNetwork();
                            })
                            .flatMap(templateGroupList -> {
                                return getLocalTemplateGroupList();
                            })
                            .subscribe(aBoolean -> {
                                AppLogger.logWarning("TemplateServiceImpl",
                                        "rename:uploadLocal and getList succ");
                            }, throwable -> {
                                if (!ErrorCodeUtil.isKnownError(throwable)) {
                                    AppLogger.reportException2(
                                            "rename:uploadLocal and getList error",
                                            throwable);
                                } else {
                                    AppLogger.logInfo("TemplateServiceImpl",
                                            "rename:uploadLocal and getList error",
                                            throwable);
                                }
                            });
                    return realmResult.getValue();
                })
                .doOnSuccess(aBoolean -> {
                    AppLogger.logWarning("TemplateServiceImpl", " rename suc");
                })
                .doOnError(throwable -> {
                    if (!ErrorCodeUtil.isKnownError(throwable)) {
                        AppLogger.reportException2("rename error", throwable);
                    } else {
                        AppLogger.logInfo("TemplateServiceImpl", "rename error", throwable);
                    }
                });
    }

    /**
     * Soft-deletes uuid in one transaction: version becomes 1, which both list queries exclude,
     * favorite marks the row changed, and a delete record is queued. A missing row throws inside
     * the transaction, which fails the Single.
     */
    @Override
    @MainThread
    public Single<Boolean> deleteTemplate(String uuid) {
        if (MossProxy.iS(new Object[]{uuid}, this, moss, false, 7604, new Class[]{String.class}, Single.class)) {
            return (Single<Boolean>) MossProxy.aD(new Object[]{uuid}, this, moss, false, 7604, new Class[]{String.class}, Single.class);
        }
        AppLogger.logWarning("TemplateServiceImpl", "begin delete");
        return DataBaseManager.runOnTemplateRealm(realm -> {
            realm.executeTransaction(realm1 -> {
                TemplateItem item = realm1
                        .where(TemplateItem.class)
                        .equalTo("itemId", uuid)
                        .findFirst();
                if (item == null) {
                    throw new NullPointerException("delete local not exist template:" + uuid);
                }
                item.writeVersion(1L);
                item.writeFavorite(true);
                TemplateRecord record = new TemplateRecord();
                record.writeOperationTime(System.currentTimeMillis());
                record.writeItemId(uuid);
                record.writeOperationType("delete");
                record.writeRecordId(UUID.randomUUID().toString());
                realm1.copyToRealmOrUpdate(record);
            });
            return true;
        })
                .observeOn(SchedulerProvider.getUiScheduler())
                .map(realmResult -> {
                    // The delete record goes out through this detached sync; the row is already
                    // hidden from both list queries by version 1.
                    getLocalTemplateGroupList()
                            .flatMap(aBoolean -> {
                                return uploadLocalData();
                            })
                            .flatMap(aBoolean -> {
                                return getTemplatesListFromNetwork();
                            })
                            .flatMap(templateGroupList -> {
                                return getLocalTemplateGroupList();
                            })
                            .subscribe(aBoolean -> {
                                AppLogger.logWarning("TemplateServiceImpl",
                                        "delete:uploadLocal and getList succ");
                            }, throwable -> {
                                if (!ErrorCodeUtil.isKnownError(throwable)) {
                                    AppLogger.reportException2(
                                            "delete:uploadLocal and getList error",
                                            throwable);
                                } else {
                                    AppLogger.logInfo("TemplateServiceImpl",
                                            "delete:uploadLocal and getList error",
                                            throwable);
                                }
                            });
                    return realmResult.getValue();
                })
                .doOnSuccess(aBoolean -> {
                    AppLogger.logWarning("TemplateServiceImpl", " delete suc");
                }).doOnError(throwable -> {
                    if (!ErrorCodeUtil.isKnownError(throwable)) {
                        AppLogger.reportException2("delete error", throwable);
                    } else {
                        AppLogger.logInfo("TemplateServiceImpl", "delete error", throwable);
                    }
                });
    }

    /**
     * Runs mergeLocalItems on the template Realm and passes the cloud list through unchanged.
     */
    private Single<TemplateGroupList> mergeWithLocalGroups(TemplateGroupList cloudCategoryList) {
        if (MossProxy.iS(new Object[]{cloudCategoryList}, this, moss, false, 7605, new Class[]{TemplateGroupList.class},
                Single.class)) {
            return (Single<TemplateGroupList>) MossProxy.aD(new Object[]{cloudCategoryList}, this, moss, false, 7605,
                    new Class[]{TemplateGroupList.class}, Single.class);
        }
        return DataBaseManager.runOnTemplateRealm(realm -> {
            return mergeLocalItems(cloudCategoryList, realm);
        })
                .map(RealmResult::getValue);
    }

    /**
     * Replaces unchanged local rows with the cloud personal and recent templates while keeping
     * rows that carry local changes. Example: local rows A (favorite) and B (not favorite) with
     * cloud personal [A, C] and recent [D]: B is deleted, A stays as it is, and C and D are
     * inserted. Both cloud lists must be non-null, since they are iterated without a check; the
     * recommend list is not written to Realm.
     */
    private TemplateGroupList mergeLocalItems(TemplateGroupList cloudCategoryList, Realm realm) {
        if (MossProxy.iS(new Object[]{cloudCategoryList, realm}, this, moss, false, 7658, new Class[]{TemplateGroupList.class, Realm.class},
                TemplateGroupList.class)) {
            return (TemplateGroupList) MossProxy.aD(new Object[]{cloudCategoryList, realm}, this, moss, false, 7658,
                    new Class[]{TemplateGroupList.class, Realm.class}, TemplateGroupList.class);
        }
        realm.executeTransaction(realm1 -> {
            // Items without local changes are replaced by the cloud copies below
            realm1
                    .where(TemplateItem.class)
                    .notEqualTo("favorite", Boolean.TRUE)
                    .findAll()
                    .deleteAllFromRealm();
            RealmResults<TemplateItem> changedItems = realm1
                    .where(TemplateItem.class)
                    .equalTo("favorite", Boolean.TRUE)
                    .findAll();
            // Ids of changed rows; a cloud template with one of these uuids is skipped so the
            // local edit survives.
            HashSet<String> changedItemsSet = new HashSet<>();
            for (int i = 0; i < changedItems.size(); i++) {
                TemplateItem item = changedItems.get(i);
                if (item != null) {
                    changedItemsSet.add(item.readItemId());
                }
            }
            List<TemplateItem> insertTempList = new ArrayList<>();
            List<Template> cloudPersonalList = cloudCategoryList.getPersonal();
            for (int i = 0; i < cloudPersonalList.size(); i++) {
                Template template = cloudPersonalList.get(i);
                if (!changedItemsSet.contains(template.getUuid())) {
                    TemplateItem item = toTemplateItem(template);
                    insertTempList.add(item);
                }
            }
            List<Template> cloudUserList = cloudCategoryList.getRecent();
            for (int i = 0; i < cloudUserList.size(); i++) {
                Template template = cloudUserList.get(i);
                if (!changedItemsSet.contains(template.getUuid())) {
                    TemplateItem item = toTemplateItem(template);
                    insertTempList.add(item);
                }
            }
            // Runs in the same transaction as the delete above, so readers never see the table
            // stripped of cloud rows before the new ones arrive.
            realm1.insertOrUpdate(insertTempList);
        });
        // Returns the input object unchanged; the Realm rows are the only output of the merge.
        return cloudCategoryList;
    }

    /**
     * Rebuilds the recent and personal lists of cloudCategoryList from Realm, using the same two
     * queries as getBuiltinTemplates and getRecentTemplates; lists it held before are replaced,
     * other fields are left as they were.
     */
    private TemplateGroupList fillGroupLists(TemplateGroupList cloudCategoryList, Realm realm) {
        if (MossProxy.iS(new Object[]{cloudCategoryList, realm}, this, moss, false, 7657, new Class[]{TemplateGroupList.class, Realm.class},
                TemplateGroupList.class)) {
            return (TemplateGroupList) MossProxy.aD(new Object[]{cloudCategoryList, realm}, this, moss, false, 7657,
                    new Class[]{TemplateGroupList.class, Realm.class}, TemplateGroupList.class);
        }
        RealmResults<TemplateItem> sysList = realm
                .where(TemplateItem.class)
                .notEqualTo("sortOrder", 0L)
                .equalTo("version", 0)
                .sort("sortOrder", Sort.DESCENDING)
                .findAll();
        cloudCategoryList.setRecent(new ArrayList<>());
        for (int i = 0; i < sysList.size(); i++) {
            TemplateItem item = sysList.get(i);
            if (item != null) {
                cloudCategoryList.getRecent().add(toTemplate(item));
            }
        }
        RealmResults<TemplateItem> userList = realm
                .where(TemplateItem.class)
                .equalTo("createdAt", 3)
                .equalTo("version", 0)
                .sort("deletedAt", Sort.DESCENDING)
                .findAll();
        cloudCategoryList.setPersonal(new ArrayList<>());
        for (int i = 0; i < userList.size(); i++) {
            TemplateItem item = userList.get(i);
            if (item != null) {
                cloudCategoryList.getPersonal().add(toTemplate(item));
            }
        }
        return cloudCategoryList;
    }

    /**
     * Looks for uuid first among the cached recommend categories, then in Realm, and returns null
     * when neither has it. The break leaves only the inner loop, so when several categories hold
     * the uuid the one found last is kept; a cache hit skips Realm entirely.
     */
    private Template findTemplate(String uuid, Realm realm) {
        if (MossProxy.iS(new Object[]{uuid, realm}, this, moss, false, 7608, new Class[]{String.class, Realm.class}, Template.class)) {
            return (Template) MossProxy.aD(new Object[]{uuid, realm}, this, moss, false, 7608, new Class[]{String.class, Realm.class},
                    Template.class);
        }
        Template template = null;
        if (this.cachedGroupList != null) {
            ArrayList<TemplatecateGory> recommendList = cachedGroupList.getRecommend();
            if (recommendList != null) {
                for (int i = 0; i < recommendList.size(); i++) {
                    TemplatecateGory cateGory = recommendList.get(i);
                    ArrayList<Template> items = cateGory.getItems();
                    if (items != null) {
                        for (int j = 0; j < items.size(); j++) {
                            Template sysItem = items.get(j);
                            if (TextUtils.equals(sysItem.getUuid(), uuid)) {
                                template = sysItem;
                                break;
                            }
                        }

                    }
                }
            }
        }
        if (template == null) {
            if (MossProxy.iS(new Object[]{uuid, realm}, this, moss, false, 7607, new Class[]{String.class, Realm.class},
                    Template.class)) {
                template = (Template) MossProxy.aD(new Object[]{uuid, realm}, this, moss, false, 7607,
                        new Class[]{String.class, Realm.class}, Template.class);
            } else {
                TemplateItem item = realm
                        .where(TemplateItem.class)
                        .equalTo("itemId", uuid)
                        .findFirst();
                if (item != null) {
                    template = toTemplate(item);
                }
            }
        }
        return template;
    }

    /**
     * Marks template as used and queues a use record. An existing row gets updatedAt plus one and
     * sortOrder set to now; otherwise the template is converted and saved with the same bump. The
     * record's detail is UseTemplateParam as JSON, which collectPendingEvents parses back into an
     * addUserTemplateRecord event. Returns metaDocId so the caller's chain keeps it.
     */
    private String recordTemplateUse(Template template, String uuid, String metaDocId, Realm realm) {
        if (MossProxy.iS(new Object[]{template, uuid, metaDocId, realm}, this, moss, false, 7704,
                new Class[]{Template.class, String.class, String.class, Realm.class}, String.class)) {
            return (String) MossProxy.aD(new Object[]{template, uuid, metaDocId, realm}, this, moss, false, 7704,
                    new Class[]{Template.class, String.class, String.class, Realm.class}, String.class);
        }
        if (template != null) {
            if (MossProxy.iS(new Object[]{template, realm}, this, moss, false, 7621, new Class[]{Template.class, Realm.class},
                    Void.TYPE)) {
                MossProxy.aD(new Object[]{template, realm}, this, moss, false, 7621, new Class[]{Template.class, Realm.class},
                        Void.TYPE);
            } else {
                TemplateItem item = realm
                        .where(TemplateItem.class)
                        .equalTo("itemId", template.getUuid())
                        .findFirst();
                if (item != null) {
                    realm.executeTransaction(realm1 -> {
                        touchTemplateItem(item, realm1);
                    });
                } else {
                    TemplateItem target = toTemplateItem(template);
                    realm.executeTransaction(realm1 -> {
                        touchAndSaveTemplateItem(target, realm1);
                    });
                }
            }
        }
        if (MossProxy.iS(new Object[]{uuid, realm, metaDocId}, this, moss, false, 7623,
                new Class[]{String.class, Realm.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{uuid, realm, metaDocId}, this, moss, false, 7623,
                    new Class[]{String.class, Realm.class, String.class}, Void.TYPE);
        } else {
            TemplateRecord record = new TemplateRecord();
            record.writeOperationTime(System.currentTimeMillis());
            record.writeItemId(uuid);
            record.writeOperationType("use");
            record.writeRecordId(UUID.randomUUID().toString());
            UseTemplateParam useTemplateParam = new UseTemplateParam();
            useTemplateParam.templateUuid = uuid;
            useTemplateParam.docId = metaDocId;
            useTemplateParam.createTime = System.currentTimeMillis();
            // The JSON holds templateUuid, docId and createTime, so the record keeps the link to
            // the new document until upload.
            String operationDetail = new Gson().toJson(useTemplateParam);
            record.writeOperationDetail(operationDetail);
            realm.executeTransaction(realm1 -> {
                persistRecord(record, realm1);
            });
        }
        return metaDocId;
    }

    /**
     * Reads the recent and personal lists from Realm and passes them to every listener on the UI
     * thread; the Boolean it yields is true whenever the read succeeds and carries no data.
     */
    private Single<Boolean> getLocalTemplateGroupList() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7613, new Class[0], Single.class)) {
            return (Single<Boolean>) MossProxy.aD(new Object[0], this, moss, false, 7613, new Class[0], Single.class);
        }
        Single<TemplateGroupList> localStep;
        if (MossProxy.iS(new Object[0], this, moss, false, 7606, new Class[0], Single.class)) {
            localStep = (Single<TemplateGroupList>) MossProxy.aD(new Object[0], this, moss, false, 7606, new Class[0], Single.class);
        } else {
            // A fresh TemplateGroupList on each call, so listeners never receive lists left over
            // from an earlier read.
            TemplateGroupList result = new TemplateGroupList();
            localStep = DataBaseManager
                    .runOnTemplateRealm(realm -> {
                        return fillGroupLists(result, realm);
                    })
                    .map(RealmResult::getValue);
        }
        return localStep
                .observeOn(SchedulerProvider.getUiScheduler())
                .map(list -> {
                    if (MossProxy.iS(new Object[]{list}, this, moss, false, 7601, new Class[]{TemplateGroupList.class}, Void.TYPE)) {
                        MossProxy.aD(new Object[]{list}, this, moss, false, 7601, new Class[]{TemplateGroupList.class}, Void.TYPE);
                        return true;
                    }
                    AppLogger.logWarning("TemplateServiceImpl", "notifyLocalDataChanged");
                    if (this.localDataListeners != null) {
                        for (TemplateService.TemplateListener listener : localDataListeners) {
                            // Listeners get the recent list, rows ordered by sortOrder, and the
                            // personal list, rows ordered by deletedAt.
                            listener.onTemplatesChanged(list.getRecent(), list.getPersonal());
                        }
                    }
                    return true;
                });
    }

    /**
     * Pushes queued local records in two steps, create records first and then all other event
     * types, and resyncs the favorite flags if either step sent something. The result is the event
     * step's Boolean; any error in the chain becomes false, and isUploading is cleared when the
     * result arrives on the UI thread.
     */
    @MainThread
    private Single<Boolean> uploadLocalData() {
        if (MossProxy.iS(new Object[0], this, moss, false, 7612, new Class[0], Single.class)) {
            return (Single<Boolean>) MossProxy.aD(new Object[0], this, moss, false, 7612, new Class[0], Single.class);
        }
        AppLogger.logWarning("TemplateServiceImpl", "begin uploadLocalData isUploading:" + isUploading);
        // A running upload makes this call yield false immediately instead of starting a second
        // upload.
        if (isUploading) {
            return Single.just(false);
        }
        // Set when the chain is built rather than when it is subscribed; it clears only when the
        // returned Single succeeds.
        isUploading = true;
        Single<Boolean> createStep;
        if (MossProxy.iS(new Object[0], this, moss, false, 7618, new Class[0], Single.class)) {
            createStep = (Single<Boolean>) MossProxy.aD(new Object[0], this, moss, false, 7618, new Class[0], Single.class);
        } else if (MossProxy.iS(new Object[0], this, moss, false, 7619, new Class[0], Single.class)) {
            createStep = (Single<Boolean>) MossProxy.aD(new Object[0], this, moss, false, 7619, new Class[0], Single.class);
        } else {
            // Filled by collectCreateRecords with the recordIds of the templates it packed, in the
            // same order, so only those records are deleted after the request.
            ArrayList<String> createIds = new ArrayList<>();
            createStep = DataBaseManager
                    .runOnTemplateRealm(realm -> {
                        return collectCreateRecords(createIds, realm);
                    })
                    .flatMap(realmResult -> {
                        return uploadCreateBatch(createIds, realmResult);
                    });
        }
        // Events are collected only after the create batch has finished, so templates created
        // locally reach the server before the rename, delete or use events that refer to them.
        Single<Boolean> uploadStep = createStep
                .flatMap(aBoolean -> {
                    Single<Boolean> eventStep;
                    if (MossProxy.iS(new Object[0], this, moss, false, 7614, new Class[0], Single.class)) {
                        eventStep = (Single<Boolean>) MossProxy.aD(new Object[0], this, moss, false, 7614, new Class[0], Single.class);
                    } else {
                        ArrayList<String> eventIds = new ArrayList<>();
                        eventStep = DataBaseManager
                                .runOnTemplateRealm(realm -> {
                                    return collectPendingEvents(eventIds, realm);
                                })
                                .flatMap(realmResult -> {
                                    return uploadEventBatch(eventIds, realmResult);
                                });
                    }
                    return eventStep
                            .flatMap(aBoolean2 -> {
                                // Flags are recomputed only when something was sent; example:
                                // create step true and event step false gives a resync and a
                                // result of false.
                                if (aBoolean || aBoolean2) {
                                    Single<RealmResult<Boolean>> syncStep;
                                    if (MossProxy.iS(new Object[0], this, moss, false, 7617, new Class[0], Single.class)) {
                                        syncStep = (Single<RealmResult<Boolean>>) MossProxy.aD(new Object[0], this, moss, false, 7617,
                                                new Class[0], Single.class);
                                    } else {
                                        syncStep = DataBaseManager.runOnTemplateRealm(realm -> {
                                            return syncTemplateFlags(realm);
                                        });
                                    }
                                    return syncStep
                                            .map(aBoolean3 -> {
                                                return aBoolean2;
                                            });
                                }
                                // Nothing was sent, so flags stay as they are and the upload
                                // yields false.
                                return Single.just(false);
                            });
                });
        // Turns any upload error into false so loadData and the detached syncs still go on to the
        // network fetch; without it a failed upload would also skip doOnSuccess and leave
        // isUploading set.
        Function<Throwable, Boolean> resumeFunction = throwable -> {
            AppLogger.logInfo("TemplateServiceImpl", "upload uploadLocalData error", throwable);
            return false;
        };
        ObjectHelper.requireNonNull(resumeFunction, "resumeFunction is null");
        // Same as calling onErrorReturn(resumeFunction) on uploadStep.
        return RxJavaPlugins.onAssembly(new SingleOnErrorReturn<>(uploadStep, resumeFunction, null))
                .observeOn(SchedulerProvider.getUiScheduler())
                .doOnSuccess(aBoolean -> {
                    AppLogger.logWarning("TemplateServiceImpl", "upload uploadLocalData ret:" + aBoolean);
                    isUploading = false;
                });
    }

    /**
     * Collects create records oldest first and, for each whose TemplateItem still exists, packs
     * the item for upload and adds the record's id to createIds. Records whose item is gone are
     * neither sent nor listed, so they stay in Realm. toCreateTemplate throws when the item's
     * TemplateCategory is missing, which fails the whole batch.
     */
    private ArrayList<CreateTemplateParams.Template> collectCreateRecords(ArrayList<String> createIds, Realm realm) {
        if (MossProxy.iS(new Object[]{createIds, realm}, this, moss, false, 7642, new Class[]{ArrayList.class, Realm.class}, ArrayList.class)) {
            return (ArrayList<CreateTemplateParams.Template>) MossProxy.aD(new Object[]{createIds, realm}, this, moss, false, 7642,
                    new Class[]{ArrayList.class, Realm.class}, ArrayList.class);
        }
        ArrayList<CreateTemplateParams.Template> createTemplateList = new ArrayList<>();

        RealmResults<TemplateRecord> createRecords = realm
                .where(TemplateRecord.class)
                .equalTo("operationType", "create")
                .sort("operationTime")
                .findAll();
        for (int i = 0; i < createRecords.size(); i++) {
            TemplateRecord record = createRecords.get(i);
            if (record != null) {
                TemplateItem item = realm
                        .where(TemplateItem.class)
                        .equalTo("itemId", record.readItemId())
                        .findFirst();
                if (item != null) {
                    CreateTemplateParams.Template template = toCreateTemplate(item, realm);
                    createTemplateList.add(template);
                    createIds.add(record.readRecordId());
                }
            }
        }
        return createTemplateList;
    }

    /**
     * Sends the packed templates in one addTemplate request, reports per-item results, then
     * deletes the listed create records. A null or empty batch yields false with no request;
     * otherwise the result is the true from deleteCreateRecords, and the records are deleted
     * whatever codes the response holds.
     */
    private Single<Boolean> uploadCreateBatch(
            ArrayList<String> createIds,
            RealmResult<ArrayList<CreateTemplateParams.Template>> realmResult) {
        if (MossProxy.iS(new Object[]{createIds, realmResult}, this, moss, false, 7637,
                new Class[]{ArrayList.class, RealmResult.class}, Single.class)) {
            return (Single<Boolean>) MossProxy.aD(new Object[]{createIds, realmResult}, this, moss, false, 7637,
                    new Class[]{ArrayList.class, RealmResult.class}, Single.class);
        }
        if (realmResult.getValue() == null || realmResult.getValue().isEmpty()) {
            return Single.just(false);
        }
        CreateTemplateParams params = new CreateTemplateParams();
        params.templates = realmResult.getValue();
        return accountService
                .addTemplate(params)
                .compose(new NetResponseTransformer<UploadResultResponse>())
                .subscribeOn(SchedulerProvider.getIoScheduler())
                .firstOrError()
                .doOnSuccess(response -> {
                    reportCreateUploadResult(realmResult, response);
                })
                .flatMap(response -> {
                    return deleteCreateRecords(createIds, response);
                });
    }

    /**
     * Matches response results to the sent templates by index and reports one exception listing
     * each non-zero code with its template uuid, plus a note when the counts differ. Example: two
     * templates sent and codes [0, 5] give "**code:5 uuid:" followed by the second template's
     * uuid. Exceptions while building the text are swallowed, and nothing is reported when the
     * text stays empty.
     */
    private void reportCreateUploadResult(
            RealmResult<ArrayList<CreateTemplateParams.Template>> realmResult,
            UploadResultResponse response) {
        if (MossProxy.iS(new Object[]{realmResult, response}, this, moss, false, 7641,
                new Class[]{RealmResult.class, UploadResultResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{realmResult, response}, this, moss, false, 7641, new Class[]{RealmResult.class, UploadResultResponse.class},
                    Void.TYPE);
            return;
        }
        final ArrayList<CreateTemplateParams.Template> templateList = realmResult.getValue();
        if (MossProxy.iS(new Object[]{response, templateList}, this, moss, false, 7616, new Class[]{UploadResultResponse.class, ArrayList.class},
                Void.TYPE)) {
            MossProxy.aD(new Object[]{response, templateList}, this, moss, false, 7616, new Class[]{UploadResultResponse.class, ArrayList.class},
                    Void.TYPE);
            return;
        }
        StringBuilder errorStrBuilder = new StringBuilder();
        try {
            List<UploadResultResponse.ResultBean> resultBeans = response.getResult();
            if (resultBeans != null) {
                // A count mismatch is reported even when every returned code is zero.
                if (resultBeans.size() != templateList.size()) {
                    errorStrBuilder.append("size does not equal");
                }
                for (int index = 0; index < resultBeans.size(); index++) {
                    UploadResultResponse.ResultBean res = resultBeans.get(index);
                    // The size guard keeps a longer result list from indexing past the sent
                    // templates.
                    if (res.getCode() != 0 && templateList.size() > index) {
                        CreateTemplateParams.Template template = templateList.get(index);
                        errorStrBuilder.append("**code:");
                        errorStrBuilder.append(res.getCode());
                        errorStrBuilder.append(" uuid:");
                        errorStrBuilder.append(template.uuid);
                    }
                }
            }
        } catch (Exception ignore) {
        }
        if (errorStrBuilder.length() > 0) {
            AppLogger.reportException3("Template UploadCreateResult error",
                    new IllegalStateException("create error"), errorStrBuilder.toString());
        }
    }

    /**
     * Deletes exactly the records named in createIds in one transaction. The ids array is
     * non-empty here, since uploadCreateBatch returns earlier for an empty batch and every packed
     * template added one id.
     */
    private static Single<Boolean> deleteCreateRecords(ArrayList<String> createIds, UploadResultResponse response) {
        if (MossProxy.iS(new Object[]{createIds, response}, null, moss, true, 7638,
                new Class[]{ArrayList.class, UploadResultResponse.class}, Single.class)) {
            return (Single<Boolean>) MossProxy.aD(new Object[]{createIds, response}, null, moss, true, 7638,
                    new Class[]{ArrayList.class, UploadResultResponse.class}, Single.class);
        }
        return DataBaseManager
                .runOnTemplateRealm(realm -> {
                    realm.executeTransaction(realm1 -> {
                        String[] recordIds = new String[createIds.size()];
                        createIds.toArray(recordIds);
                        realm1
                                .where(TemplateRecord.class)
                                .in("recordId", recordIds)
                                .findAll()
                                .deleteAllFromRealm();
                    });
                    return true;
                })
                .map(RealmResult::getValue);
    }

    /**
     * Same shape as uploadCreateBatch for the pushTemplateEvent request: an empty batch yields
     * false, otherwise the results are reported and the sent records deleted.
     */
    private Single<Boolean> uploadEventBatch(
            ArrayList<String> eventIds,
            RealmResult<ArrayList<TemplateEventParam.Event>> realmResult) {
        if (MossProxy.iS(new Object[]{eventIds, realmResult}, this, moss, false, 7645, new Class[]{ArrayList.class, RealmResult.class},
                Single.class)) {
            return (Single<Boolean>) MossProxy.aD(new Object[]{eventIds, realmResult}, this, moss, false, 7645,
                    new Class[]{ArrayList.class, RealmResult.class}, Single.class);
        }
        if (realmResult.getValue() == null || realmResult.getValue().isEmpty()) {
            return Single.just(false);
        }
        TemplateEventParam param = new TemplateEventParam();
        param.events = realmResult.getValue();
        return accountService
                .pushTemplateEvent(param)
                .compose(new NetResponseTransformer<UploadResultResponse>())
                .subscribeOn(SchedulerProvider.getIoScheduler())
                .firstOrError()
                .doOnSuccess(response -> {
                    reportEventUploadResult(realmResult, response);
                })
                .flatMap(response -> {
                    return uploadEventResult(eventIds, response);
                });
    }

    /**
     * Index-matched like reportCreateUploadResult, with each failure naming the event type and,
     * when the parameters hold one, the uuid.
     */
    private void reportEventUploadResult(
            RealmResult<ArrayList<TemplateEventParam.Event>> realmResult,
            UploadResultResponse response) {
        if (MossProxy.iS(new Object[]{realmResult, response}, this, moss, false, 7649,
                new Class[]{RealmResult.class, UploadResultResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{realmResult, response}, this, moss, false, 7649,
                    new Class[]{RealmResult.class, UploadResultResponse.class}, Void.TYPE);
            return;
        }
        final ArrayList<TemplateEventParam.Event> eventList = realmResult.getValue();
        if (MossProxy.iS(new Object[]{response, eventList}, this, moss, false, 7615,
                new Class[]{UploadResultResponse.class, List.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{response, eventList}, this, moss, false, 7615, new Class[]{UploadResultResponse.class, List.class},
                    Void.TYPE);
            return;
        }
        StringBuilder errorStrBuilder = new StringBuilder();
        try {
            List<UploadResultResponse.ResultBean> resultBeans = response.getResult();
            if (resultBeans != null) {
                if (resultBeans.size() != eventList.size()) {
                    errorStrBuilder.append("size does not equal");
                }
                for (int index = 0; index < resultBeans.size(); index++) {
                    UploadResultResponse.ResultBean res = resultBeans.get(index);
                    if (res.getCode() != 0 && eventList.size() > index) {
                        TemplateEventParam.Event event = eventList.get(index);
                        errorStrBuilder.append("**code:");
                        errorStrBuilder.append(res.getCode());
                        errorStrBuilder.append(" type:");
                        errorStrBuilder.append(event.type);
                        if (event.param.containsKey("uuid")) {
                            errorStrBuilder.append("uuid:");
                            errorStrBuilder.append(event.param.get("uuid"));
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        if (errorStrBuilder.length() > 0) {
            AppLogger.reportException3("Template UploadEventResult error",
                    new IllegalStateException("upload error"), errorStrBuilder.toString());
        }
    }

    /**
     * Deletes the sent event records by recordId in one transaction and yields true; it does not
     * read response, so every listed record is removed.
     */
    private static Single<Boolean> uploadEventResult(ArrayList<String> eventIds, UploadResultResponse response) {
        if (MossProxy.iS(new Object[]{eventIds, response}, null, moss, true, 7646,
                new Class[]{ArrayList.class, UploadResultResponse.class}, Single.class)) {
            return (Single<Boolean>) MossProxy.aD(new Object[]{eventIds, response}, null, moss, true, 7646,
                    new Class[]{ArrayList.class, UploadResultResponse.class}, Single.class);
        }
        return DataBaseManager
                .runOnTemplateRealm(realm -> {
                    realm.executeTransaction(realm1 -> {
                        String[] recordIds = new String[eventIds.size()];
                        eventIds.toArray(recordIds);
                        realm1
                                .where(TemplateRecord.class)
                                .in("recordId", recordIds)
                                .findAll()
                                .deleteAllFromRealm();
                    });
                    return true;
                })
                .map(RealmResult::getValue);
    }

    /**
     * Turns queued records, oldest first, into upload events and adds each converted record's id
     * to eventIds in step. rename, delete, use and view are converted; any other type, such as a
     * create record whose item vanished, is skipped and stays in Realm. Unlike
     * collectCreateRecords it does not need the TemplateItem to exist.
     */
    private static ArrayList<TemplateEventParam.Event> collectPendingEvents(ArrayList<String> eventIds, Realm realm) {
        if (MossProxy.iS(new Object[]{eventIds, realm}, null, moss, true, 7650, new Class[]{ArrayList.class, Realm.class}, ArrayList.class)) {
            return (ArrayList<TemplateEventParam.Event>) MossProxy.aD(new Object[]{eventIds, realm}, null, moss, true, 7650,
                    new Class[]{ArrayList.class, Realm.class}, ArrayList.class);
        }
        RealmResults<TemplateRecord> eventRecords = realm
                .where(TemplateRecord.class)
                .sort("operationTime")
                .findAll();
        ArrayList<TemplateEventParam.Event> events = new ArrayList<>();
        for (int i = 0; i < eventRecords.size(); i++) {
            TemplateRecord record = eventRecords.get(i);
            if (record != null) {
                TemplateEventParam.Event event = new TemplateEventParam.Event();
                String operationType;
                if (MossProxy.iS(new Object[0], record, TemplateRecord.mossHandle, false, 614, new Class[0], String.class)) {
                    operationType = (String) MossProxy.aD(new Object[0], record, TemplateRecord.mossHandle, false, 614,
                            new Class[0], String.class);
                } else {
                    operationType = record.readOperationType();
                }
                switch (operationType) {
                case "rename":
                    event.type = "rename";
                    event.param = new HashMap<>();
                    event.param.put("uuid", record.readItemId());
                    event.param.put("name", record.readOperationDetail());
                    events.add(event);
                    eventIds.add(record.readRecordId());
                    break;
                case "delete":
                    event.type = "delete";
                    event.param = new HashMap<>();
                    event.param.put("uuid", record.readItemId());
                    eventIds.add(record.readRecordId());
                    events.add(event);
                    break;
                case "use":
                    event.type = "addUserTemplateRecord";
                    // The use record's JSON detail is parsed back into UseTemplateParam and
                    // flattened into the event parameters.
                    event.param = new Gson().fromJson(record.readOperationDetail(), UseTemplateParam.class).toMap();
                    eventIds.add(record.readRecordId());
                    events.add(event);
                    break;
                case "view":
                    event.type = "addViewCount";
                    event.param = new HashMap<>();
                    event.param.put("uuid", record.readItemId());
                    // A digits-only detail sets the count and anything else counts as one view;
                    // recordViewRecord writes no detail, so its views go out with count 1. A digit
                    // string too large for an int makes Integer.valueOf throw and fails the
                    // upload.
                    if (!TextUtils.isEmpty(record.readOperationDetail())
                            && TextUtils.isDigitsOnly(record.readOperationDetail())) {
                        event.param.put("count", Integer.valueOf(record.readOperationDetail()));
                    } else {
                        event.param.put("count", 1);
                    }
                    eventIds.add(record.readRecordId());
                    events.add(event);
                    break;
                default:
                    break;
                }
            }
        }
        return events;
    }

    /**
     * Recomputes favorite for every TemplateItem: true only while a rename or create record for
     * its id is still queued. Example: once an upload has deleted all records, every row drops
     * back to false and the next merge may replace it with the server copy; a deleted row has only
     * a delete record, so its flag clears and the next merge removes it locally.
     */
    private static Boolean syncTemplateFlags(Realm realm) {
        if (MossProxy.iS(new Object[]{realm}, null, moss, true, 7643, new Class[]{Realm.class}, Boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{realm}, null, moss, true, 7643, new Class[]{Realm.class}, Boolean.class);
        }
        HashSet<String> changeTemplates = new HashSet<>();
        RealmResults<TemplateRecord> changeRecords = realm
                .where(TemplateRecord.class)
                .in("operationType", new String[]{"rename", "create"})
                .findAll();
        for (int i = 0; i < changeRecords.size(); i++) {
            TemplateRecord record = changeRecords.get(i);
            if (record != null) {
                changeTemplates.add(record.readItemId());
            }
        }
        // Queried outside the transaction; the live results are then written inside it.
        RealmResults<TemplateItem> realmList = realm.where(TemplateItem.class).findAll();
        realm.executeTransaction(realm1 -> {
            for (int i = 0; i < realmList.size(); i++) {
                TemplateItem item = realmList.get(i);
                if (item != null) {
                    item.writeFavorite(changeTemplates.contains(item.readItemId()));
                }
            }
        });
        return true;
    }

    /**
     * Adds one to updatedAt, which toTemplate reads back as useCount, and sets sortOrder to now;
     * the item is a managed row, so the caller must hold a transaction.
     */
    private static void touchTemplateItem(TemplateItem item, Realm realm) {
        if (MossProxy.iS(new Object[]{item, realm}, null, moss, true, 7635, new Class[]{TemplateItem.class, Realm.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{item, realm}, null, moss, true, 7635, new Class[]{TemplateItem.class, Realm.class}, Void.TYPE);
            return;
        }
        item.writeUpdatedAt(item.readUpdatedAt() + 1L);
        item.writeSortOrder(System.currentTimeMillis());
    }

    /**
     * For an unmanaged item: applies the same bump as touchTemplateItem, then copies the item into
     * Realm inside the caller's transaction.
     */
    private static void touchAndSaveTemplateItem(TemplateItem item, Realm realm) {
        if (MossProxy.iS(new Object[]{item, realm}, null, moss, true, 7634, new Class[]{TemplateItem.class, Realm.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{item, realm}, null, moss, true, 7634, new Class[]{TemplateItem.class, Realm.class}, Void.TYPE);
        } else {
            item.writeUpdatedAt(item.readUpdatedAt() + 1L);
            item.writeSortOrder(System.currentTimeMillis());
            realm.copyToRealmOrUpdate(item);
        }
    }

    /**
     * Adds one to syncedAt, which toTemplate exposes as viewCount; the caller must hold a
     * transaction.
     */
    private static void incrementSyncedCount(TemplateItem item, Realm realm) {
        if (MossProxy.iS(new Object[]{item, realm}, null, moss, true, 7636, new Class[]{TemplateItem.class, Realm.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{item, realm}, null, moss, true, 7636, new Class[]{TemplateItem.class, Realm.class}, Void.TYPE);
            return;
        }
        item.writeSyncedAt(item.readSyncedAt() + 1L);
    }

    /**
     * copyToRealmOrUpdate needs a primary key, so a record whose key already exists replaces the
     * stored one; runs inside the caller's transaction.
     */
    private static void saveRecord(TemplateRecord record, Realm realm) {
        if (MossProxy.iS(new Object[]{record, realm}, null, moss, true, 7633, new Class[]{TemplateRecord.class, Realm.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{record, realm}, null, moss, true, 7633, new Class[]{TemplateRecord.class, Realm.class}, Void.TYPE);
        } else {
            realm.copyToRealmOrUpdate(record);
        }
    }

    /**
     * Same write as saveRecord, used by recordTemplateUse for use records.
     */
    private static void persistRecord(TemplateRecord record, Realm realm) {
        if (MossProxy.iS(new Object[]{record, realm}, null, moss, true, 7632, new Class[]{TemplateRecord.class, Realm.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{record, realm}, null, moss, true, 7632, new Class[]{TemplateRecord.class, Realm.class}, Void.TYPE);
        } else {
            realm.copyToRealmOrUpdate(record);
        }
    }

    /**
     * Stores a server preview as the TemplateCategory for uuid: main definition in name, view
     * definition in its own field, and the author's photo and name in sortKey and coverImage.
     * copyToRealmOrUpdate replaces any earlier category with that id, and response.getUser() must
     * be non-null.
     */
    private static Boolean savePreviewLocal(String uuid, TemplatePreviewResponse response, Realm realm) {
        if (MossProxy.iS(new Object[]{uuid, response, realm}, null, moss, true, 7630, new Class[]{String.class, TemplatePreviewResponse.class, Realm.class}, Boolean.class)) {
            return (Boolean) MossProxy.aD(new Object[]{uuid, response, realm}, null, moss, true, 7630, new Class[]{String.class, TemplatePreviewResponse.class, Realm.class}, Boolean.class);
        }
        TemplateCategory newDef = new TemplateCategory();
        newDef.writeCategoryId(uuid);
        newDef.writeName(response.getMainDefinition());
        String viewDefinition = response.getViewDefinition();
        if (MossProxy.iS(new Object[]{viewDefinition}, newDef, TemplateCategory.mossHandle, false, 569,
                new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{viewDefinition}, newDef, TemplateCategory.mossHandle, false, 569,
                    new Class[]{String.class}, Void.TYPE);
        } else {
            newDef.writeViewDefinition(viewDefinition);
        }
        newDef.writeSortKey(response.getUser().getPhoto());
        newDef.writeCoverImage(response.getUser().getName());
        realm.executeTransaction(realm1 -> {
            persistTemplateCategory(newDef, realm1);
        });
        return true;
    }

    /**
     * Inserts or replaces the category inside the caller's transaction.
     */
    private static void persistTemplateCategory(TemplateCategory category, Realm realm) {
        if (MossProxy.iS(new Object[]{category, realm}, null, moss, true, 7631, new Class[]{TemplateCategory.class, Realm.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{category, realm}, null, moss, true, 7631, new Class[]{TemplateCategory.class, Realm.class}, Void.TYPE);
        } else {
            realm.copyToRealmOrUpdate(category);
        }
    }

    /**
     * Copies a server Template into an unmanaged TemplateItem; several values change slot on the
     * way, for example source goes to createdAt, useCount to updatedAt, viewCount to syncedAt,
     * createTime to deletedAt, deleted to version, useTime to sortOrder and dataChanged to
     * favorite. User fields are copied only when the template has a user.
     */
    private TemplateItem toTemplateItem(Template source) {
        if (MossProxy.iS(new Object[]{source}, this, moss, false, 7626, new Class[]{Template.class}, TemplateItem.class)) {
            return (TemplateItem) MossProxy.aD(new Object[]{source}, this, moss, false, 7626, new Class[]{Template.class}, TemplateItem.class);
        }
        TemplateItem target = new TemplateItem();
        target.writeItemId(source.getUuid());
        target.writeImgFullPath(source.getName());
        String remark = source.getRemark();
        if (MossProxy.iS(new Object[]{remark}, target, TemplateItem.mossHandle, false, 574,
                new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{remark}, target, TemplateItem.mossHandle, false, 574,
                    new Class[]{String.class}, Void.TYPE);
        } else {
            target.writeRemark(remark);
        }
        String defaultImage = source.getDefaultImage();
        if (MossProxy.iS(new Object[]{defaultImage}, target, TemplateItem.mossHandle, false, 597,
                new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{defaultImage}, target, TemplateItem.mossHandle, false, 597,
                    new Class[]{String.class}, Void.TYPE);
        } else {
            target.writeDefaultImage(defaultImage);
        }
        String darkImage = source.getDarkImage();
        if (MossProxy.iS(new Object[]{darkImage}, target, TemplateItem.mossHandle, false, 599,
                new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{darkImage}, target, TemplateItem.mossHandle, false, 599,
                    new Class[]{String.class}, Void.TYPE);
        } else {
            target.writeDarkImage(darkImage);
        }
        String tag = source.getTag();
        if (MossProxy.iS(new Object[]{tag}, target, TemplateItem.mossHandle, false, 601,
                new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{tag}, target, TemplateItem.mossHandle, false, 601,
                    new Class[]{String.class}, Void.TYPE);
        } else {
            target.writeTag(tag);
        }
        long publish = source.getPublish();
        if (MossProxy.iS(new Object[]{new Long(publish)}, target, TemplateItem.mossHandle, false, 603,
                new Class[]{long.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Long(publish)}, target, TemplateItem.mossHandle, false, 603,
                    new Class[]{long.class}, Void.TYPE);
        } else {
            target.writePublish(publish);
        }
        if (source.getUser() != null) {
            long userId = source.getUser().getUserId();
            if (MossProxy.iS(new Object[]{new Long(userId)}, target, TemplateItem.mossHandle, false, 605,
                    new Class[]{long.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{new Long(userId)}, target, TemplateItem.mossHandle, false, 605,
                        new Class[]{long.class}, Void.TYPE);
            } else {
                target.writeUserId(userId);
            }
            String userName = source.getUser().getName();
            if (MossProxy.iS(new Object[]{userName}, target, TemplateItem.mossHandle, false, 607,
                    new Class[]{String.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{userName}, target, TemplateItem.mossHandle, false, 607,
                        new Class[]{String.class}, Void.TYPE);
            } else {
                target.writeUserName(userName);
            }
            String userPhoto = source.getUser().getPhoto();
            if (MossProxy.iS(new Object[]{userPhoto}, target, TemplateItem.mossHandle, false, 609,
                    new Class[]{String.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{userPhoto}, target, TemplateItem.mossHandle, false, 609,
                        new Class[]{String.class}, Void.TYPE);
            } else {
                target.writeUserPhoto(userPhoto);
            }
        }
        // These slots drive the list queries: createdAt selects personal rows, version hides
        // deleted ones, and sortOrder orders the used ones.
        target.writeCreatedAt(source.getSource());
        target.writeUpdatedAt(source.getUseCount());
        target.writeSyncedAt(source.getViewCount());
        target.writeDeletedAt(source.getCreateTime());
        long updateTime = source.getUpdateTime();
        if (MossProxy.iS(new Object[]{new Long(updateTime)}, target, TemplateItem.mossHandle, false, 586,
                new Class[]{long.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Long(updateTime)}, target, TemplateItem.mossHandle, false, 586,
                    new Class[]{long.class}, Void.TYPE);
        } else {
            target.writeUpdateTime(updateTime);
        }
        target.writeVersion(source.getDeleted());
        target.writeSortOrder(source.getUseTime());
        target.writeFavorite(Boolean.valueOf(source.isDataChanged()));
        return target;
    }

    /**
     * Builds a plain Template from a TemplateItem so callers never hold live Realm rows. It reads
     * the query slots back as createdAt to source, updatedAt to useCount, syncedAt to viewCount,
     * deletedAt to createTime, version to deleted and sortOrder to useTime. A user is attached
     * only when readUserPhoto is non-empty.
     */
    private Template toTemplate(TemplateItem source) {
        if (MossProxy.iS(new Object[]{source}, this, moss, false, 7627, new Class[]{TemplateItem.class}, Template.class)) {
            return (Template) MossProxy.aD(new Object[]{source}, this, moss, false, 7627, new Class[]{TemplateItem.class}, Template.class);
        }
        Template target = new Template();
        target.setUuid(source.readItemId());
        target.setName(source.readImgFullPath());
        target.setRemark(source.readImgPath());
        target.setDefaultImage(source.readDarkImage());
        target.setDarkImage(source.readTag());
        target.setTag(source.readUserName());
        target.setPublish(source.readPublish());
        if (!TextUtils.isEmpty(source.readUserPhoto())) {
            target.setUser(new Template.User(source.readUserPhoto(), source.readName(), source.readUserId()));
        }
        target.setSource(source.readCreatedAt());
        target.setUseCount(source.readUpdatedAt());
        target.setViewCount(source.readSyncedAt());
        target.setCreateTime(source.readDeletedAt());
        target.setUpdateTime(source.readUsageCount());
        target.setDeleted(source.readVersion());
        target.setUseTime(source.readSortOrder());
        // Comparing with Boolean.TRUE makes a null flag read as false.
        target.setDataChanged(source.readFavorite() == Boolean.TRUE);
        return target;
    }

    /**
     * Packs name, remark, uuid and definition for the addTemplate request; the definition is the
     * name of the TemplateCategory with the same id, and requireNonNull throws when that category
     * is missing.
     */
    private CreateTemplateParams.Template toCreateTemplate(TemplateItem source, Realm realm) {
        if (MossProxy.iS(new Object[]{source, realm}, this, moss, false, 7628, new Class[]{TemplateItem.class, Realm.class},
                CreateTemplateParams.Template.class)) {
            return (CreateTemplateParams.Template) MossProxy.aD(new Object[]{source, realm}, this, moss, false, 7628,
                    new Class[]{TemplateItem.class, Realm.class}, CreateTemplateParams.Template.class);
        }
        CreateTemplateParams.Template target = new CreateTemplateParams.Template();
        target.name = source.readImgFullPath();
        target.remark = source.readImgPath();
        target.uuid = source.readItemId();
        target.definition = Objects
                .requireNonNull(realm
                        .where(TemplateCategory.class)
                        .equalTo("categoryId", target.uuid)
                        .findFirst())
                .readName();
        return target;
    }

    /**
     * Declares the services this class asks for before init; a new array is returned on each call.
     */
    @Override
    public Class<?>[] getDependencies() {
        return new Class[]{
                AppDependencies.class,
                ConnectionService.class,
                RNBridgeService.class,
                ListService.class
        };
    }
}
