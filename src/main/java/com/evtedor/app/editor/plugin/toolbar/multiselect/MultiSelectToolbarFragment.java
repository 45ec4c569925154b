/*
 * Multi-select toolbar: shows the indent, outdent, font style, finish, delete and copy buttons,
 * and dims the first five to 30% opacity while the document is not enabled. It sets the
 * activity-scoped EditorViewModel's eighth flag to true in onCreate and false in onDestroyView. It
 * observes document info to update the dimming, and reports enter and exit analytics events under
 * the page name ol_m_multi_toolbar.
 */
package com.evtedor.app.editor.plugin.toolbar.multiselect;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.evtedor.app.editor.plugin.toolbar.BaseToolFragment;
import com.evtedor.app.editor.pluginmanage.EditorViewModel;
import com.evtedor.app.facade.mvp.MvpPresenter;

/**
 * 多选工具条
 */
public class MultiSelectToolbarFragment extends BaseToolFragment {

    /**
     * Looked up in onCreate and used only to set the eighth flag.
     */
    private           EditorViewModel viewModel;

    @Override
    @NonNull
    protected final MvpPresenter createPresenter() {
        return new MultiSelectPresenter();
    }

    public static MultiSelectToolbarFragment newInstance() {
        return new MultiSelectToolbarFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every component using that activity's EditorViewModel sees
        // the same flag.
        viewModel = ViewModelProviders.of(getActivity())
                          .get(EditorViewModel.class);
        viewModel.setEighthFlag(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 不可用时按钮半透明显示
        if (!editorViewModel.getDocumentInfo().isEnabled()) {
            setRedoOperationVisibility(false);
        }
        //监听编辑器 state
        editorViewModel.getDocumentInfoData()
                       .observe(this, this::onEditorStateChanged);
        analytics.reportEditorOperation("enter_multi_select", "press","ol_m_multi_toolbar", "");
    }

    /**
     * 编辑器状态变化时，更新相关按钮状态
     */
    private void onEditorStateChanged(EditorViewModel.DocumentInfo state) {
        boolean isFeatureEnabled = state.isEnabled();
        // 反馈到 view
        setRedoOperationVisibility(isFeatureEnabled);
    }

    /**
     * Changes opacity, not visibility: 1 when enabled, 0.3 otherwise; copyMultiselectContainer is
     * never dimmed.
     */
    private void setRedoOperationVisibility(boolean isVisible) {
        if (isVisible) {
            indentContainer.setAlpha(1f);
            outdentContainer.setAlpha(1f);
            fontStyleContainer.setAlpha(1f);
            finishContainer.setAlpha(1f);
            deleteContainer.setAlpha(1f);
        } else {
            indentContainer.setAlpha(0.3f);
            outdentContainer.setAlpha(0.3f);
            fontStyleContainer.setAlpha(0.3f);
            finishContainer.setAlpha(0.3f);
            deleteContainer.setAlpha(0.3f);
        }
    }

    @Override
    public final void initViews(View view) {
        super.initViews(view);
        indentContainer.setVisibility(View.VISIBLE);
        outdentContainer.setVisibility(View.VISIBLE);
        fontStyleContainer.setVisibility(View.VISIBLE);
        finishContainer.setVisibility(View.VISIBLE);
        deleteContainer.setVisibility(View.VISIBLE);
        copyMultiselectContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        analytics.reportEditorOperation("exit_multi_select", "press","ol_m_multi_toolbar", "");
        // The flag goes back to false whenever the toolbar's view is destroyed, whatever removed
        // it.
        viewModel.setEighthFlag(false);
    }

    @Override
    public final String getPageName() {
        return "ol_m_multi_toolbar";
    }
}
