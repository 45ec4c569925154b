/*
 * Keeps a native breadcrumb bar in step with drill-down navigation inside the editor web view.
 * setWebPluginHost must run before activate. activate then registers a handler for the web view's
 * "node-drilled" messages. Each message's directory list goes into the BreadCrumb, a back-stack of
 * (depth, last item) pairs and the view model's title data. Breadcrumb taps and back presses both
 * go through drillNode, which sends a "drill-node" event to the web view, or scrolls to the top
 * for a title tap.
 */
package com.evtedor.app.editor.plugin.titlebar.breadcrumb;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.editor.pluginmanage.WebPlugin;
import com.evtedor.app.editor.widgets.GuideDialog;
import com.evtedor.app.util.AppLogger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class BreadCrumbManager implements WebPlugin {
    public interface DrillNodeListener {
        void onDrillNode(String id, boolean isTitle);
    }

    public interface DrillListener {
        void onDrillUp();

        void onDrillDown();
    }

    private Context context;
    private BreadCrumb breadCrumb;
    /**
     * Back-stack with the newest entry first. Each pair holds a breadcrumb depth and the deepest
     * item at that depth, with null at depth 0. updateItems always re-adds an entry, so the stack
     * is never left empty.
     */
    private LinkedList<Pair<Integer, BreadCrumbItem>> history;
    private DrillListener drillListener;
    private PluginHost webPluginHost;
    public BreadCrumbManager(Context context, BreadCrumb breadCrumb, DrillListener drillListener) {
        this.context = context;
        this.breadCrumb = breadCrumb;
        history = new LinkedList<>();
        // root level entry
        history.addFirst(new Pair<>(0, (BreadCrumbItem) null));
        this.drillListener = drillListener;
    }

    final class NodeDrilledHandler extends NativeBridge.AsyncBridgeHandler {
        @Keep
        class NodeDrilledMessage {
            List<BreadCrumbItem> dir;

            @Override
            @NotNull
            public String toString() {
                return "OpenLinkMessage{" +
                        "dir=" + dir +
                        '}';
            }
        }

        @Override
        public final JsonObject buildResponse(Object body) {
            NodeDrilledMessage message = (NodeDrilledMessage) body;
            AppLogger.logWarning("NodeDrilledHandler", "node-drilled()... post message = " + message.toString());
            // A non-empty directory means a level below the root is shown, so the listener is told
            // of a drill-down; an empty or missing list means the root and counts as a drill-up.
            if (message.dir != null && message.dir.size() > 0) {
                drillListener.onDrillDown();
            } else {
                drillListener.onDrillUp();
            }
            updateItems(message.dir != null ? message.dir : new LinkedList<BreadCrumbItem>());
            return null;
        }
    }

    /**
     * update items
     *
     * @param items every item in breadCrumb
     */
    public void updateItems(List<BreadCrumbItem> items) {
        breadCrumb.setData(items);

        // remove later data
        for (Iterator<Pair<Integer, BreadCrumbItem>> i = history.iterator(); i.hasNext(); ) {
            if (i.next().first >= items.size()) {
                i.remove();
            } else {
                break;
            }
        }
        history.addFirst(new Pair<>(items.size(), items.size() == 0 ? null : items
                .get(items.size() - 1)));

        // Relies on setWebPluginHost having been called first.
        EditorViewModel viewModel = webPluginHost.getViewModel();
        if (items.size() > 0) {
            viewModel.setTitleData(items.get(items.size() - 1).getId());
        } else {
            viewModel.setTitleData("");
        }
        // The zoom-in guide is offered only when the document loaded without error and is not a
        // tutorial.
        if (!viewModel.isLoadingError() && !viewModel.getDocumentInfo().isTutorial()) {
            GuideDialog.showZoomInGuide(context);
        }
    }

    @Override
    public boolean isBlockingExit() {
        // Beyond the root entry, the current level is popped and the web view is asked to drill to
        // the entry now on top, where depth 0 drills with a null id. Example: [2,1,0] pops 2 and
        // drills to the item at depth 1. Returning true marks the back press as consumed.
        if (history.size() > 1) {
            history.removeFirst();
            final Pair<Integer, BreadCrumbItem> node = history.getFirst();
            if (node.first > 0) {
                drillNode(node.second.getId(), false);
            } else {
                drillNode(null, false);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setWebPluginHost(PluginHost webPluginHost) {
        this.webPluginHost = webPluginHost;
        // Breadcrumb taps are routed into drillNode.
        breadCrumb.setBreadCrumbListener((id, isTitle) -> drillNode(id, isTitle));
        breadCrumb.setBreadCrumbAnalytic(new BreadCrumbAnalytics(
                webPluginHost.getViewModel().getDocumentInfo(),
                        webPluginHost.findService(ReportService.class)));
    }

    private void drillNode(String id, boolean isTitle) {
        BaseWebView webview = webPluginHost.getWebView();
        // A title tap only scrolls the web view to the top instead of sending a drill event.
        if (isTitle) {
            if (webview != null) {
                webview.scrollTo(0, 0);
            }
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", id);
            if (webPluginHost.getWebView() != null) {
                webPluginHost.getWebView().sendEvent(jsonObject, "drill-node");
            }
        }
    }

    @Override
    public void activate() {
        BaseWebView webView = webPluginHost.getWebView();
        // With no web view yet, no handler is registered, so node-drilled messages do not reach
        // updateItems.
        if (webView != null) {
            NativeBridge nativeBridge = webView.getNativeBridge();
            nativeBridge.registerHandler("node-drilled",
                    new NodeDrilledHandler());
        }
    }

    @Override
    public void deactivate() {

    }
}
