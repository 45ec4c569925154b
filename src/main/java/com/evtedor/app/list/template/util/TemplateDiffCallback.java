/*
 * Tells DiffUtil how two snapshots of template items differ: sizes come from the lists, identity
 * from name2, which TemplateItemMapper fills from the template uuid, and content from the items'
 * own equals. When both items have an empty name2, identity falls back to comparing covers.
 */
package com.evtedor.app.list.template.util;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;
import com.evtedor.app.contract.template.bean.TemplateItemEntity;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class TemplateDiffCallback extends DiffUtil.Callback {

    public static IMoss perfEditor;

    /**
     * The empty defaults are replaced by the constructor; null lists would fail at the first size
     * call.
     */
    private List<TemplateItemEntity> oldItems = Collections.emptyList();
    private List<TemplateItemEntity> newItems = Collections.emptyList();

    /**
     * Both lists are read by index while DiffUtil runs, so neither may change until the diff is
     * done.
     */
    public TemplateDiffCallback(List<TemplateItemEntity> oldItems, List<TemplateItemEntity> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public final int getOldListSize() {
        if (MossProxy.iS(new Object[0],
                this, perfEditor, false, 4279, new Class[0],
                Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[0],
                    this, perfEditor, false, 4279, new Class[0],
                    Integer.TYPE)).intValue();
        } else {
            return oldItems.size();
        }
    }

    @Override
    public final int getNewListSize() {
        if (MossProxy.iS(new Object[0],
                this, perfEditor, false, 4280, new Class[0],
                Integer.TYPE)) {
            return ((Integer) MossProxy.aD(new Object[0],
                    this, perfEditor, false, 4280, new Class[0],
                    Integer.TYPE)).intValue();
        } else {
            return newItems.size();
        }
    }

    @Override
    public final boolean areItemsTheSame(int oldPos, int newPos) {
        if (MossProxy.iS(new Object[]{oldPos, newPos},
                this, perfEditor, false, 4281, new Class[]{Integer.TYPE, Integer.TYPE},
                Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{oldPos, newPos},
                    this, perfEditor, false, 4281, new Class[]{Integer.TYPE, Integer.TYPE},
                    Boolean.TYPE)).booleanValue();
        }
        // TextUtils.isEmpty treats null and "" alike; if only one side is empty, TextUtils.equals
        // decides, e.g. "a" against null gives false, and in the cover branch the old item's cover
        // must be non-null.
        if (TextUtils.isEmpty(oldItems.get(oldPos).getName2()) && TextUtils.isEmpty(newItems.get(newPos).getName2())) {
            return oldItems.get(oldPos).getCover().equals(newItems.get(newPos).getCover());
        } else {
            return TextUtils.equals(oldItems.get(oldPos).getName2(), newItems.get(newPos).getName2());
        }

    }

    @Override
    public final boolean areContentsTheSame(int oldPos, int newPos) {
        if (MossProxy.iS(new Object[]{oldPos, newPos},
                this, perfEditor, false, 4282, new Class[]{Integer.TYPE, Integer.TYPE},
                Boolean.TYPE)) {
            return ((Boolean) MossProxy.aD(new Object[]{oldPos, newPos},
                    this, perfEditor, false, 4282, new Class[]{Integer.TYPE, Integer.TYPE},
                    Boolean.TYPE)).booleanValue();
        }
        // Null-safe and relies on TemplateItemEntity.equals; items judged the same but not equal
        // get rebound.
        return Objects.equals(oldItems.get(oldPos), newItems.get(newPos));
    }
}
