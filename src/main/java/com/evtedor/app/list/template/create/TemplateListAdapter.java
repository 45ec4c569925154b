/*
 * Adapter for a RecyclerView list of creation options: a header row of create actions, then an
 * optional row holding both template lists, then one row per recommended template group, then a
 * footer linking to the template centre. Its position layout is derived entirely from
 * getItemCount, getItemViewType and onBindViewHolder, which must agree on the same arithmetic.
 * updateData replaces all data and redraws the whole list. Every click in any row is forwarded to
 * the single TemplateCreateListener given to the constructor.
 */
package com.evtedor.app.list.template.create;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtedor.app.contract.template.bean.TemplateItemEntity;
import com.evtedor.app.contract.template.bean.TemplateItemGroup;
import com.evtedor.app.list.R;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 新建列表的 Adapter：顶部新建入口、模板分组、推荐模板以及底部模板中心入口
 */
public final class TemplateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both flags are read only in onCreateViewHolder and passed to the holders by value, so
     * changing them later does not reach holders that already exist.
     */
    public boolean clickEnabled;
    public boolean exposeEnabled;

    //第1部分：两组模板数据
    private ArrayList<TemplateItemEntity>[] sectionLists;
    //第2部分：推荐分类模板数据
    private ArrayList<TemplateItemGroup> recommendTemplates;

    /**
     * May be null; every header and footer click handler checks it before calling.
     */
    private TemplateCreateListener listener;

    /**
     * View type ids; the header is always position 0 and the footer always the last position.
     */
    private static final int TYPE_CREATE_HEADER = 0;
    private static final int TYPE_TEMPLATE_SECTION = 1;
    private static final int TYPE_RECOMMEND_CATEGORY = 2;
    private static final int TYPE_CREATE_FOOTER = 3;

    public TemplateListAdapter(TemplateCreateListener listener) {
        this.listener = listener;
    }

    public final void updateData(@Nullable ArrayList<TemplateItemEntity> tempHistory,
                    @Nullable ArrayList<TemplateItemEntity> mineTemplates,
                    @Nullable ArrayList<TemplateItemGroup> recommendTemplates) {
        // The template row is dropped only when both lists are null; if just one is null, the
        // array still holds that null entry and it is passed on to the holder unchanged.
        if (tempHistory == null && mineTemplates == null) {
            this.sectionLists = null;
        } else {
            this.sectionLists = new ArrayList[]{tempHistory, mineTemplates};
        }
        this.recommendTemplates = recommendTemplates;
        // Counts and view types can change completely, so the whole list is redrawn rather than
        // individual rows.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position) {
        // The header and footer checks come first, so with no template row and no recommendations
        // (2 items), position 1 is the footer.
        if (position == 0) {
            return TYPE_CREATE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_CREATE_FOOTER;
        }
        // Position 1 is the template row only when sectionLists exists; otherwise it is the first
        // recommended group.
        if (position == 1 && this.sectionLists != null) {
            return TYPE_TEMPLATE_SECTION;
        } else {
            return TYPE_RECOMMEND_CATEGORY;
        }
    }

    @Override
    public final int getItemCount() {
        // Header plus footer; for example, with both template lists and 3 recommended groups the
        // count is 2 + 1 + 3 = 6.
        int itemCount = 2;
        if (this.sectionLists != null) {
            itemCount++;
        }
        if (recommendTemplates != null) {
            itemCount += recommendTemplates.size();
        }
        return itemCount;
    }

    @NotNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_CREATE_HEADER) {
            View view = inflater.inflate(R.layout.list_bottom_create_list_header, parent, false);
            return new CreateHeaderViewHolder(view);
        } else if (viewType == TYPE_TEMPLATE_SECTION) {
            View view = inflater.inflate(R.layout.list_template_horizontal_mine_layout, parent, false);
            return new TemplateCategoryHolder(view, listener, clickEnabled, exposeEnabled);
        } else if (viewType == TYPE_RECOMMEND_CATEGORY) {
            View view = inflater.inflate(R.layout.list_template_horizontal_recommend_layout, parent, false);
            return new RecommendTemplateHolder(view, listener, clickEnabled, exposeEnabled);
        } else {
            View view = inflater.inflate(R.layout.list_bottom_create_list_footer, parent, false);
            return new FooterViewHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders set up their click listeners in their constructors, so there
        // is nothing to bind for them.
        if (!(holder instanceof CreateHeaderViewHolder) && !(holder instanceof FooterViewHolder)) {
            if (holder instanceof TemplateCategoryHolder) {
                ((TemplateCategoryHolder) holder).bindTemplateLists(sectionLists);
            } else if (holder instanceof RecommendTemplateHolder) {
                TemplateItemGroup categoryList;
                // Skip the header, and the template row if present: with template lists, position
                // 3 maps to 3 - 1 - 1 = 1, the second group.
                int categoryPosition = position - 1;
                if (this.sectionLists != null) {
                    categoryPosition--;
                }
                categoryList = recommendTemplates.get(categoryPosition);
                ((RecommendTemplateHolder) holder).bindRecommendCategory(categoryList);
            }
        }
    }

    final class CreateHeaderViewHolder extends RecyclerView.ViewHolder {

        public CreateHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each of the four header entries is wired to its own listener callback.
            itemView.findViewById(R.id.ll_create_doc).setOnClickListener(this::onCreateDocClick);
            itemView.findViewById(R.id.ll_create_folder).setOnClickListener(this::onCreateFolderClick);
            itemView.findViewById(R.id.ll_pick_file).setOnClickListener(this::onPickFileClick);
            itemView.findViewById(R.id.ll_explorer_container).setOnClickListener(this::onExplorerClick);
        }

        private void onExplorerClick(View view) {
            if (listener != null) {
                // The explorer entry opens template creation on the "recommend" tab with no
                // category and no button tag.
                listener.onTemplateCreate("recommend", null, null);
            }
        }

        private void onPickFileClick(View view) {
            if (listener != null) {
                listener.onPickFile();
            }
        }

        private void onCreateFolderClick(View view) {
            if (listener != null) {
                listener.onCreateFolder();
            }
        }

        private void onCreateDocClick(View view) {
            if (listener != null) {
                listener.onCreateDoc();
            }
        }
    }

    final class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.rl_bottom_jump_template_center).setOnClickListener(this::onRecommendClick);
        }

        private void onRecommendClick(View view) {
            if (listener != null) {
                // Same tab as the header explorer entry, but tagged "new_button" as the third
                // argument.
                listener.onTemplateCreate("recommend", null, "new_button");
            }
        }
    }

    public interface TemplateCreateListener {

        /**
         * Called from the header and footer with the tab name, an optional category id and an
         * optional button tag.
         */
        void onTemplateCreate(String tab, String categoryId, String buttonInt);

        void onTemplateClick(TemplateItemEntity templateItem, int position);

        void onCategorySelected(@NonNull String category);

        void onPickFile();

        void onCreateFolder();

        void onCreateDoc();
    }
}
