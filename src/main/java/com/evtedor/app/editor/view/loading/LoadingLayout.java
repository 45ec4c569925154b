/*
 * A full-size overlay for document loading: the constructor inflates a progress bar and an error
 * panel with a back button, and exposes the first two as public fields for callers to toggle. A
 * tap on the back button calls the registered GoBackListener. Background changes and b() go to the
 * b_2 helper, which the constructor creates and which reads the XML attributes. Each method first
 * checks MossProxy.iS with its own id and skips its body when that is true.
 */
package com.evtedor.app.editor.view.loading;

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
import com.evtedor.app.editor.EditorResource;

import skin.support.h.b_2;
import skin.support.h.y;

/**
 * 加载动画和页面错误加载布局
 */
public class LoadingLayout extends FrameLayout implements View.OnClickListener, y {
    private b_2 skinHelper;
    public ProgressBar loadingProgress;
    public LinearLayout errorLayout;
    private GoBackListener goBackListener;

    public static IMoss mossHandle;

    public LoadingLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr, and the three-argument constructor passes -1 again as
        // defStyleRes to FrameLayout.
        this(context, attrs, -1);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, -1);
        // When true the constructor returns before inflation, leaving skinHelper, loadingProgress
        // and errorLayout null.
        if (MossProxy.iS(new Object[]{context, attrs, new Integer(defStyleAttr)}, (Object) this, mossHandle, false, 1187, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{context, attrs, new Integer(defStyleAttr)}, (Object) this, mossHandle, false, 1187, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The helper reads attrs before inflation; setBackgroundResource and b() both check it for
        // null because the proxy path can skip this block.
        skinHelper = new b_2(this);
        skinHelper.a(attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(EditorResource.layout.editor_document_loading, this);
        loadingProgress = (ProgressBar) this.findViewById(EditorResource.id.widget_loading_progressbar);
        errorLayout = (LinearLayout) this.findViewById(EditorResource.id.editor_loading_error);
        ((TextView) this.findViewById(EditorResource.id.editor_loading_back)).setOnClickListener(this);
        // Visible by default, so a new layout covers its area until a caller hides it.
        setVisibility(VISIBLE);
    }

    public void setGoBackListener(GoBackListener goBackListener) {
        this.goBackListener = goBackListener;
    }

    @Override
    public void onClick(View v) {
        if (MossProxy.iS(new Object[]{v}, (Object) this, mossHandle, false, 1191, new Class[]{View.class}, Void.TYPE)) {
            MossProxy.aD(new Object[]{v}, (Object) this, mossHandle, false, 1191, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Reported before the id check, so every click routed here is recorded, not only the back
        // button.
        ClickAgent.onClick(v);
        if (v.getId() == EditorResource.id.editor_loading_back) {
            if (goBackListener != null) {
                goBackListener.goBack();
            }
        }
    }

    /**
     * 回退方法
     */
    public interface GoBackListener {
        /**
         * 返回
         */
        void goBack();
    }

    @Override
    public void setBackgroundResource(int resid) {
        if (MossProxy.iS(new Object[]{new Integer(resid)}, (Object) this, mossHandle, false, 1192, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Integer(resid)}, (Object) this, mossHandle, false, 1192, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        super.setBackgroundResource(resid);
        // Guarded because skinHelper can be null, e.g. when the constructor's proxy path returned
        // early.
        if (skinHelper != null) {
            skinHelper.a(resid);
        }
    }

    @Override
    public final void b() {
        if (MossProxy.iS(new Object[0], (Object) this, mossHandle, false, 1193, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], (Object) this, mossHandle, false, 1193, new Class[0], Void.TYPE);
        } else if (skinHelper != null) {
            skinHelper.a();
        }
    }

    // 供热修复代理调用父类方法
    private Object proxySuper46c1(String s, Object[] os) {
        // Only the one recognised key forwards os[0], unboxed to int, to
        // super.setBackgroundResource.
        if (s.hashCode() != -1661827165) {
            return null;
        }
        super.setBackgroundResource(((Number) os[0]).intValue());
        return null;
    }
}
