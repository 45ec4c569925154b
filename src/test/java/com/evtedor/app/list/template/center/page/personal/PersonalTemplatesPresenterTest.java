package com.evtedor.app.list.template.center.page.personal;

import static com.evtedor.common_app_lib.serviceimpl.docmeta.DocMetaServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bytedance.ee.bear.service.ServiceLocator;
import com.evtedor.app.contract.AccountService;
import com.evtedor.app.contract.template.TemplateService;
import com.evtedor.app.contract.template.bean.GetDefJSBody;
import com.evtedor.app.contract.template.bean.TemplateItemEntity;
import com.evtedor.app.list.template.center.mytemplate.TemplateCenterView;
import com.evtedor.app.list.template.center.page.recent.RecentTemplatesPresenter;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.common_app_lib.serviceimpl.template.TemplateServiceImplTest;
import com.prirerel.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalTemplatesPresenterTest {
    private StandInServer server;

    /** The page as the presenters see it: the names of the cards it was last given. */
    static final class Page implements TemplateCenterView {
        List<String> shown;

        @Override public void showTemplates(List<TemplateItemEntity> templates) {
            shown = new ArrayList<>();
            for (TemplateItemEntity item : templates) {
                shown.add(item.getCover());
            }
        }
        @Override public void stopRefreshing() { }
        @Override public void showLoadError() { }
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public <T> T findService(Class<T> serviceClass) { return ServiceLocator.getService(serviceClass); }
    }

    @After
    public void stop() {
        server.stop();
    }

    private static List<String> load(Runnable loadData, Page page) {
        page.shown = null;
        loadData.run();
        long end = System.currentTimeMillis() + 10_000;
        while (page.shown == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page.shown;
    }

    @Test
    public void minePageOrdersBySortSettingAndRecentPageListsNothingUnused() throws Exception {
        server = StandInServer.start(0);
        GetDefJSBody definition = new GetDefJSBody();
        definition.content = "{\"nodes\":[]}";
        AccountService.Account account = TemplateServiceImplTest.install(server, definition);
        TemplateService templates = ServiceLocator.getService(TemplateService.class);
        await(templates.createDocFromTemplate("doc-1", "Alpha", account));
        Thread.sleep(2);
        await(templates.createDocFromTemplate("doc-2", "Beta", account));

        Page page = new Page();
        PersonalTemplatesPresenter mine = new PersonalTemplatesPresenter();
        mine.attachView(page);
        // The sort popup writes "templateSort": created time (newest first) or title.
        new AppSettingsManager().putValue("templateSort", "createTime");
        assertEquals(List.of("Beta", "Alpha"), load(mine::loadData, page));
        new AppSettingsManager().putValue("templateSort", "title");
        assertEquals(List.of("Alpha", "Beta"), load(mine::loadData, page));

        RecentTemplatesPresenter recent = new RecentTemplatesPresenter();
        recent.attachView(page);
        assertEquals(List.of(), load(recent::loadData, page));
    }
}
