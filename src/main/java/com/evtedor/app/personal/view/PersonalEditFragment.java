/*
 * Shows a two-column grid of six personalization choices under a header and sends the user's
 * selected positions to the presenter when the confirm button is tapped. While the request runs,
 * the button is put into loading status 1 and the confirm text shows a submitting message. The
 * presenter then calls back either showPersonalInfo, which reports the created document, opens the
 * main activity and hands the document to page navigation, or clearPersonalInfo, which shows an
 * error and restores the button. A settings flag records whether a submission was made.
 */
package com.evtedor.app.personal.view;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.backup.PageNavigationService;
import com.evtedor.app.contract.docmeta.DocMetaService;
import com.evtedor.app.contract.docmeta.MetaFieldDefine;
import com.evtedor.app.facade.fragmentation.MvpSupportFragment;
import com.evtedor.app.facade.tracking.DocumentAnalyticsReporter;
import com.evtedor.app.personal.R;
import com.evtedor.app.personal.bean.PersonalItem;
import com.evtedor.app.personal.presenter.PersonalPresenter;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.widgets.CustomToast;
import com.evtedor.app.widgets.LoadingBtnLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PersonalEditFragment extends MvpSupportFragment<PersonalView, PersonalPresenter> implements PersonalView {

    private TextView confirmTv;
    private LoadingBtnLayout confirmBtn;
    private PersonalEditAdapter adapter;
    /**
     * Holds the "has_summit_personal_info" flag: onCreate sets it to false and submitPersonalInfo
     * sets it to true.
     */
    private AppSettingsManager store;
    private DocumentAnalyticsReporter docCreator;

    @NonNull
    @Override
    public final PersonalPresenter createPresenter() {
        // The presenter gets the document-metadata service and reports back through the two
        // PersonalView callbacks below.
        return new PersonalPresenter(findService(DocMetaService.class));
    }

    public static PersonalEditFragment newInstance() {

        Bundle args = new Bundle();

        PersonalEditFragment fragment = new PersonalEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.store = new AppSettingsManager();
        // onCreate also runs when the fragment is recreated, so the flag is reset to false every
        // time until a new submit happens.
        store.putValue("has_summit_personal_info", false);

        // Created here so that showPersonalInfo can reuse it to report the document creation.
        docCreator = new DocumentAnalyticsReporter(findService(ReportService.class));
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personal_edit_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run before initData, because initData fills the adapter that initView
        // creates.
        initView(view);

        initData();
    }

    private void initView(@NonNull View view) {
        confirmTv = view.findViewById(R.id.personal_confirm_tv);
        // This hint is the idle text; clearPersonalInfo puts it back after a failed submit.
        showCreateFirstDocumentHint();

        confirmBtn = view.findViewById(R.id.personal_confirm_container);
        confirmBtn.setOnClickListener(this::submitPersonalInfo);

        final RecyclerView recyclerView = view.findViewById(R.id.personal_fragment_rv);
        recyclerView.setHasFixedSize(true);

        // Two columns; PersonalItemDecoration gives odd and even adapter positions mirrored side
        // margins to match.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PersonalEditAdapter();
        final View header =
                LayoutInflater.from(getContext())
                        .inflate(R.layout.personal_edit_header, null);
        // The header takes adapter position 0, which the decoration handles on its own, so items
        // start at position 1.
        adapter.addHeaderView(header);
        recyclerView.setAdapter(adapter);

        // Base spacing unit that the decoration multiplies by 1, 2, 3, 5 or 12.
        final int itemSpace = getResources()
                .getDimensionPixelSize(R.dimen.space_kit_len_9);
        final PersonalItemDecoration itemDecoration = new PersonalItemDecoration(
                itemSpace);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void initData() {
        final List<PersonalItem> items = new ArrayList<>(6);
        final String[] names = getResources()
                .getStringArray(R.array.MubuNative_Personalized_NoteSettingNames);
        final TypedArray icons = getResources()
                .obtainTypedArray(R.array.MubuNative_Personal_NoteSetting_Images);
        // The loop always reads six entries, so the names array needs at least six items or
        // names[index] throws; an index missing from the icon array gives icon resource 0.
        for(int index = 0; index < 6; index++) {
            final PersonalItem item = new PersonalItem();
            item.title = names[index];
            item.iconRes = icons.getResourceId(index, 0);
            items.add(item);
        }
        adapter.setList(items);
        // Recycled only after every index has been read; the TypedArray must not be used after
        // this.
        icons.recycle();
    }

    private void submitPersonalInfo(View view) {
        getPresenter().submitTags(adapter.getSelectedPositions());
        confirmTv.setText(getText(R.string.MubuNative_Personalized_Submitting));
        // Status 1 shows the loading state; only the presenter callbacks set it back to 0.
        confirmBtn.setStatus(1);
        // Set when the user submits, before the presenter reports success or failure.
        store.putValue("has_summit_personal_info", true);
        final Map<String, String> params = new HashMap<>();
        final StringBuilder sb = new StringBuilder();
        for(int select : adapter.getSelectedPositions()) {
            if(adapter.getSelectedPositions().length > 1) {
                sb.append(select + 1).append("/");
            } else {
                sb.append(select);
                break;
            }
        }
        params.put("checkbox", sb.toString());
        findService(ReportService.class).reportEvent("client_click_customize", params);
    }

    @Override
    public final void showPersonalInfo(String id, String name) {
        // The created document's id is reported with offset 0 and the default creation type.
        docCreator.reportDocumentCreate(id, 0,
                MetaFieldDefine.DocCreateType.Companion.getDefaultValue());
        // Opens the main activity in a new task first; the bundle below then asks the navigation
        // service to open the document with source "customize_page" in "normal" mode.
        findService(RouteService.class).newPostCard("/main/activity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("name", name);
        bundle.putString("openSource", "customize_page");
        bundle.putString("mode", "normal");
        findService(PageNavigationService.class).handleIntent(bundle);
        // Closes the host activity so this page does not stay on the back stack; getActivity()
        // must still be attached here.
        getActivity().finish();

        confirmBtn.setStatus(0);
    }

    @Override
    public final void clearPersonalInfo() {
        CustomToast.showErrorMessage(getContext(),
                getString(R.string.MubuNative_Personalized_CreateFailed));

        confirmBtn.setStatus(0);
        // Restores the idle hint in place of the submitting text.
        showCreateFirstDocumentHint();
    }

    private void showCreateFirstDocumentHint() {
        confirmTv.setText(getString(R.string.MubuNative_Personalized_CreateFirstDocument));
    }
}
