/*
 * Shows a template in a web view and lets the user create a document from it. postCreate inflates
 * the layout, wires the buttons and reads the template id and tracking extras from the intent,
 * then asks the presenter to load the preview. The presenter reports back through the
 * TemplatePreViewView callbacks: the web view is attached to the container, the loaded definition
 * and template details are sent to the page as an "openDocument" event, and the loading overlay
 * stays up until the page's "opened" bridge message reports success. Pressing the use button
 * starts document creation and reports tracking events; on success the new document is opened and
 * the screen finishes.
 */
package com.evtedor.app.list.template.preview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.docmeta.MetaFieldDefine;
import com.evtedor.app.contract.skinsupport.AppSkinService;
import com.evtedor.app.contract.template.bean.TemplatePreviewResponse;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.contract.webview.WebViewBridgeService;
import com.evtedor.app.facade.mvp.BaseMvpActivity;
import com.evtedor.app.facade.mvp.MvpPresenter;
import com.evtedor.app.facade.tracking.DocumentAnalyticsReporter;
import com.evtedor.app.facade.web.resource.WebSessionClient;
import com.evtedor.app.list.R;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.app.widgets.LoadingBtnLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 模板预览详情页
 */
@AppSkinService.Skinable
public class TemplatePreViewActivity extends BaseMvpActivity implements View.OnClickListener, TemplatePreViewView {

    private FrameLayout webViewContainer;
    private LoadingBtnLayout useTemplateButton;
    /**
     * webView 初始化需要时间,使用 loading 方式进行过渡
     */
    private View loadingLayout;
    /**
     * Null until onWebViewReady; onTemplatePreviewLoaded writes to it, so that callback must
     * arrive first.
     */
    private BaseWebView webView;
    private WebViewBridgeService bridgeService;
    // 模板 id
    private String templateId;
    // 模板内容
    private String definition;
    // 模板名称，从服务端获取
    private String templateName;
    // 以下埋点数据需要
    // 模板所在文件夹
    private String folderId;
    // 进来的来源，模板页面，或者是推送
    private String status;
    private String strategyId;
    private String templateCategory;
    private String categoryId;
    /**
     * Created in initData from documentService and used to report document creation when the use
     * button is pressed.
     */
    private DocumentAnalyticsReporter documentCreator;
    private ReportService documentService;
    // 新建的所在目录层级
    private int folderLevel = -1;

    @NonNull
    @Override
    public final MvpPresenter createPresenter() {
        return new TemplatePreviewPresenter();
    }

    @Override
    public final void postCreate(@Nullable Bundle savedInstanceState) {
        // The content view must be set before initView looks up its views, and initView must run
        // before initData.
        super.postCreate(savedInstanceState);
        setContentView(R.layout.list_template_preview_activity);
        initView();
        initData();
    }

    private void initView() {
        // 预览 webView 的容器
        webViewContainer = (FrameLayout) findViewById(R.id.webView_container);
        loadingLayout = findViewById(R.id.loading_layout);
        // 返回按键设置
        ((RelativeLayout) findViewById(R.id.back_template)).setOnClickListener(this);
        // 创建文档按键
        useTemplateButton = (LoadingBtnLayout) findViewById(R.id.use_template);
        useTemplateButton.setOnClickListener(this);
        // 关闭预览
        ((ImageView) findViewById(R.id.close_preview)).setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing template id is logged and the activity is asked to finish.
        if (intent == null || intent.getStringExtra("KEY_TEMPLATE_ID") == null) {
            AppLogger.logInfo("TemplatePreViewActivity", "KEY_TEMPLATE_ID is null");
            finish();
        }
        // 读取模板及埋点参数
        templateId = getIntent().getStringExtra("KEY_TEMPLATE_ID");
        folderId = getIntent().getStringExtra("folder_id");
        // Defaults to -1 when the caller passes no folder level; this value goes into the creation
        // report.
        folderLevel = getIntent().getIntExtra("folder_level", -1);
        status = getIntent().getStringExtra("status");
        strategyId = getIntent().getStringExtra("strategy_id");
        templateCategory = getIntent().getStringExtra("key_template_category");
        categoryId = getIntent().getStringExtra("key_category_id");
        //加载页面
        AppLogger.logWarning("TemplatePreViewActivity", "templateId:" + templateId);
        ((TemplatePreviewPresenter) getPresenter()).loadPreview(templateId);
        // Both reporting objects are set here, after the preview load is requested, and both are
        // used by the click and creation handlers.
        documentService = findService(ReportService.class);
        documentCreator = new DocumentAnalyticsReporter(documentService);
    }

    @Override
    public final void onWebViewReady(BaseWebView webView) {
        // Kept so onTemplatePreviewLoaded can send data to it and onDestroy can release it.
        this.webView = webView;
        // 隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // 加入容器
        webViewContainer.addView(webView);
        bridgeService = findService(WebViewBridgeService.class);
        // The session client is built with the application context and the activity's service
        // container.
        WebSessionClient webSessionClient = new WebSessionClient(new WebSessionClient.Builder().setContext(getApplicationContext()).setBearService(getServiceContainer()));
        webView.setWebViewClient2(webSessionClient);
        //webview jsb功能对接
        bridgeService.bindWebView(webView);
        // The page sends "opened" once the document is displayed; OpenedHandler uses it to hide
        // the loading overlay.
        webView.getNativeBridge().registerHandler("opened", new OpenedHandler());
    }

    /**
     * 预览数据加载完成的回调
     */
    @Override
    public final void onTemplatePreviewLoaded(@Nullable TemplatePreviewResponse rsp) {
        // A null response means the preview could not be loaded: an error toast is shown and the
        // screen closes.
        if (rsp != null) {
            JsonObject data = new JsonObject();
            // The view definition is preferred; the main definition is used only when the view
            // definition is null.
            definition = null == rsp.getViewDefinition() ? rsp.getMainDefinition() : rsp.getViewDefinition();
            templateName = rsp.getName();
            // The page receives a JSON object with "definition" (the template content) and
            // "settings" (the serialized TemplateWebSettingParams).
            data.addProperty("definition", definition);

            //模板预览相关参数
            TemplateWebSettingParams params = new TemplateWebSettingParams(getServiceContainer(), this);
            params.openName = templateName;
            params.mode = "template";

            TemplateWebSettingParams.TemplateInfo templateInfo = new TemplateWebSettingParams.TemplateInfo();
            if (rsp.getUser() != null) {
                templateInfo.author = rsp.getUser().getName();
                templateInfo.avatar = rsp.getUser().getPhoto();
            }
            templateInfo.description = rsp.getRemark();
            templateInfo.useCount = rsp.getUseCount();
            templateInfo.source = rsp.getSource();

            params.templateInfo = templateInfo;
            // Gson turns the public fields of the parameters, including the nested templateInfo,
            // into a JSON tree.
            JsonElement paramJson = new Gson().toJsonTree(params, new TypeToken<TemplateWebSettingParams>() {}.getType());
            data.add("settings", paramJson.getAsJsonObject());

            // The payload goes out as an "openDocument" event sent to the page.
            webView.sendEventWithData(data, "openDocument", "action");
        } else {
            CustomToast.showErrorMessage(this, getText(R.string.MubuNative_List_PreViewTemplateError));
            finish();
        }
    }

    @Override
    public final void onTemplateCreated(String documentId) {
        // 新建文档埋点
        Map<String, Object> params = new HashMap<>();
        params.put("document_id", documentId);
        params.put("status", status);
        params.put("source", "template");
        params.put("source_id", templateId);
        // Reported as a "create_new_objs" event whose source is "template" and whose source_id is
        // the template id.
        documentService.reportEvent("create_new_objs", params);
        //恢复 创建文档按钮状态
        resetUseButton();
        //返回结果
        setResult(RESULT_OK);
        // The new document is opened by id in "normal" mode, under the template's name.
        Bundle bundle = new Bundle();
        bundle.putString("id", documentId);
        bundle.putString("mode", "normal");
        bundle.putString("name", templateName);
        // The activity finishes right after this, so the document page takes its place.
        findService(PageNavigationService.class).handleIntent(bundle);
        finish();
    }

    @Override
    public final void onTemplateCreateFailed() {
        CustomToast.showErrorMessage(this, getString(R.string.MubuNative_List_TemplateCreateFailed));
        resetUseButton();
    }

    /**
     * Restores the use button after a creation attempt, on both success and failure: status 0 and
     * the usual icon, undoing the loading status set in onClick.
     */
    private void resetUseButton() {
        useTemplateButton.setStatus(0);
        useTemplateButton.setLoadingImageDrawable(ContextCompat.getDrawable(this, R.drawable.list_ic_use_template));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view exists only if onWebViewReady ran, hence the null check.
        if (webView != null) {
            webView.release();
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        ClickAgent.onClick(v);
        if (v.getId() == R.id.back_template) {
            //模板推送过来的，直接返回模板页面
            if (TextUtils.equals("app_push", status)) {
                // Opened from a push, the back button goes to the template list page for the same
                // folder instead of finishing.
                findService(RouteService.class).newPostCard("/list/template/all/activity").withString("folder_id", folderId).build().navigate();
            } else {
                // Back, close and the system back key all finish with the same result code 333.
                setResult(333);
                finish();
            }
        } else if (v.getId() == R.id.close_preview) {
            setResult(333);
            finish();
        }
        else if (v.getId() == R.id.use_template) {
            // The button shows the loading icon with status 1 until onTemplateCreated or
            // onTemplateCreateFailed calls resetUseButton.
            useTemplateButton.setLoadingImageDrawable(getDrawable(R.drawable.widgets_ic_loading_button_loading));
            useTemplateButton.setStatus(1);
            //创建文档
            ((TemplatePreviewPresenter) getPresenter()).createDoc(this.templateId, this.templateName, folderId);
            // The document creation report is made as soon as the button is pressed, before the
            // presenter reports the outcome.
            documentCreator.reportDocumentCreate(templateId, folderLevel, MetaFieldDefine.DocCreateType.Companion.getMaxValue());
            // 点击使用模板埋点
            Map<String, Object> params = new HashMap<>();
            params.put("status", status);
            params.put("strategy_id", strategyId);
            params.put("template_id", templateId);
            params.put("template_category", templateCategory);
            params.put("category_id", categoryId);
            // The click event carries the tracking values read from the intent in initData; any
            // that were not passed are null.
            documentService.reportEvent("client_click_use_template", params);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(333);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The trace calls with true and false bracket the superclass call.
        ActivityAgent.onTrace("com.evtedor.app.list.template.preview.TemplatePreViewActivity", "onCreate", true);
        super.onCreate(bundle);
        ActivityAgent.onTrace("com.evtedor.app.list.template.preview.TemplatePreViewActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.evtedor.app.list.template.preview.TemplatePreViewActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.evtedor.app.list.template.preview.TemplatePreViewActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.evtedor.app.list.template.preview.TemplatePreViewActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Handles the page's "opened" message; the overlay is hidden only when the message reports
     * success.
     */
    final class OpenedHandler extends NativeBridge.AsyncBridgeHandler<OpenedMessage> {

        @Override
        public final JsonObject buildResponse(OpenedMessage params) {
            AppLogger.logWarning("DocumentOpenedHandler", params.toString());
            // A failed open leaves the loading overlay visible; the message, including errCode, is
            // only logged.
            if (params.success) {
                loadingLayout.setVisibility(View.GONE);
            }
            return null;
        }
    }

    @Keep
    static class OpenedMessage {
        /**
         * Initialised to true, so a message object that never has this field set counts as
         * success.
         */
        boolean success = true;
        int errCode;

        @Override
        public String toString() {
            return "OpenedMessage{" +
                "success=" + success +
                ", errCode=" + errCode +
                '}';
        }
    }

}
