/*
 * Fans WebViewClient callbacks for page loading, errors, authentication and key input out from one
 * client to a changeable list of other clients, so several listeners can share one WebView.
 * addClient, removeClient and clearClients edit that list, and every callback iterates it. Each
 * callback runs two MossProxy.iS checks against the static moss field. The first comes before any
 * work. The second comes just before the client loop, and in the void callbacks it follows the
 * superclass call. proxySuperCall picks a superclass method by the hashCode of its methodName
 * argument and unpacks an argument array by position.
 */
package com.evtedor.app.facade.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Broadcasts each WebViewClient callback to every registered client, in the order they were added.
 * Boolean and response callbacks stop at the first client that claims the event. Other callbacks
 * run the superclass first and then every client, except the SSL error, client certificate and HTTP
 * auth callbacks, which run the superclass only when no client is registered. Each method first asks MossProxy.iS whether the
 * call is redirected. If it is, MossProxy.aD runs instead and its result is returned.
 */
public final class MultiWebViewClient extends WebViewClient {
    /**
     * Static, so every instance passes the same value into each MossProxy.iS and MossProxy.aD call
     * below. It is read on every callback and never assigned within this class.
     */
    public static IMoss moss;

    /**
     * Copy-on-write list. Each for-each loop below iterates a snapshot taken when the loop starts,
     * so a client that adds or removes clients from inside a callback causes no
     * ConcurrentModificationException, and its change only reaches later callbacks. Insertion
     * order is the notification order.
     */
    private List<WebViewClient> clients = new CopyOnWriteArrayList<>();

    /**
     * Appends the client unless an equal one (by equals) is already listed, so each client is
     * notified once per event, and a client added twice keeps its first position. When the
     * MossProxy.iS check returns true, this method runs MossProxy.aD and does not touch the list
     * itself.
     */
    public final void addClient(WebViewClient client) {
        if (MossProxy.iS(new Object[]{client}, this, moss, false, 2475, new Class[]{WebViewClient.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{client}, this, moss, false, 2475, new Class[]{WebViewClient.class}, Void.TYPE);
        } else if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    /**
     * Removes the first entry equal to client, and an unknown client leaves the list as it was. A
     * removal made during a callback does not stop that callback's loop from still reaching the
     * removed client, because the loop works on a snapshot.
     */
    public final void removeClient(WebViewClient client) {
        if (MossProxy.iS(new Object[]{client}, this, moss, false, 2477, new Class[]{WebViewClient.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{client}, this, moss, false, 2477, new Class[]{WebViewClient.class}, Void.TYPE);
        } else {
            clients.remove(client);
        }
    }

    /**
     * After the list is emptied, the SSL, client certificate and HTTP auth callbacks fall back to
     * the superclass again. The boolean callbacks then answer as if no client claimed the event.
     */
    public final void clearClients() {
        if (MossProxy.iS(new Object[0], this, moss, false, 2478, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, moss, false, 2478, new Class[0], Void.TYPE);
        } else {
            clients.clear();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Arguments and their declared types travel in parallel arrays, clsArr[i] naming the type
        // of objArr[i]. The second check rebuilds the same pair inline rather than reusing these
        // arrays.
        Object[] objArr = {view, url};
        Class[] clsArr = {WebView.class, String.class};
        if (MossProxy.iS(objArr, this, moss, false, 2479, clsArr, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(objArr, this, moss, false, 2479, clsArr, Boolean.TYPE)).booleanValue();
        }
        // The second check sits right before the loop. When it returns true, the value from
        // MossProxy.aD is returned and no client is asked.
        if (MossProxy.iS(new Object[]{view, url}, this, moss, false, 2480, new Class[]{WebView.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{view, url}, this, moss, false, 2480, new Class[]{WebView.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        // The first client returning true wins and the rest are skipped. Example: with clients A,
        // B and C, where A returns false and B returns true, A and B are asked, the result is
        // true, and C never sees the URL. With no clients the result is false, and the superclass
        // is not consulted on this path.
        for (WebViewClient client : clients) {
            if (client.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same first-claim rule as the String overload. Each client receives the overload the platform
     * chose, and this class never forwards one overload to the other.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        Object[] objArr = {view, request};
        Class[] clsArr = {WebView.class, WebResourceRequest.class};
        if (MossProxy.iS(objArr, this, moss, false, 2481, clsArr, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(objArr, this, moss, false, 2481, clsArr, Boolean.TYPE)).booleanValue();
        }
        if (MossProxy.iS(new Object[]{view, request}, this, moss, false, 2482, new Class[]{WebView.class, WebResourceRequest.class}, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{view, request}, this, moss, false, 2482, new Class[]{WebView.class, WebResourceRequest.class}, Boolean.TYPE)).booleanValue();
        }
        for (WebViewClient client : clients) {
            if (client.shouldOverrideUrlLoading(view, request)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The void callbacks share one order: first check, superclass call, second check, then every
     * client. Because the superclass call sits between the two checks, it still runs when only the
     * second check diverts, and no client can suppress it.
     */
    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        Object[] objArr = {view, url, favicon};
        Class[] clsArr = {WebView.class, String.class, Bitmap.class};
        if (MossProxy.iS(objArr, this, moss, false, 2483, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2483, clsArr, Void.TYPE);
            return;
        }
        super.onPageStarted(view, url, favicon);
        if (MossProxy.iS(new Object[]{view, url, favicon}, this, moss, false, 2484, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, url, favicon}, this, moss, false, 2484, new Class[]{WebView.class, String.class, Bitmap.class}, Void.TYPE);
            return;
        }
        // Each client receives the same view, url and favicon. An exception thrown by one client
        // propagates out of this method and skips the clients after it.
        for (WebViewClient client : clients) {
            client.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        Object[] objArr = {view, url};
        Class[] clsArr = {WebView.class, String.class};
        if (MossProxy.iS(objArr, this, moss, false, 2485, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2485, clsArr, Void.TYPE);
            return;
        }
        // The superclass is told that the page finished before any registered client is.
        super.onPageFinished(view, url);
        if (MossProxy.iS(new Object[]{view, url}, this, moss, false, 2486, new Class[]{WebView.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, url}, this, moss, false, 2486, new Class[]{WebView.class, String.class}, Void.TYPE);
            return;
        }
        for (WebViewClient client : clients) {
            client.onPageFinished(view, url);
        }
    }

    @Override
    public final void onLoadResource(final WebView view, final String url) {
        Object[] objArr = {view, url};
        Class[] clsArr = {WebView.class, String.class};
        if (MossProxy.iS(objArr, this, moss, false, 2487, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2487, clsArr, Void.TYPE);
            return;
        }
        // The superclass always runs before the clients, as in the page callbacks, unless the
        // first check diverted.
        super.onLoadResource(view, url);
        if (MossProxy.iS(new Object[]{view, url}, this, moss, false, 2488, new Class[]{WebView.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, url}, this, moss, false, 2488, new Class[]{WebView.class, String.class}, Void.TYPE);
            return;
        }
        for (WebViewClient client : clients) {
            client.onLoadResource(view, url);
        }
    }

    @Override
    public final void onPageCommitVisible(final WebView view, final String url) {
        Object[] objArr = {view, url};
        Class[] clsArr = {WebView.class, String.class};
        if (MossProxy.iS(objArr, this, moss, false, 2489, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2489, clsArr, Void.TYPE);
            return;
        }
        super.onPageCommitVisible(view, url);
        if (MossProxy.iS(new Object[]{view, url}, this, moss, false, 2490, new Class[]{WebView.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, url}, this, moss, false, 2490, new Class[]{WebView.class, String.class}, Void.TYPE);
            return;
        }
        for (WebViewClient client : clients) {
            client.onPageCommitVisible(view, url);
        }
    }

    /**
     * Returns the first non-null response from the clients in list order. If every client returns
     * null, or the list is empty, the superclass answer is returned instead.
     */
    @Nullable
    @Override
    public final WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        // response holds the loop's result, and response2 holds the value from whichever branch
        // ran. Both are null when nothing answered.
        WebResourceResponse response;
        WebResourceResponse response2;
        Object[] objArr = {view, url};
        Class[] clsArr = {WebView.class, String.class};
        if (MossProxy.iS(objArr, this, moss, false, 2491, clsArr, WebResourceResponse.class)) {
            return (WebResourceResponse) MossProxy.aD(objArr, this, moss, false, 2491, clsArr, WebResourceResponse.class);
        }
        // A null value from this branch still falls through to the superclass at the end. The
        // first check is different: its result is returned as it is, even when null.
        if (MossProxy.iS(new Object[]{view, url}, this, moss, false, 2492, new Class[]{WebView.class, String.class}, WebResourceResponse.class)) {
            response2 = (WebResourceResponse) MossProxy.aD(new Object[]{view, url}, this, moss, false, 2492, new Class[]{WebView.class, String.class}, WebResourceResponse.class);
        } else {
            // Example: A returns null, B returns response R, and C is not asked. response and then
            // response2 become R, and R is returned without calling the superclass.
            Iterator<WebViewClient> it = clients.iterator();
            while (true) {
                if (!it.hasNext()) {
                    response = null;
                    break;
                }
                WebViewClient client = it.next();
                response = client.shouldInterceptRequest(view, url);
                if (response != null) {
                    break;
                }
            }
            response2 = response;
        }
        // The superclass is consulted only when nobody produced a response, so any non-null client
        // response takes precedence over it.
        return response2 != null ? response2 : super.shouldInterceptRequest(view, url);
    }

    /**
     * Same lookup for the WebResourceRequest overload. A client that answers only the String
     * overload is not asked through this one.
     */
    @Nullable
    @Override
    public final WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        WebResourceResponse response;
        WebResourceResponse response2;
        Object[] objArr = {view, request};
        Class[] clsArr = {WebView.class, WebResourceRequest.class};
        if (MossProxy.iS(objArr, this, moss, false, 2493, clsArr, WebResourceResponse.class)) {
            return (WebResourceResponse) MossProxy.aD(objArr, this, moss, false, 2493, clsArr, WebResourceResponse.class);
        }
        if (MossProxy.iS(new Object[]{view, request}, this, moss, false, 2494, new Class[]{WebView.class, WebResourceRequest.class}, WebResourceResponse.class)) {
            response2 = (WebResourceResponse) MossProxy.aD(new Object[]{view, request}, this, moss, false, 2494, new Class[]{WebView.class, WebResourceRequest.class}, WebResourceResponse.class);
        } else {
            Iterator<WebViewClient> it = clients.iterator();
            while (true) {
                if (!it.hasNext()) {
                    response = null;
                    break;
                }
                WebViewClient client = it.next();
                response = client.shouldInterceptRequest(view, request);
                if (response != null) {
                    break;
                }
            }
            response2 = response;
        }
        return response2 != null ? response2 : super.shouldInterceptRequest(view, request);
    }

    /**
     * Every client gets the same cancelMsg and continueMsg after the superclass has seen them.
     * Nothing in this method chooses which message is used.
     */
    @Override
    public final void onTooManyRedirects(final WebView view, final Message cancelMsg, final Message continueMsg) {
        Object[] objArr = {view, cancelMsg, continueMsg};
        Class[] clsArr = {WebView.class, Message.class, Message.class};
        if (MossProxy.iS(objArr, this, moss, false, 2495, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2495, clsArr, Void.TYPE);
            return;
        }
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
        if (MossProxy.iS(new Object[]{view, cancelMsg, continueMsg}, this, moss, false, 2496, new Class[]{WebView.class, Message.class, Message.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, cancelMsg, continueMsg}, this, moss, false, 2496, new Class[]{WebView.class, Message.class, Message.class}, Void.TYPE);
            return;
        }
        for (WebViewClient client : clients) {
            client.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        // errorCode is boxed as an Integer for the check arrays, while clsArr records the
        // primitive int type.
        Object[] objArr = {view, Integer.valueOf(errorCode), description, failingUrl};
        Class[] clsArr = {WebView.class, Integer.TYPE, String.class, String.class};
        if (MossProxy.iS(objArr, this, moss, false, 2497, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2497, clsArr, Void.TYPE);
            return;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (MossProxy.iS(new Object[]{view, Integer.valueOf(errorCode), description, failingUrl}, this, moss, false, 2498, new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, Integer.valueOf(errorCode), description, failingUrl}, this, moss, false, 2498, new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE);
            return;
        }
        for (WebViewClient client : clients) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * The request-based error overload is broadcast on its own path. This class does not also
     * invoke the int overload for the clients.
     */
    @Override
    public final void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        Object[] objArr = {view, request, error};
        Class[] clsArr = {WebView.class, WebResourceRequest.class, WebResourceError.class};
        if (MossProxy.iS(objArr, this, moss, false, 2499, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2499, clsArr, Void.TYPE);
            return;
        }
        super.onReceivedError(view, request, error);
        if (MossProxy.iS(new Object[]{view, request, error}, this, moss, false, 2500, new Class[]{WebView.class, WebResourceRequest.class, WebResourceError.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, request, error}, this, moss, false, 2500, new Class[]{WebView.class, WebResourceRequest.class, WebResourceError.class}, Void.TYPE);
            return;
        }
        for (WebViewClient client : clients) {
            client.onReceivedError(view, request, error);
        }
    }

    @Override
    public final void onReceivedHttpError(final WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse) {
        Object[] objArr = {view, request, errorResponse};
        Class[] clsArr = {WebView.class, WebResourceRequest.class, WebResourceResponse.class};
        if (MossProxy.iS(objArr, this, moss, false, 2501, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2501, clsArr, Void.TYPE);
            return;
        }
        // The superclass sees the HTTP error response before any client, and each client then gets
        // the same request and errorResponse objects.
        super.onReceivedHttpError(view, request, errorResponse);
        if (MossProxy.iS(new Object[]{view, request, errorResponse}, this, moss, false, 2502, new Class[]{WebView.class, WebResourceRequest.class, WebResourceResponse.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, request, errorResponse}, this, moss, false, 2502, new Class[]{WebView.class, WebResourceRequest.class, WebResourceResponse.class}, Void.TYPE);
            return;
        }
        for (WebViewClient client : clients) {
            client.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * As with redirects, each client receives both messages after the superclass call.
     */
    @Override
    public final void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
        Object[] objArr = {view, dontResend, resend};
        Class[] clsArr = {WebView.class, Message.class, Message.class};
        if (MossProxy.iS(objArr, this, moss, false, 2503, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2503, clsArr, Void.TYPE);
            return;
        }
        super.onFormResubmission(view, dontResend, resend);
        if (MossProxy.iS(new Object[]{view, dontResend, resend}, this, moss, false, 2504, new Class[]{WebView.class, Message.class, Message.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, dontResend, resend}, this, moss, false, 2504, new Class[]{WebView.class, Message.class, Message.class}, Void.TYPE);
            return;
        }
        for (WebViewClient client : clients) {
            client.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public final void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
        // isReload travels to the checks as a Byte holding 1 or 0, while clsArr names the
        // primitive boolean type. The superclass and the clients receive the plain boolean.
        Object[] objArr = {view, url, new Byte(isReload ? (byte) 1 : (byte) 0)};
        Class[] clsArr = {WebView.class, String.class, Boolean.TYPE};
        if (MossProxy.iS(objArr, this, moss, false, 2505, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2505, clsArr, Void.TYPE);
            return;
        }
        super.doUpdateVisitedHistory(view, url, isReload);
        if (MossProxy.iS(new Object[]{view, url, new Byte(isReload ? (byte) 1 : (byte) 0)}, this, moss, false, 2506, new Class[]{WebView.class, String.class, Boolean.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, url, new Byte(isReload ? (byte) 1 : (byte) 0)}, this, moss, false, 2506, new Class[]{WebView.class, String.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        for (WebViewClient client : clients) {
            client.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        Object[] objArr = {view, handler, error};
        Class[] clsArr = {WebView.class, SslErrorHandler.class, SslError.class};
        if (MossProxy.iS(objArr, this, moss, false, 2507, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2507, clsArr, Void.TYPE);
            return;
        }
        // The superclass acts on the handler only when no client is registered. Otherwise the
        // clients decide what to do with the handler.
        if (clients.isEmpty()) {
            super.onReceivedSslError(view, handler, error);
        }
        if (MossProxy.iS(new Object[]{view, handler, error}, this, moss, false, 2508, new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, handler, error}, this, moss, false, 2508, new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE);
            return;
        }
        // Every client receives the same handler instance, in list order.
        for (WebViewClient client : clients) {
            client.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public final void onReceivedClientCertRequest(final WebView view, final ClientCertRequest request) {
        Object[] objArr = {view, request};
        Class[] clsArr = {WebView.class, ClientCertRequest.class};
        if (MossProxy.iS(objArr, this, moss, false, 2509, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2509, clsArr, Void.TYPE);
            return;
        }
        // The superclass handles the request only when no client is registered, as with the SSL
        // handler above.
        if (clients.isEmpty()) {
            super.onReceivedClientCertRequest(view, request);
        }
        if (MossProxy.iS(new Object[]{view, request}, this, moss, false, 2510, new Class[]{WebView.class, ClientCertRequest.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, request}, this, moss, false, 2510, new Class[]{WebView.class, ClientCertRequest.class}, Void.TYPE);
            return;
        }
        // Each registered client receives the same ClientCertRequest object, in list order.
        for (WebViewClient client : clients) {
            client.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
        Object[] objArr = {view, handler, host, realm};
        Class[] clsArr = {WebView.class, HttpAuthHandler.class, String.class, String.class};
        if (MossProxy.iS(objArr, this, moss, false, 2511, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2511, clsArr, Void.TYPE);
            return;
        }
        // The superclass acts on the auth handler only when no client is registered. Otherwise
        // the clients decide what to do with the handler.
        if (clients.isEmpty()) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
        if (MossProxy.iS(new Object[]{view, handler, host, realm}, this, moss, false, 2512, new Class[]{WebView.class, HttpAuthHandler.class, String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, handler, host, realm}, this, moss, false, 2512, new Class[]{WebView.class, HttpAuthHandler.class, String.class, String.class}, Void.TYPE);
            return;
        }
        // host and realm reach every client unchanged, together with the shared handler.
        for (WebViewClient client : clients) {
            client.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public final boolean shouldOverrideKeyEvent(final WebView view, final KeyEvent event) {
        Object[] objArr = {view, event};
        Class[] clsArr = {WebView.class, KeyEvent.class};
        if (MossProxy.iS(objArr, this, moss, false, 2513, clsArr, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(objArr, this, moss, false, 2513, clsArr, Boolean.TYPE)).booleanValue();
        }
        // result stays false unless a client, or the MossProxy.aD call in the second check, yields
        // true.
        boolean result = false;
        if (MossProxy.iS(new Object[]{view, event}, this, moss, false, 2514, new Class[]{WebView.class, KeyEvent.class}, Boolean.TYPE)) {
            result = ((Boolean) MossProxy.aD(new Object[]{view, event}, this, moss, false, 2514, new Class[]{WebView.class, KeyEvent.class}, Boolean.TYPE)).booleanValue();
        } else {
            // Stops at the first client that returns true, so later clients never see the key
            // event.
            Iterator<WebViewClient> it = clients.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (it.next().shouldOverrideKeyEvent(view, event)) {
                    result = true;
                    break;
                }
            }
        }
        // The || short-circuits, so the superclass is asked only when result is false. Example:
        // with no clients the superclass answer is returned. With clients A false and B true, the
        // result is true and the superclass is not called.
        return result || super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public final void onUnhandledKeyEvent(final WebView view, final KeyEvent event) {
        Object[] objArr = {view, event};
        Class[] clsArr = {WebView.class, KeyEvent.class};
        if (MossProxy.iS(objArr, this, moss, false, 2515, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2515, clsArr, Void.TYPE);
            return;
        }
        // Every client is told about the unhandled key after the superclass, with no claim rule.
        // No client can stop the others from seeing it.
        super.onUnhandledKeyEvent(view, event);
        if (MossProxy.iS(new Object[]{view, event}, this, moss, false, 2516, new Class[]{WebView.class, KeyEvent.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, event}, this, moss, false, 2516, new Class[]{WebView.class, KeyEvent.class}, Void.TYPE);
            return;
        }
        for (WebViewClient client : clients) {
            client.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public final void onScaleChanged(final WebView view, final float oldScale, final float newScale) {
        // Both scales are boxed as Float for the check arrays. The superclass and the clients
        // receive the primitive values unchanged.
        Object[] objArr = {view, new Float(oldScale), new Float(newScale)};
        Class[] clsArr = {WebView.class, Float.TYPE, Float.TYPE};
        if (MossProxy.iS(objArr, this, moss, false, 2517, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2517, clsArr, Void.TYPE);
            return;
        }
        super.onScaleChanged(view, oldScale, newScale);
        if (MossProxy.iS(new Object[]{view, new Float(oldScale), new Float(newScale)}, this, moss, false, 2518, new Class[]{WebView.class, Float.TYPE, Float.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, new Float(oldScale), new Float(newScale)}, this, moss, false, 2518, new Class[]{WebView.class, Float.TYPE, Float.TYPE}, Void.TYPE);
            return;
        }
        for (WebViewClient client : clients) {
            client.onScaleChanged(view, oldScale, newScale);
        }
    }

    /**
     * account may be null, and it is passed as it came to the superclass and to every client.
     */
    @Override
    public final void onReceivedLoginRequest(final WebView view, final String realm, @Nullable final String account, final String args) {
        Object[] objArr = {view, realm, account, args};
        Class[] clsArr = {WebView.class, String.class, String.class, String.class};
        if (MossProxy.iS(objArr, this, moss, false, 2519, clsArr, Void.TYPE)) {
            MossProxy.aD(objArr, this, moss, false, 2519, clsArr, Void.TYPE);
            return;
        }
        super.onReceivedLoginRequest(view, realm, account, args);
        if (MossProxy.iS(new Object[]{view, realm, account, args}, this, moss, false, 2520, new Class[]{WebView.class, String.class, String.class, String.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{view, realm, account, args}, this, moss, false, 2520, new Class[]{WebView.class, String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        for (WebViewClient client : clients) {
            client.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    /**
     * Same claim rule as shouldOverrideKeyEvent. True from any client ends the loop and skips the
     * superclass, and when nothing claims the event, the superclass result is returned.
     */
    @Override
    public final boolean onRenderProcessGone(final WebView view, final RenderProcessGoneDetail detail) {
        Object[] objArr = {view, detail};
        Class[] clsArr = {WebView.class, RenderProcessGoneDetail.class};
        if (MossProxy.iS(objArr, this, moss, false, 2521, clsArr, Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(objArr, this, moss, false, 2521, clsArr, Boolean.TYPE)).booleanValue();
        }
        boolean result = false;
        if (MossProxy.iS(new Object[]{view, detail}, this, moss, false, 2522, new Class[]{WebView.class, RenderProcessGoneDetail.class}, Boolean.TYPE)) {
            result = ((Boolean) MossProxy.aD(new Object[]{view, detail}, this, moss, false, 2522, new Class[]{WebView.class, RenderProcessGoneDetail.class}, Boolean.TYPE)).booleanValue();
        } else {
            // Clients are asked in list order. A client that returns true keeps the clients after
            // it from hearing that the render process went away.
            Iterator<WebViewClient> it = clients.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (it.next().onRenderProcessGone(view, detail)) {
                    result = true;
                    break;
                }
            }
        }
        // Short-circuit: the superclass is called only when neither the clients nor the second
        // check returned true.
        return result || super.onRenderProcessGone(view, detail);
    }

    // Calls the superclass implementation chosen by the hash of the method signature.
    private Object proxySuperCall(String methodName, Object[] args) {
        // Arguments are read by position and cast to the types of the selected superclass method.
        // The int and float slots are read through Number, so any boxed numeric type fits. The
        // boolean and response branches return their value, with boolean results boxed. The void
        // branches and any unmatched hash return null, so the caller cannot tell a void call from
        // an unknown name.
        switch (methodName.hashCode()) {
            case -1820269113:
                super.onReceivedError((WebView) args[0], ((Number) args[1]).intValue(), (String) args[2], (String) args[3]);
                return null;
            case -1746136308:
                // A false superclass answer still comes back as a non-null Boolean, unlike the
                // null returned by the void branches.
                return new Boolean(super.onRenderProcessGone((WebView) args[0], (RenderProcessGoneDetail) args[1]));
            case -1722154443:
                super.onTooManyRedirects((WebView) args[0], (Message) args[1], (Message) args[2]);
                return null;
            case -1643768235:
                super.onScaleChanged((WebView) args[0], ((Number) args[1]).floatValue(), ((Number) args[2]).floatValue());
                return null;
            case -1125478078:
                super.onReceivedLoginRequest((WebView) args[0], (String) args[1], (String) args[2], (String) args[3]);
                return null;
            case -1075111043:
                super.onPageStarted((WebView) args[0], (String) args[1], (Bitmap) args[2]);
                return null;
            case -1030420535:
                super.onReceivedHttpError((WebView) args[0], (WebResourceRequest) args[1], (WebResourceResponse) args[2]);
                return null;
            case -1002208359:
                super.onPageCommitVisible((WebView) args[0], (String) args[1]);
                return null;
            case -999889668:
                super.doUpdateVisitedHistory((WebView) args[0], (String) args[1], ((Boolean) args[2]).booleanValue());
                return null;
            case -684933636:
                super.onReceivedSslError((WebView) args[0], (SslErrorHandler) args[1], (SslError) args[2]);
                return null;
            case -551233366:
                // The superclass key-event answer is boxed the same way as the render-process
                // answer above.
                return new Boolean(super.shouldOverrideKeyEvent((WebView) args[0], (KeyEvent) args[1]));
            case -469740790:
                super.onUnhandledKeyEvent((WebView) args[0], (KeyEvent) args[1]);
                return null;
            case -143291271:
                super.onReceivedHttpAuthRequest((WebView) args[0], (HttpAuthHandler) args[1], (String) args[2], (String) args[3]);
                return null;
            case 293506580:
                // The two shouldInterceptRequest overloads are separate branches. A null
                // superclass response comes back as null, the same value the void branches give.
                return super.shouldInterceptRequest((WebView) args[0], (WebResourceRequest) args[1]);
            case 338904519:
                super.onFormResubmission((WebView) args[0], (Message) args[1], (Message) args[2]);
                return null;
            case 701220428:
                super.onLoadResource((WebView) args[0], (String) args[1]);
                return null;
            case 866682479:
                super.onReceivedClientCertRequest((WebView) args[0], (ClientCertRequest) args[1]);
                return null;
            case 1234700295:
                return super.shouldInterceptRequest((WebView) args[0], (String) args[1]);
            case 1326723409:
                super.onReceivedError((WebView) args[0], (WebResourceRequest) args[1], (WebResourceError) args[2]);
                return null;
            case 1570649697:
                super.onPageFinished((WebView) args[0], (String) args[1]);
                return null;
            // An unrecognised hash calls no superclass method and returns null.
            default:
                return null;
        }
    }
}
