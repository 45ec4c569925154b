/*
 * Holds the insert-image dialog's state: stateData starts at State.REMOVED and setState passes new
 * values to it. Each method first asks MossProxy.iS whether its own id is handled elsewhere and
 * runs the local body only when that returns false. Clearing releases any InsertCallback before
 * the ViewModel's own cleanup.
 */
package com.evtedor.app.editor.view.imageInsert;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.p;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 插入图片弹框状态管理ViewModel
 */
public class ImageInsertViewModel extends ViewModel {

    public static IMoss mossHandle;

    /**
     * 弹框状态 0 ： 默认   1 ：隐藏中   2 ：显示中
     */
    public p<Integer> stateData = new p<>();

    /**
     * Source-retained, so these are plain int constants with no runtime check; setState accepts
     * any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State{
        /**
         * 弹框默认状态
         */
        int REMOVED = 0;
        /**
         * 弹框隐藏中
         */
        int HIDE = 1;
        /**
         * 弹框显示中
         */
        int SHOWED = 2;
    }

    /**
     * Package-private and never set in this class, so onCleared checks it for null.
     */
    InsertCallback callback;

    public ImageInsertViewModel(){
        super();
        stateData.b(State.REMOVED);
    }

    /**
     * 修改弹框状态
     * @param state 弹框状态
     */
    public final void setState(int state){
        if (MossProxy.iS(new Object[]{new Integer(state)}, (Object) this, mossHandle, false, 1084, new Class[]{Integer.TYPE}, Void.TYPE)) {
            MossProxy.aD(new Object[]{new Integer(state)}, (Object) this, mossHandle, false, 1084, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            stateData.b(state);
        }
    }

    @Override
    public final void onCleared() {
        // On the proxy path the method returns early, and neither the callback release nor
        // super.onCleared runs here.
        if (MossProxy.iS(new Object[0], (Object) this, mossHandle, false, 1085, new Class[0], Void.TYPE)) {
            MossProxy.aD(new Object[0], (Object) this, mossHandle, false, 1085, new Class[0], Void.TYPE);
            return;
        }
        if (callback != null) {
            callback.release();
        }
        super.onCleared();
    }

    // 供热修复代理调用父类方法
    private Object proxySuperade2(String s, Object[] os) {
        // Only the one recognised key reaches super.onCleared; any other string returns null and
        // does nothing.
        if (s.hashCode() != -737822690) {
            return null;
        }
        super.onCleared();
        return null;
    }

    public interface InsertCallback {
        void release();

        void insertImages(List<File> list, boolean isAutoSwitch, Context context);

    }
}
