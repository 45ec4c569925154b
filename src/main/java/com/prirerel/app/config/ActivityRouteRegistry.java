/*
 * Builds the table that maps route path strings to activity launch suppliers, which
 * AppServiceProvider.getUploadContract hands to a RouteServiceImpl. A registry instance holds one
 * context and one map. getRoutes fills the map with RouteServiceImpl.ActivityRoute objects, each
 * pairing that context with one activity class, and returns the map itself. Before filling,
 * getRoutes runs a MossProxy check; when it returns true, the map from the second MossProxy call
 * is returned and the field is left as it was.
 */
package com.prirerel.app.config;

import android.content.Context;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.android.debug.DebugActivity;
import com.evtedor.app.editor.pluginhost.EditorDocumentHostActivity;
import com.evtedor.app.tutorial.TutorialDocumentHostActivity;
import com.evtedor.app.facade.applink.AppLinkActivity;
import com.evtedor.app.facade.web.CommonWebActivity;
import com.evtedor.app.list.template.center.AllTemplatesActivity;
import com.evtedor.app.list.template.preview.TemplatePreViewActivity;
import com.evtedor.app.list.trash.view.TrashActivity;
import com.evtedor.app.login.view.AnonymousBindAccountActivity;
import com.evtedor.app.login.view.LoginActivity;
import com.evtedor.app.main.MainTabActivity;
import com.evtedor.app.personal.view.PersonalActivity;
import com.evtedor.app.share.docshare.ShareDocumentActivity;
import com.evtedor.app.share.invite.InviteFriendsActivity;
import com.evtedor.common_app_lib.serviceimpl.route.RouteServiceImpl;
import com.evtedor.setting.account.bindemail.BindEmailActivity;
import com.evtedor.splash.MubuTermsActivity;
import com.evtedor.setting.account.center.OverseaAccountSettingActivity;
import com.evtedor.setting.account.modifypassword.ModifyPasswordActivity;
import com.evtedor.setting.heat.HeatMapActivity;
import com.evtedor.setting.profile.ProfileSettingActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册一些包内Activity
 */
public final class ActivityRouteRegistry {

    /**
     * Static, so one value serves every instance. It is passed into both MossProxy calls of
     * getRoutes, and nothing in this class assigns it.
     */
    public static IMoss changeQuickRedirect;

    /**
     * Keyed by route path. As a HashMap, its iteration order is not the insertion order below, and
     * a second put with the same path replaces the earlier supplier.
     */
    private final Map<String, RouteServiceImpl.IntentSupplier> routes = new HashMap<>();
    /**
     * Set once by the constructor and handed to every ActivityRoute, so all suppliers share the
     * same context. It is not final, yet no shown code reassigns it.
     */
    private Context context;

    public ActivityRouteRegistry(Context context) {
        this.context = context;
    }

    /**
     * Refills the same map on every call. The keys are fixed, so repeat calls overwrite entries
     * instead of adding to them, leaving 20 routes. The live map is returned, not a copy, so a
     * caller's changes show up in later calls.
     */
    public final Map<String, RouteServiceImpl.IntentSupplier> getRoutes() {
        // When this check returns true, the method returns what the next MossProxy call gives and
        // none of the puts below run. Both calls carry the same empty argument array, empty Class
        // array and Map return type, matching this method's signature.
        if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 9211, new Class[0], Map.class)) {
            return (Map) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 9211, new Class[0], Map.class);
        }
        routes.put("/main/activity", new RouteServiceImpl.ActivityRoute(context, MainTabActivity.class));
        routes.put("/list/trash/activity", new RouteServiceImpl.ActivityRoute(context, TrashActivity.class));
        routes.put("/list/template/preview/activity", new RouteServiceImpl.ActivityRoute(context, TemplatePreViewActivity.class));
        routes.put("/list/template/all/activity", new RouteServiceImpl.ActivityRoute(context, AllTemplatesActivity.class));
        routes.put("/editor/activity", new RouteServiceImpl.ActivityRoute(context, EditorDocumentHostActivity.class));
        routes.put("/tutorial/activity", new RouteServiceImpl.ActivityRoute(context, TutorialDocumentHostActivity.class));
        routes.put("/common/web/activity", new RouteServiceImpl.ActivityRoute(context, CommonWebActivity.class));
        routes.put("/debug/activity", new RouteServiceImpl.ActivityRoute(context, DebugActivity.class));
        routes.put("/setting/account/activity", new RouteServiceImpl.ActivityRoute(context, OverseaAccountSettingActivity.class));
        routes.put("/personal/activity", new RouteServiceImpl.ActivityRoute(context, PersonalActivity.class));
        routes.put("/setting/account/bindemail/activity", new RouteServiceImpl.ActivityRoute(context, BindEmailActivity.class));
        routes.put("/setting/account/modifypassword/activity", new RouteServiceImpl.ActivityRoute(context, ModifyPasswordActivity.class));
        routes.put("/setting/profilesetting/activity", new RouteServiceImpl.ActivityRoute(context, ProfileSettingActivity.class));
        routes.put("/setting/hotfoot/activity", new RouteServiceImpl.ActivityRoute(context, HeatMapActivity.class));
        // This entry and the anonymous bind entry use the three-argument ActivityRoute constructor
        // with an extra byte 0; the other 18 routes use the two-argument form.
        routes.put("/login/activity", new RouteServiceImpl.ActivityRoute(context, LoginActivity.class, (byte) 0));
        routes.put("/anonymousbindaccount/activity", new RouteServiceImpl.ActivityRoute(context, AnonymousBindAccountActivity.class, (byte) 0));
        routes.put("/share/share/activity", new RouteServiceImpl.ActivityRoute(context, ShareDocumentActivity.class));
        routes.put("/share/invite/activity", new RouteServiceImpl.ActivityRoute(context, InviteFriendsActivity.class));
        routes.put("/applink/AppLinkActivity", new RouteServiceImpl.ActivityRoute(context, AppLinkActivity.class));
        // The terms page that the login screen and the RN terms routes open (page_type 1 or 2).
        routes.put("/splash/splash/MubuTermsActivity", new RouteServiceImpl.ActivityRoute(context, MubuTermsActivity.class));
        // AppServiceProvider.getUploadContract makes a new registry on each call, so the sharing
        // of this map only covers repeat calls on one registry object.
        return routes;
    }
}
