/*
 * Binds PersonalItem rows into personal_edit_item and tracks which rows the user toggles. The row
 * at adapter position 0 is left unbound. Clicking any other row flips the checkbox and the row's
 * selected state, hides or shows the shadow, and adds or removes that position minus one. So row 1
 * is recorded as 0. getSelectedPositions copies the recorded indices into an array.
 */
package com.evtedor.app.personal.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtedor.app.personal.bean.PersonalItem;
import com.personal.edit.res.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class PersonalEditAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Holds adapter positions shifted down by one; the set ignores duplicates.
     */
    private Set<Integer> selectedPositions = new HashSet<>(6);

    @Override
    public final void convert(@NonNull final BaseViewHolder holder, final Object item) {
        PersonalItem personalItem = (PersonalItem) item;
        // The first position is not a selectable item
        if (holder.getAdapterPosition() != 0) {
            if (personalItem.iconRes != 0) {
                holder.setImageResource(R.id.item_img, personalItem.iconRes);
            }

            holder.setText(R.id.item_text, personalItem.title);
            final AppCompatImageView checkbox = holder.getView(R.id.item_checkbox);
            final View shadowBox = holder.getView(R.id.item_shadow);
            // The listener reads getAdapterPosition when clicked, not when bound.
            holder.itemView.setOnClickListener(view -> toggleItemSelected(checkbox, holder,
                    shadowBox, view));
        }
    }

    public PersonalEditAdapter() {
        super(R.layout.personal_edit_item);
    }

    public final int[] getSelectedPositions() {
        // Array order follows HashSet iteration and is not sorted; with no selection the result is
        // empty.
        int[] tempPosition = new int[selectedPositions.size()];
        Iterator<Integer> tempSet = selectedPositions.iterator();
        int i = 0;
        while (tempSet.hasNext()) {
            tempPosition[i] = tempSet.next();
            i++;
        }
        return tempPosition;
    }

    private void toggleItemSelected(AppCompatImageView checkbox, BaseViewHolder holder, View
            shadowBox, View view) {
        checkbox.setSelected(!checkbox.isSelected());
        holder.itemView.setSelected(!holder.itemView.isSelected());
        // Add or remove follows the row's new selected state. For example, selecting row 3 adds 2,
        // and clicking it again removes 2.
        if (holder.itemView.isSelected()) {
            shadowBox.setVisibility(View.GONE);
            selectedPositions.add(holder.getAdapterPosition() - 1);
        } else {
            shadowBox.setVisibility(View.VISIBLE);
            selectedPositions.remove(holder.getAdapterPosition() - 1);
        }
    }
}
