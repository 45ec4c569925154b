/*
 * Runs the engineering-mode service in work mode 1, changes the environment through the switch
 * shown on a launcher activity, and checks the stored choice. The network module, built afresh
 * afterwards, then picks the production environment from that choice. start() rebuilds the service
 * locator each time it is called, always adding the engineering-mode service and plain stubs for
 * info, account, route and report. Switching back to work mode 0 forces the online environment
 * whatever was stored.
 */
package com.evtedor.common_app_lib.serviceimpl.engineeringmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.bytedance.ee.bear.service.base.BaseService;
import com.evtedor.android.debug.R;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.AppDependencies;
import com.evtedor.app.contract.EnginneringModeService;
import com.evtedor.app.contract.InfoProvideService;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.facade.TestServices;
import com.evtedor.app.util.ProcessUtil;
import com.evtedor.common_app_lib.serviceimpl.network2.NetworkDependenciesModule;
import com.tencent.mmkv.MMKV;

import io.reactivex.Flowable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EngineeringModeTest {

    /**
     * The work mode lives in a static holder, so it is put back to 0 after each test to stop it
     * leaking into later tests.
     */
    @After
    public void productionAgain() {
        EnginneringModeService.WorkModeHolder.setWorkMode(0);
    }

    /**
     * Extra services come first in the list, followed by the fixed set; logout is answered with an
     * empty Flowable.
     */
    private static void start(BaseService... more) {
        Application app = RuntimeEnvironment.getApplication();
        List<BaseService> services = new ArrayList<>(Arrays.asList(more));
        services.add(new EngineeringModeServiceImpl());
        services.add(TestServices.plain(Map.of("getChannel", "debug", "isStandardEdition", true), InfoProvideService.class));
        services.add(TestServices.plain(Map.of("logout", Flowable.empty()), AccountService.class));
        services.add(TestServices.plain(RouteService.class, ReportService.class));
        ServiceLocator.init(app, () -> services);
        ServiceLocator.getService(EnginneringModeService.class);
    }

    @Test
    public void envSwitchOnTheLaunchScreenStoresTheChoiceThatTheNetworkUsesNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        // MMKV and the process name are set up before start(), and the stored environment choice
        // is read back later in the same run.
        MMKV.initialize(app);
        ProcessUtil.setProcessName(app.getPackageName());
        // Work mode 1 is a non-production mode, in which the service reports environment 1
        // (staging) until a choice is made.
        EnginneringModeService.WorkModeHolder.setWorkMode(1);
        start();
        EnginneringModeService service = ServiceLocator.getService(EnginneringModeService.class);
        assertEquals("staging outside production by default", 1, service.getEnv());

        // The activity is started with a launcher intent, which makes it the launch screen that
        // shows the environment switch badge.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        TextView badge = activity.findViewById(R.id.env_switch_current);
        assertEquals("Staging", badge.getText().toString());

        activity.findViewById(R.id.env_switch_content).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.net_switch_env_group)).check(R.id.net_online_env);
        ((EditText) dialog.findViewById(R.id.net_env_param_value)).setText(" lane-2 ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, service.getEnv());
        assertEquals("lane-2", service.getNetParam("netSideCar"));

        // Restarting with the network module makes it read the environment that was just stored
        // (0), giving a ProdEnv config.
        start(new NetworkDependenciesModule());
        assertTrue(ServiceLocator.getService(AppDependencies.class).getEnvConfig() instanceof AppDependencies.EnvConfig.ProdEnv);

        // Returning to work mode 0 makes getEnv report 0 even though nothing stored was changed.
        EnginneringModeService.WorkModeHolder.setWorkMode(0);
        assertEquals("production always talks to online", 0, service.getEnv());
        assertFalse(service.isEnvironment(1));
    }
}
