/*
 * Shows a web page with an access token: newIntent puts the page URL and token into the intent as
 * url and token extras, postCreate copies them into fields before the superclass setup, and
 * loadUrl sends the token as a header. loadUrl drops its url and headers arguments and always
 * loads the stored pageUrl with one token header, so every load through it goes to the same page.
 * The lifecycle overrides trace onCreate, onResume and onWindowFocusChanged with ActivityAgent.
 */
package com.evtedor.setting.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.facade.web.CommonWebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 设置web页面
 */
public class ProfileWebActivity extends CommonWebActivity {
    public static IMoss mossHandle;

    /**
     * Both fields start as empty strings, not null, so without extras loadUrl passes an empty URL
     * and an empty token on.
     */
    private String accessToken = "";
    private String pageUrl = "";

    /**
     * The extra keys url and token must match the keys postCreate reads.
     */
    public static Intent newIntent(Context context, String pageUrl, String accessToken) {
        if (MossProxy.iS(new Object[]{context, pageUrl, accessToken}, null, mossHandle, true, 8994, new Class[]{Context.class, String.class, String.class}, Intent.class)) {
            return (Intent) MossProxy.aD(new Object[]{context, pageUrl, accessToken}, null, mossHandle, true, 8994, new Class[]{Context.class, String.class, String.class}, Intent.class);
        }
        Intent intent = new Intent(context, ProfileWebActivity.class);
        intent.putExtra("url", pageUrl);
        intent.putExtra("token", accessToken);
        return intent;
    }

    @Override
    public final void postCreate(@Nullable Bundle savedInstanceState) {
        if (MossProxy.iS(new Object[]{savedInstanceState}, this, mossHandle, false, 8995, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{savedInstanceState}, this, mossHandle, false, 8995, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Extras are read before super.postCreate so the fields are set if the superclass loads
        // the page during its setup; a missing key falls back to the empty string.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pageUrl = bundle.getString("url", "");
            accessToken = bundle.getString("token", "");
        }
        super.postCreate(savedInstanceState);
    }

    @Override
    public final void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (MossProxy.iS(new Object[]{url, additionalHttpHeaders}, this, mossHandle, false, 8996, new Class[]{String.class, Map.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{url, additionalHttpHeaders}, this, mossHandle, false, 8996, new Class[]{String.class, Map.class}, Void.TYPE);
            return;
        }
        // A fresh map sized for one entry holds the only header, so anything in
        // additionalHttpHeaders is never sent.
        Map<String, String> headerParams = new HashMap<>(1);
        headerParams.put("token", accessToken);
        // pageUrl replaces the url argument, so a call with any other url still loads the page
        // from the url extra.
        super.loadUrl(pageUrl, headerParams);
    }

    /**
     * Runs one superclass method, chosen by the hashCode of s, casting entries of os to its
     * parameter types; an unmatched hash does nothing and every path returns null.
     */
    private Object proxySuper0863(String s, Object[] os) {
        switch (s.hashCode()) {
            case -1123082607:
                super.loadUrl((String) os[0], (Map) os[1]);
                return null;
            case -198339831:
                super.onResume();
                return null;
            case -151319751:
                super.onCreate((Bundle) os[0]);
                return null;
            case 227209333:
                super.onWindowFocusChanged((Boolean) os[0]);
                return null;
            case 1920445957:
                super.postCreate((Bundle) os[0]);
                return null;
            default:
                return null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (MossProxy.iS(new Object[]{bundle}, this, mossHandle, false, 8997, new Class[]{Bundle.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{bundle}, this, mossHandle, false, 8997, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // The two traces bracket super.onCreate, so the recorded span covers the superclass setup,
        // which includes the web view work of CommonWebActivity.
        ActivityAgent.onTrace("com.evtedor.setting.profile.ProfileWebActivity", "onCreate", true);
        super.onCreate(bundle);
        ActivityAgent.onTrace("com.evtedor.setting.profile.ProfileWebActivity", "onCreate", false);
    }

    @Override
    public void onResume() {
        if (MossProxy.iS(new Object[0], this, mossHandle, false, 8998, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], this, mossHandle, false, 8998, new Class[0], Void.TYPE);
            return;
        }
        ActivityAgent.onTrace("com.evtedor.setting.profile.ProfileWebActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.evtedor.setting.profile.ProfileWebActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (MossProxy.iS(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, mossHandle, false, 8999, new Class[]{boolean.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{hasFocus ? (byte) 1 : (byte) 0}, this, mossHandle, false, 8999, new Class[]{boolean.class}, Void.TYPE);
            return;
        }
        // Only the starting trace is recorded here, unlike onCreate and onResume.
        ActivityAgent.onTrace("com.evtedor.setting.profile.ProfileWebActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
