/*
 * Shows a bottom sheet with two actions, create a document and create a folder, both placed in the
 * folder given by folderId. A click dismisses the sheet and sends a message over RNBridgeService.
 * When the bridge replies with success, the list is refreshed through ListService, and for a
 * document the editor is opened through RouteService. Usage reports go to ReportService, tagged
 * "home" when folderId is "0" and "folder" otherwise. Subscriptions kept in the Disposable fields
 * are disposed when the window detaches.
 */
package com.evtedor.app.list.widgets;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bytedance.ee.bear.service.ServiceManager;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.evtedor.app.basewidgets.dialog.ListenerBottomSheetDialog;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ListService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.rnbridge.JSBody;
import com.evtedor.app.contract.rnbridge.NativeMessage;
import com.evtedor.app.contract.rnbridge.NativeParam;
import com.evtedor.app.contract.rnbridge.RNBridgeService;
import com.evtedor.app.facade.rn.error.RNErrorConsumer;
import com.evtedor.app.list.R;
import com.evtedor.app.list.beans.CreateDocParam;
import com.evtedor.app.list.beans.CreateDocResponse;
import com.evtedor.app.list.beans.CreateFolderParam;
import com.evtedor.app.util.ScreenUtil;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.widgets.EnterNameDialog;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class BottomCreateDialog extends ListenerBottomSheetDialog {
    public static IMoss changeQuickRedirect;

    private RouteService routeService;
    private RNBridgeService rnBridgeService;
    private ListService listService;
    private AccountService accountService;
    private ReportService reportService;
    private InfoProvideService infoProvideService;
    private String folderId;
    private Disposable pendingDisposable;
    private Disposable createDocDisposable;
    private Disposable createFolderDisposable;
    private final AppSettingsManager helper;

    private LinearLayout createFolderLayout;
    private LinearLayout createDocLayout;

    /**
     * init runs before the service fields are assigned, so init and the methods it calls must not
     * use them. The click handlers that do use them can only run after the constructor has
     * finished.
     */
    public BottomCreateDialog(@NonNull Context context, String folderId) {
        super(context, R.style.ListBottomCreateDialog);
        init();
        routeService = ServiceManager.getService(RouteService.class);
        rnBridgeService = ServiceManager.getService(RNBridgeService.class);
        listService = ServiceManager.getService(ListService.class);
        accountService = ServiceManager.getService(AccountService.class);
        reportService = ServiceManager.getService(ReportService.class);
        infoProvideService = ServiceManager.getService(InfoProvideService.class);
        // The value "0" is treated as the home folder by isHomeFolder.
        this.folderId = folderId;
        helper = new AppSettingsManager();
    }

    private void init() {
        // As in every method here, when MossProxy.iS returns true the method calls MossProxy.aD
        // and returns before its own body runs.
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3170, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3170, new Class[0], Void.TYPE);
            return;
        }
        // This order is required: initEvent uses createDocLayout and createFolderLayout, which are
        // assigned only in setContentView. Reversing the two calls would hit null fields.
        setContentView();
        initEvent();
    }

    private void setContentView() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3171, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3171, new Class[0], Void.TYPE);
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.list_bottom_create_dialog_layout, null);
        createFolderLayout = view.findViewById(R.id.ll_create_folder);
        createDocLayout = view.findViewById(R.id.ll_create_doc);
        Space space = view.findViewById(R.id.center_space);
        // Sets the gap between the two actions to 4% of the screen width, cut down to an int. For
        // example, 1080 px times 0.04 is 43.2, which becomes 43.
        space.getLayoutParams().width = (int) (ScreenUtil.getScreenWidth(view.getContext()) * 0.04);
        // This calls the one-argument Dialog overload, not the private no-argument method of the
        // same name.
        setContentView(view);
    }

    private void initEvent() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3172, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3172, new Class[0], Void.TYPE);
            return;
        }
        createDocLayout.setOnClickListener(this::onCreateDocClick);
        createFolderLayout.setOnClickListener(this::onCreateFolderClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3168, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3168, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // The usable height is the screen minus the status bar, for example 2400 - 80 = 2320. A
        // result of exactly 0 falls back to MATCH_PARENT below.
        int height = ScreenUtil.getScreenHeight(getContext()) - ScreenUtil.getStatusBarHeight(getContext());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height);
        } else {
            AppLogger.info("BottomCreateEntranceDia", "getWindow() == null");
        }
    }

    @Override
    public void onStart() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3169, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3169, new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Looks up the Material bottom sheet container by its library id. If it or its behavior is
        // missing, the method returns and the sheet keeps its default state.
        FrameLayout bottomSheet =
                findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet == null) {
            return;
        }
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        if (behavior == null) {
            return;
        }
        behavior.c(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void onCreateDocClick(View v) {
        if (MossProxy.iS(new Object[]{v}, this, changeQuickRedirect, false, 3186, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{v}, this, changeQuickRedirect, false, 3186, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // The sheet closes before creation starts, so the bridge reply is handled after the dialog
        // is gone.
        dismiss();
        // When true, a createFile message first obtains a fileId, and createDoc then uses it as
        // the definitionId. When false, createDoc is called with an empty definitionId.
        if (rnBridgeService.isCreateFileEnabled()) {
            createDocument();
        } else {
            createDocumentOld();
        }
    }

    private void createDocument() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3177, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3177, new Class[0], Void.TYPE);
            return;
        }
        NativeMessage<NativeParam> createFileMessage = new NativeMessage<>("createFile", new NativeParam());
        rnBridgeService.sendMessage(createFileMessage, CreateFileJSBody.class).subscribe(body -> {
            if (MossProxy.iS(new Object[]{body}, this, changeQuickRedirect, false, 3189, new Class[]{CreateFileJSBody.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{body}, this, changeQuickRedirect, false, 3189, new Class[]{CreateFileJSBody.class}, Void.TYPE);
                return;
            }
            // TextUtils.isEmpty treats null and "" alike, so a reply without a fileId is only
            // logged and no document is created.
            if (!TextUtils.isEmpty(body.fileId)) {
                createDoc(body.fileId);
            } else {
                AppLogger.debug("BottomCreateEntranceDia", "createDocumentNew fileId is empty");
            }
        }, throwable -> {
            if (MossProxy.iS(new Object[]{throwable}, this, changeQuickRedirect, false, 3191, new Class[]{Throwable.class}, Void.TYPE)) {
                MossProxy.aD(new Object[]{throwable}, this, changeQuickRedirect, false, 3191, new Class[]{Throwable.class}, Void.TYPE);
                return;
            }
            AppLogger.logThrowable("BottomCreateEntranceDia", throwable);
        });
        // The report is sent right after subscribing, without waiting for the reply, so it is
        // counted even if creation later fails.
        reportCreateNewObjs();
    }

    private void createDocumentOld() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3179, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3179, new Class[0], Void.TYPE);
            return;
        }
        createDoc("");
        reportCreateNewObjs();
    }

    private void onCreateFolderClick(View v) {
        if (MossProxy.iS(new Object[]{v}, this, changeQuickRedirect, false, 3185, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{v}, this, changeQuickRedirect, false, 3185, new Class[]{View.class}, Void.TYPE);
            return;
        }
        dismiss();
        showCreateFolderDialog();
    }

    /**
     * 创建文件夹dialog
     */
    private void showCreateFolderDialog() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3173, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3173, new Class[0], Void.TYPE);
            return;
        }

        Context context = getContext();
        // Cancel has no listener and only closes the name dialog. Confirm passes the entered text
        // to createFolder, and enableInput gives the dialog its text field.
        new EnterNameDialog.Builder(context).setTitle(context.getString(R.string.MubuNative_List_CreateFolder))
                .setNegativeButton(context.getString(R.string.MubuNative_List_Cancel), null)
                .setPositiveButton(context.getString(R.string.MubuNative_List_Confirm), text -> createFolder(text))
                .enableInput()
                .build()
                .show();
    }

    private void createFolder(String folderName) {
        if (MossProxy.iS(new Object[]{folderName}, this, changeQuickRedirect, false, 3174, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{folderName}, this, changeQuickRedirect, false, 3174, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Trimming comes before the emptiness check, so "  " becomes "" and nothing is sent.
        folderName = folderName.trim();
        if (TextUtils.isEmpty(folderName)) {
            return;
        }

        createFolderOld(folderName);
    }

    private void createFolderOld(String folderName) {
        if (MossProxy.iS(new Object[]{folderName}, this, changeQuickRedirect, false, 3176, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{folderName}, this, changeQuickRedirect, false, 3176, new Class[]{String.class}, Void.TYPE);
            return;
        }
        NativeMessage<CreateFolderParam> message = new NativeMessage<>("createFolder",
                new CreateFolderParam(folderId, folderName));
        // On success, the reply is parsed as a plain JSBody and onFolderCreated refreshes the
        // list. Errors go to an RNErrorConsumer subclass whose onError logs them.
        createFolderDisposable = rnBridgeService.sendMessage(message, JSBody.class)
                .subscribe(this::onFolderCreated, new RNErrorConsumer(getContext()) {
                    @Override
                    public final void onError(Throwable throwable) {
                        if (MossProxy.iS(new Object[]{throwable}, this, changeQuickRedirect, false, 3188, new Class[]{Throwable.class}, Void.TYPE)) {
                            MossProxy.aD(new Object[]{throwable}, this, changeQuickRedirect, false, 3188, new Class[]{Throwable.class}, Void.TYPE);
                            return;
                        }
                        AppLogger.error("BottomCreateEntranceDia", "createFolder error ", throwable);
                    }
                });

        // 创建文件夹埋点
        Map<String, String> param = new HashMap<>();
        // Like the document report, this one is sent at once and does not depend on the folder
        // being created.
        param.put("location", isHomeFolder() ? "home" : "folder");
        reportService.report("create_new_directory", param);
    }

    private boolean isHomeFolder() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3175, new Class[0], Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3175, new Class[0], Boolean.TYPE)).booleanValue();
        }
        // TextUtils.equals handles null, so a null folderId gives false and the report says
        // "folder".
        return TextUtils.equals(folderId, "0");
    }

    private void onFolderCreated(JSBody jsBody) throws Exception {
        if (MossProxy.iS(new Object[]{jsBody}, this, changeQuickRedirect, false, 3184, new Class[]{JSBody.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{jsBody}, this, changeQuickRedirect, false, 3184, new Class[]{JSBody.class}, Void.TYPE);
            return;
        }
        listService.refreshList();
    }

    private void createDoc(String definitionId) {
        if (MossProxy.iS(new Object[]{definitionId}, this, changeQuickRedirect, false, 3178, new Class[]{String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{definitionId}, this, changeQuickRedirect, false, 3178, new Class[]{String.class}, Void.TYPE);
            return;
        }
        NativeMessage<CreateDocParam> message = new NativeMessage<>("createDoc",
                new CreateDocParam(folderId, definitionId));
        // Only the latest subscription is kept in createDocDisposable, for disposal in
        // onDetachedFromWindow.
        createDocDisposable = rnBridgeService.sendMessage(message, CreateDocResponse.class)
                .subscribe(this::onDocCreated, new RNErrorConsumer(getContext()) {

                    @Override
                    public final void onError(Throwable throwable) {
                        if (MossProxy.iS(new Object[]{throwable}, this, changeQuickRedirect, false, 3193, new Class[]{Throwable.class}, Void.TYPE)) {
                            MossProxy.aD(new Object[]{throwable}, this, changeQuickRedirect, false, 3193, new Class[]{Throwable.class}, Void.TYPE);
                            return;
                        }
                        AppLogger.warn("BottomCreateEntranceDia", "createDocument error", throwable);

                    }
                });
    }

    private void onDocCreated(CreateDocResponse createDocResponse) throws Exception {
        if (MossProxy.iS(new Object[]{createDocResponse}, this, changeQuickRedirect, false, 3183, new Class[]{CreateDocResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{createDocResponse}, this, changeQuickRedirect, false, 3183, new Class[]{CreateDocResponse.class}, Void.TYPE);
            return;
        }
        // The list is refreshed before the editor is opened for the new document.
        listService.refreshList();
        onCreateDocItemClick(createDocResponse);
    }

    private void onCreateDocItemClick(CreateDocResponse createDocResponse) {
        if (MossProxy.iS(new Object[]{createDocResponse}, this, changeQuickRedirect, false, 3181, new Class[]{CreateDocResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{createDocResponse}, this, changeQuickRedirect, false, 3181, new Class[]{CreateDocResponse.class}, Void.TYPE);
            return;
        }

        // Opens the editor screen with the new document's id, an empty name, openSource "create",
        // deleted set to 0 and toSyncDefinition set to false.
        routeService.build("/editor/activity")
                .putString("id", createDocResponse.getDocId())
                .putString("name", "")
                .putString("openSource", "create")
                .putInt("deleted", 0)
                .putBoolean("toSyncDefinition", false)
                .navigate();
    }

    private void reportCreateNewObjs() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3180, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3180, new Class[0], Void.TYPE);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("location", isHomeFolder() ? "home" : "folder");
        reportService.report("create_new_objs", param);
    }

    @Override
    public void onDetachedFromWindow() {
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 3182, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 3182, new Class[0], Void.TYPE);
            return;
        }
        super.onDetachedFromWindow();
        // Each Disposable is null until its flow has started, so only those that were created are
        // disposed.
        if (createDocDisposable != null) {
            createDocDisposable.dispose();
        }
        if (createFolderDisposable != null) {
            createFolderDisposable.dispose();
        }
        if (pendingDisposable != null) {
            pendingDisposable.dispose();
        }
    }

    // Lets the hotfix runtime reach the super implementations, keyed by method signature hash.
    private Object proxySuper0e43(String methodKey, Object[] args) {
        // Dispatches on String.hashCode of the key. Three hash values call onDetachedFromWindow,
        // onCreate with args[0] cast to Bundle, or onStart on the superclass. Any other key does
        // nothing, and every path returns null.
        int hashCode = methodKey.hashCode();
        if (hashCode != -1629311490) {
            if (hashCode != -151319751) {
                if (hashCode != 1094549281) {
                    return null;
                }
                super.onDetachedFromWindow();
                return null;
            }
            super.onCreate((Bundle) args[0]);
            return null;
        }
        super.onStart();
        return null;
    }

    /**
     * Holds the bridge's reply to createFile. Of its fields, only fileId is read in this dialog.
     */
    @Keep
    static class CreateFileJSBody extends JSBody {
        public long version;
        public String fileId;
        public String definition;

        private CreateFileJSBody() {}
    }

}
