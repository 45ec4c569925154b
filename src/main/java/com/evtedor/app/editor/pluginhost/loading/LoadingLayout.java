/*
 * Overlay view for document loading: it inflates a progress bar, an error panel and a back button
 * into itself and starts out visible. showLoading and showError switch which panel shows, making
 * the overlay visible again if it was hidden, and hideLayout removes the overlay. A tap on the
 * back button reaches the OnGoBackListener set through setGoBackListener, if one is set. Most
 * methods first consult MossProxy with the static mossInstance and skip their own body when that
 * check returns true.
 */
package com.evtedor.app.editor.pluginhost.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.editor.EditorResources;

public class LoadingLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Shared by every instance and passed into each MossProxy check; nothing in this class assigns
     * it.
     */
    public static IMoss mossInstance;


    private ProgressBar progressBar;
    private LinearLayout errorView;

    public LoadingLayout(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The shorter constructors fill missing style arguments with -1 and funnel into the
     * four-argument one, so inflation happens in one place.
     */
    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public LoadingLayout(@NonNull Context context,
            @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        if (MossProxy.iS(new Object[]{context, attrs, defStyleAttr}, this,
                mossInstance, false, 1805, new Class[]{Context.class, AttributeSet.class,
                        int.class}, void.class)) {
            MossProxy.aD(new Object[]{context, attrs, defStyleAttr}, this,
                    mossInstance, false, 1805, new Class[]{Context.class, AttributeSet.class,
                            int.class}, void.class);
            return;
        }

        // Inflates with this view as parent and attaches the result, so the lookups below find the
        // inflated children; the layout must contain each id, or backTv is null and
        // setOnClickListener throws.
        LayoutInflater.from(context).inflate(EditorResources.LayoutRes2.editor_document_loading, this);

        progressBar = findViewById(EditorResources.Id.widget_loading_progressbar);
        errorView = findViewById(EditorResources.Id.editor_loading_error);

        TextView backTv = findViewById(EditorResources.Id.loading_back);
        backTv.setOnClickListener(this);

        setVisibility(View.VISIBLE);
    }

    //显示loading view
    public final void showLoading() {
        if (MossProxy.iS(new Object[]{}, this, mossInstance,
                false, 1806, new Class[]{}, void.class)) {
            MossProxy.aD(new Object[]{}, this, mossInstance,
                    false, 1806, new Class[]{}, void.class);
            return;
        }
        // The transparent background is applied only when the overlay was hidden; an overlay that
        // is already visible keeps its current background.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            setBackgroundColor(0);
        }

        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    //显示错误 view
    public final void showError() {
        if (MossProxy.iS(new Object[]{}, this, mossInstance,
                false, 1807, new Class[]{}, void.class)) {
            MossProxy.aD(new Object[]{}, this, mossInstance,
                    false, 1807, new Class[]{}, void.class);
            return;
        }
        // Unlike showLoading, this leaves the background color untouched.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public final void hideLayout() {
        if (MossProxy.iS(new Object[]{}, this, mossInstance,
                false, 1808, new Class[]{}, void.class)) {
            MossProxy.aD(new Object[]{}, this, mossInstance,
                    false, 1808, new Class[]{}, void.class);
            return;
        }
        // Only the container is hidden; the children keep their visibility, and the next
        // showLoading or showError resets both panels.
        setVisibility(View.GONE);
    }

    private OnGoBackListener goBackListener;

    public interface OnGoBackListener {
        void goBack();
    }

    /**
     * Passing null clears the listener, and back clicks then do nothing beyond the ClickAgent
     * report.
     */
    public void setGoBackListener(OnGoBackListener goBackListener) {
        this.goBackListener = goBackListener;
    }

    @Override
    public void onClick(View view) {
        if (MossProxy.iS(new Object[]{view}, this, mossInstance, false, 1809,
                new Class[]{View.class}, void.class)) {
            MossProxy.aD(new Object[]{view}, this, mossInstance, false, 1809,
                    new Class[]{View.class}, void.class);
            return;
        }
        // The click goes to ClickAgent before the id check, so every click reaching this listener
        // is reported, even one that triggers no callback.
        ClickAgent.onClick(view);
        if (view.getId() == EditorResources.Id.loading_back) {
            if (goBackListener != null) {
                goBackListener.goBack();
            }
        }
    }
}
