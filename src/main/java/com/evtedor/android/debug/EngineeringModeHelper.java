/*
 * Shows a floating banner with the current network environment at the top of an activity's content
 * frame. Tapping the banner opens a dialog for editing the environment choice, the netSideCar net
 * param and the localResourceProxy proxy value. Saving writes all three through
 * EnginneringModeService, then logs out through AccountService. Once logout completes, it shows a
 * toast and kills its own process one second later. Every method opens with a MossProxy guard.
 */
package com.evtedor.android.debug;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Process;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bytedance.ee.bear.thread.SchedulerProvider;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.CustomToast;

public final class EngineeringModeHelper {
    // Moss 补丁分发入口，非空时方法调用可被补丁接管
    public static IMoss moss;
    /**
     * Supplies the env code (0, 1 or 2) and the named net param and proxy value strings that the
     * dialog shows, and stores what the dialog saves.
     */
    private final EnginneringModeService engineeringModeService;
    /**
     * Used only for the logout whose completion triggers the restart.
     */
    private final AccountService accountService;

    public EngineeringModeHelper(@NonNull EnginneringModeService engineeringModeService, @NonNull AccountService accountService) {
        this.engineeringModeService = engineeringModeService;
        this.accountService = accountService;
    }

    public final void show(@NonNull Activity activity) {
        // When MossProxy.iS returns true for these arguments, MossProxy.aD is called with the same
        // arguments and nothing below runs; every method here opens with this pair.
        if (MossProxy.iS(new Object[]{activity}, this, moss, false, 44, new Class[]{Activity.class}, void.class)) {
            MossProxy.aD(new Object[]{activity}, this, moss, false, 44, new Class[]{Activity.class}, void.class);
            return;
        }
        // Inflated without a parent, so the layout params come from the FrameLayout.LayoutParams
        // passed to addView below.
        final View switchView = LayoutInflater.from(activity).inflate(
                R.layout.debug_env_switch_view, null, false);
        TextView envText = switchView.findViewById(R.id.env_switch_current);
        // Env codes map to labels as 0 online, 1 boe, 2 pre-online; any other value leaves the
        // layout's default text, and each branch calls getEnv again.
        if (engineeringModeService.getEnv() == 0) {
            envText.setText(activity.getResources().getString(R.string.debug_online_env));
        } else if (engineeringModeService.getEnv() == 1) {
            envText.setText(activity.getResources().getString(R.string.debug_boe_env));
        } else if (engineeringModeService.getEnv() == 2) {
            envText.setText(activity.getResources().getString(R.string.pre_online_ppe_env));
        }
        TextView closeButton = switchView.findViewById(R.id.env_switch_close);
        // Close only hides the banner, which stays attached to the content frame, so each further
        // show call adds another banner.
        closeButton.setOnClickListener(v -> hideView(switchView, v));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        // If the content view is not a FrameLayout, the banner is only logged about and never
        // shown, though its click listener is still set.
        final View view = activity.findViewById(android.R.id.content);
        if (view instanceof FrameLayout) {
            ((FrameLayout) view).addView(switchView, params);
        } else {
            AppLogger.logInfo("EnginnerModelSettingHelper", "show: we can't find content view to addView");
        }

        // The activity captured here is carried through the dialog, the save and the restart.
        switchView.findViewById(R.id.env_switch_content).setOnClickListener(v -> showSettingDialog(activity, v));
    }

    private static void hideView(View view, View v) {
        if (MossProxy.iS(new Object[]{view, v}, null, moss, true, 51, new Class[]{View.class, View.class}, void.class)) {
            MossProxy.aD(new Object[]{view, v}, null, moss, true, 51, new Class[]{View.class, View.class}, void.class);
            return;
        }
        // The view passed in is the banner from show, not the clicked close button v, which only
        // feeds the guard.
        view.setVisibility(View.GONE);
    }

    private void showSettingDialog(Activity activity, View v) {
        if (MossProxy.iS(new Object[]{activity, v}, this, moss, false, 50, new Class[]{Activity.class, View.class},
                void.class)) {
            MossProxy.aD(new Object[]{activity, v}, this, moss, false, 50, new Class[]{Activity.class, View.class},
                    void.class);
            return;
        }
        // A second guard, keyed on the activity alone, gets its turn only if the first one
        // declined.
        if (MossProxy.iS(new Object[]{activity}, this, moss, false, 45, new Class[]{Activity.class}, void.class)) {
            MossProxy.aD(new Object[]{activity}, this, moss, false, 45, new Class[]{Activity.class}, void.class);
            return;
        }
        final View showSettingDialog = LayoutInflater.from(activity).inflate(
                R.layout.debug_env_switch_setting_layout, null, false);

        RadioGroup netSwitchGroup = showSettingDialog.findViewById(R.id.net_switch_env_group);
        // Preselects the radio button with the same 0/1/2 mapping as the banner; for any other
        // value no button is checked.
        if (engineeringModeService.getEnv() == 0) {
            netSwitchGroup.check(R.id.net_online_env);
        } else if (engineeringModeService.getEnv() == 1) {
            netSwitchGroup.check(R.id.net_staging_env);
        } else if (engineeringModeService.getEnv() == 2) {
            netSwitchGroup.check(R.id.net_pre_online_env);
        }

        EditText netEnvEdt = showSettingDialog.findViewById(R.id.net_env_param_value);
        // Prefilled under the same keys that onSaveClick writes back, so reopening the dialog
        // shows what was last saved.
        netEnvEdt.setText(engineeringModeService.getNetParam("netSideCar"));

        EditText proxyEdt = showSettingDialog.findViewById(R.id.local_resource_proxy_param_value);
        proxyEdt.setText(engineeringModeService.getProxyValue("localResourceProxy"));

        // Only a positive button is set; dismissing the dialog any other way saves nothing.
        new AlertDialog
                .Builder(activity)
                .setView(showSettingDialog)
                .setPositiveButton("Save", (dialog, which) ->
                        onSaveClick(netSwitchGroup, netEnvEdt, proxyEdt, activity, dialog, which)
                )
                .show();
    }

    private void onSaveClick(RadioGroup netSwitchGroup, EditText netEnvEdt, EditText proxyEdt, Activity activity, DialogInterface dialog, int which) {
        if (MossProxy.iS(new Object[]{netSwitchGroup, netEnvEdt, proxyEdt, activity, dialog, which}, this, moss, false, 49,
                new Class[]{RadioGroup.class, EditText.class, EditText.class, Activity.class, DialogInterface.class,
                int.class}, void.class)) {
            MossProxy.aD(new Object[]{netSwitchGroup, netEnvEdt, proxyEdt, activity, dialog, which}, this, moss, false, 49,
                    new Class[]{RadioGroup.class, EditText.class, EditText.class, Activity.class, DialogInterface.class,
                    int.class}, void.class);
            return;
        }
        // With no button checked this is -1, which matches no branch, so isEnvironment is not
        // called and the stored env stays as it was.
        int id = netSwitchGroup.getCheckedRadioButtonId();
        if (id == R.id.net_online_env) {
            engineeringModeService.isEnvironment(0);
        } else if (id == R.id.net_staging_env) {
            engineeringModeService.isEnvironment(1);
        } else if (id == R.id.net_pre_online_env) {
            engineeringModeService.isEnvironment(2);
        }
        // Values are trimmed before saving, so " abc " is stored as "abc" and a blank field is
        // stored as an empty string.
        engineeringModeService.setNetParam("netSideCar", netEnvEdt.getText().toString().trim());
        engineeringModeService.setProxyValue("localResourceProxy", proxyEdt.getText().toString().trim());

        // This guard runs after the settings are written, so if it takes over, the new values are
        // kept but logout and restart are skipped.
        if (MossProxy.iS(new Object[]{activity}, this, moss, false, 46, new Class[]{Activity.class}, void.class)) {
            MossProxy.aD(new Object[]{activity}, this, moss, false, 46, new Class[]{Activity.class}, void.class);
            return;
        }
        // Items and errors from logout are ignored; restartApp runs only on completion, so a
        // logout error leaves the app running with the new settings saved.
        accountService.logout()
                .observeOn(SchedulerProvider.ui())
                .subscribe((response) -> {
                }, (throwable) -> {
                }, () -> {
                    restartApp(activity);
                });
    }

    private static void restartApp(Activity activity) {
        if (MossProxy.iS(new Object[]{activity}, null, moss, true, 47, new Class[]{Activity.class}, void.class)) {
            MossProxy.aD(new Object[]{activity}, null, moss, true, 47, new Class[]{Activity.class}, void.class);
            return;
        }
        CustomToast.showMessageFor(activity, activity.getString(R.string.debug_restart_app), 1);
        // new Handler() binds to the looper of the calling thread, which is the thread the
        // completion callback arrives on after observeOn.
        Handler handler = new Handler();
        //延时1000ms关闭进程
        handler.postDelayed(() -> killApp(), 1000);
    }

    private static void killApp() {
        if (MossProxy.iS(new Object[0], null, moss, true, 48, new Class[0], void.class)) {
            MossProxy.aD(new Object[0], null, moss, true, 48, new Class[0], void.class);
            return;
        }
        // Kills the current process by its own pid; nothing after this runs.
        Process.killProcess(Process.myPid());
    }

}
