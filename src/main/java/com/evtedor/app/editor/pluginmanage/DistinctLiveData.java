/*
 * A MutableLiveData whose setValue drops any value equal, by Objects.equals, to the current one,
 * so observers hear only real changes.
 */
package com.evtedor.app.editor.pluginmanage;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.util.Objects;

public final class DistinctLiveData<T> extends MutableLiveData<T> {

    public static IMoss mossInstance;


    @Override
    public final void setValue(T newObject) {
        if (MossProxy.iS(new Object[]{newObject}, this, mossInstance,
                false, 1865, new Class[]{Object.class}, void.class)) {
            MossProxy.aD(new Object[]{newObject}, this, mossInstance,
                    false, 1865, new Class[]{Object.class}, void.class);
            return;
        }
        // Example: with 1 stored, setValue(1) notifies nobody and setValue(2) does; null while
        // unset is dropped too, and posted values pass through this override as well.
        if (!Objects.equals(newObject, getValue())) {
            super.setValue(newObject);
        }
    }

    // Forwards a call to the superclass setter when the key hash matches.
    private Object proxySuper9104(String methodKey, Object[] args) {
        if (methodKey.hashCode() != -1603316407) {
            return null;
        }
        // Calls MutableLiveData.setValue directly, so the equality filter in setValue above is not
        // applied.
        super.setValue((T) args[0]);
        return null;
    }
}
