/*
 * Checks that ServiceLocator asks its provider for contracts only on the first lookup, not at
 * init, and starts each contract once in dependency order. The lookup also returns the same
 * instance on every request. Two services record their lifecycle calls in the shared started list.
 * TestProvider counts the calls to the getter that hands over Locale. The single test then looks
 * services up through ServiceContainer and the static ServiceLocator.getService, and checks both
 * the start order and the gather count.
 */
package com.bytedance.ee.bear.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.evtedor.app.contract.AccountServiceBase;
import com.evtedor.app.contract.AppDependenciesModule;
import com.evtedor.app.contract.BridgeServiceModuleA;
import com.evtedor.app.contract.BridgeServiceModuleB;
import com.evtedor.app.contract.ComponentServiceModule;
import com.evtedor.app.contract.ConnectionServiceModule;
import com.evtedor.app.contract.CoreServiceModule;
import com.evtedor.app.contract.EngineeringModeServiceModule;
import com.evtedor.app.contract.H5PageJumpServiceModule;
import com.evtedor.app.contract.InfoProvideServiceModule;
import com.evtedor.app.contract.LegacyCheckServiceModule;
import com.evtedor.app.contract.ListServiceModule;
import com.evtedor.app.contract.LiveStateServiceModule;
import com.evtedor.app.contract.LocaleService;
import com.evtedor.app.contract.LocaleServiceModule;
import com.evtedor.app.contract.ObserverRegistry;
import com.evtedor.app.contract.PermissionServiceModule;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.RouteServiceModule;
import com.evtedor.app.contract.ShellServiceModule;
import com.evtedor.app.contract.UrlOpenerModule;
import com.evtedor.app.contract.VersionServiceModule;
import com.evtedor.app.contract.abtest.AbTestServiceBase;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigServiceBase;
import com.evtedor.app.contract.appcloudconfig.CloudConfigMarkerServiceBase;
import com.evtedor.app.contract.backup.DocumentBackupServiceBase;
import com.evtedor.app.contract.backup.PageNavigationServiceBase;
import com.evtedor.app.contract.backup.RootServiceBase;
import com.evtedor.app.contract.docmeta.DocMetaServiceBase;
import com.evtedor.app.contract.permission.PermissionServiceBase;
import com.evtedor.app.contract.resource.ResourceServiceBase;
import com.evtedor.app.contract.rnbridge.RNBridgeBaseService;
import com.evtedor.app.contract.skinsupport.SkinServiceBase;
import com.evtedor.app.contract.template.TemplateServiceBase;
import com.evtedor.app.contract.webview.WebViewBridgeServiceModule;
import com.evtedor.app.contract.webview.WebViewServiceModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {
    /**
     * Names appended by the test services' lifecycle methods, in call order; the assertions
     * compare it to an exact sequence, so any extra or repeated start shows up.
     */
    private final List<String> started = new ArrayList<>();
    /**
     * Incremented only by TestProvider.getTrackContract, so its value is how many times the
     * locator gathered the provider's contracts.
     */
    private int gathered;

    /**
     * Stands in for the locale contract. Its language comes from the Application handed to
     * initApplication or setApplication.
     */
    private final class Locale extends LocaleServiceModule {
        Application app;

        @Override
        public void initApplication(Application application) {
            // Keeping the Application here is what lets getLanguage work later; getLanguage
            // dereferences app, so it needs one of the two setters to have run first.
            app = application;
            started.add("locale");
        }

        @Override
        public String getLanguage() {
            // Reads the locale of the application's current resource configuration. Under
            // Robolectric's default configuration this gives "en", which the test asserts.
            return app.getResources().getConfiguration().locale.getLanguage();
        }

        @Override
        public String getCountry() {
            return "";
        }

        @Override
        public void setApplication(Application application) {
            // Unlike initApplication, this stores the Application without touching started, so it
            // never counts as a start.
            app = application;
        }
    }

    /** The main page hub, which needs the locale service started first. */
    private final class Hub extends BridgeServiceModuleB {
        @Override
        public Class<?>[] getDependencies() {
            // Declaring LocaleService here is what makes the locator start the Locale contract
            // before calling init on this hub.
            return new Class[]{LocaleService.class};
        }

        @Override
        public void init(Application application) {
            started.add("hub");
        }

        @Override
        public void onStart(Application application) {
            started.add("hub started");
        }

        @Override
        public void notifyMainPageEvent() {
        }

        @Override
        public void addMainPageEventListener(Observer observer) {
        }

        @Override
        public void removeMainPageEventListener(Observer observer) {
        }

        @Override
        public void clearObservers() {
        }
    }

    @Test
    public void findsRegisteredContractsCreatedOnceOnFirstRequest() throws Exception {
        // The Robolectric application gives Locale real resources to read the language from.
        Application app = RuntimeEnvironment.getApplication();
        Locale locale = new Locale();
        Hub hub = new Hub();
        // After init, neither provider getter nor any lifecycle method has run yet; the two
        // assertions below pin that lookup is lazy.
        ServiceLocator.init(app, new TestProvider(locale, hub));
        assertEquals(0, gathered);
        assertEquals(0, started.size());

        // The first request, made through a ServiceContainer that wraps a fresh ServiceLocator,
        // triggers the gathering and startup. It returns the Hub because Hub implements
        // ObserverRegistry.
        ObserverRegistry registry = new ServiceContainer(new ServiceLocator()).getService(ObserverRegistry.class);
        assertSame(hub, registry);
        // dependencies start first; onStart follows init
        assertEquals(List.of("locale", "hub", "hub started"), started);

        // The static lookup must give back the instance started above and must not start it again;
        // started stays at three entries.
        LocaleService localeService = ServiceLocator.getService(LocaleService.class);
        assertSame(locale, localeService);
        assertSame(locale, ServiceLocator.getService(LocaleService.class));
        assertEquals("en", localeService.getLanguage());
        assertEquals(List.of("locale", "hub", "hub started"), started);
        // One gather despite four lookups shows the provider was read once and the result reused.
        assertEquals(1, gathered);

        // Lookup also succeeds by the concrete module class, not just by the LocaleService
        // contract. A contract no getter returns, such as RouteService, yields null rather than an
        // exception.
        assertSame(locale, ServiceLocator.getService(LocaleServiceModule.class));
        assertNull(ServiceLocator.getService(RouteService.class));
    }

    /** The app's provider shape: every getter null except the two contracts under test. */
    private final class TestProvider extends BaseContractProvider {
        private final Locale locale;
        private final Hub hub;

        TestProvider(Locale locale, Hub hub) {
            this.locale = locale;
            this.hub = hub;
        }

        @Override public ComponentServiceModule getFeedContract() { return null; }
        @Override public H5PageJumpServiceModule getMediaContract() { return null; }
        @Override public LegacyCheckServiceModule getPayContract() { return null; }
        @Override public UrlOpenerModule getRouterContract() { return null; }
        @Override public ListServiceModule getSearchContract() { return null; }
        @Override public PermissionServiceBase getDialogContract() { return null; }
        /**
         * Hands Locale over as a BridgeServiceModuleA, so the locator must still find it under
         * LocaleService and LocaleServiceModule. The counter here is what the test's gathered
         * assertions read.
         */
        @Override
        public BridgeServiceModuleA getTrackContract() {
            gathered++;
            return locale;
        }
        @Override public DocMetaServiceBase getDocMetaContract() { return null; }
        @Override public ConnectionServiceModule getSessionContract() { return null; }
        @Override public ResourceServiceBase getEditorContract() { return null; }
        @Override public EngineeringModeServiceModule getInputContract() { return null; }
        @Override public AccountServiceBase getCoreContract() { return null; }
        @Override public PermissionServiceModule getNavigationContract() { return null; }
        @Override public SkinServiceBase getSkinContract() { return null; }
        @Override public RNBridgeBaseService getRnBridgeContract() { return null; }
        @Override public LiveStateServiceModule getLifecycleContract() { return null; }
        @Override public AppDependenciesModule getPreferenceContract() { return null; }
        @Override
        public BridgeServiceModuleB getNetworkContract() {
            // Hub is returned as a BridgeServiceModuleB, yet is looked up as ObserverRegistry.
            return hub;
        }
        @Override public AbTestServiceBase getAbTestContract() { return null; }
        @Override public InfoProvideServiceModule getLoggerContract() { return null; }
        @Override public WebViewServiceModule getWebViewContract() { return null; }
        @Override public WebViewBridgeServiceModule getWebViewBridgeContract() { return null; }
        @Override public TemplateServiceBase getTemplateContract() { return null; }
        @Override public VersionServiceModule getResourceContract() { return null; }
        @Override public RootServiceBase getAccountContract() { return null; }
        @Override public DocumentBackupServiceBase getPermissionContract() { return null; }
        @Override public PageNavigationServiceBase getStorageContract() { return null; }
        @Override public RouteServiceModule getUploadContract() { return null; }
        @Override public ShellServiceModule getShareContract() { return null; }
        @Override public AppCloudConfigServiceBase getCloudConfigContract() { return null; }
        @Override public CloudConfigMarkerServiceBase getCloudConfigValueContract() { return null; }
        @Override public CoreServiceModule getDownloadContract() { return null; }
    }
}
