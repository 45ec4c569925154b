/*
 * Hosts the editor's title bar: a back button, a search container, a "mind" button, a "more"
 * button and a multiple-copy overlay. It binds these child views by id once inflation finishes and
 * wires their clicks. Each click is forwarded to a single TitleBarListener, and most handlers do
 * nothing while no listener is set. The bar also toggles between the right-hand button group and
 * the multiple-copy overlay, sliding the overlay in or out.
 */
package com.evtedor.app.editor.view.titlebar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.evtedor.app.editor.EditorResource;
import com.evtedor.app.widgets.skin.CommonSearchViewContainer;

public class EditorTitleBar extends LinearLayout {

    /**
     * Null until onFinishInflate runs, since it is taken from the search container rather than
     * looked up by id.
     */
    public SearchView       searchView;
    @IdRes
    private int             svContainerId         = EditorResource.id.sv_container;
    @IdRes
    private int             moreId                = EditorResource.id.iv_more;
    @IdRes
    private int             backId                = EditorResource.id.iv_back;
    @IdRes
    private int             mindId                = EditorResource.id.iv_mind;
    private CommonSearchViewContainer searchContainer;
    private TextView        cancelTextView;
    private ImageView       backImage;
    private ImageView       moreImage;
    private ImageView       mindImage;
    private TitleBarListener listener;
    /**
     * 复数复制按钮
     */
    @IdRes
    private int              multiplyCopyId     = EditorResource.id.fl_multiply_copy;
    private FrameLayout      multiplyCopyLayout;
    private LinearLayout     rightViewGroup;
    @IdRes
    private int              rightViewGroupId    = EditorResource.id.rl_right_view_group;


    public EditorTitleBar(Context context) {
        this(context, null);
    }

    public EditorTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }


    @Override
    public void onFinishInflate() {
        // The container must be found before the search view and cancel text can be read from it,
        // and initListeners must run last because it dereferences every bound view.
        super.onFinishInflate();
        searchContainer = findViewById(svContainerId);
        searchView = searchContainer.getSearchView();
        cancelTextView = searchContainer.getCancelTextView();
        backImage = findViewById(backId);
        moreImage = findViewById(moreId);
        mindImage = findViewById(mindId);
        rightViewGroup=findViewById(rightViewGroupId);
        multiplyCopyLayout = findViewById(multiplyCopyId);
        initListeners();
    }


    private void initListeners() {
        // Each handler is a private method, so a listener set later through setTitleBarListener is
        // read at click time rather than captured here.
        backImage.setOnClickListener(view -> onBackClick(view));
        searchView.setOnSearchClickListener(view -> onSearchClick(view));
        cancelTextView.setOnClickListener(view -> onCancelClick(view));
        searchView.setOnQueryTextFocusChangeListener((view, b) -> onQueryFocusChange(view, b));
        mindImage.setOnClickListener(view -> onMindClick(view));
        moreImage.setOnClickListener(view -> onMoreClick(view));
        multiplyCopyLayout.setOnClickListener(view->onMaskClick(view));
    }

    private void onBackClick(View view) {
        // A visible search is closed first, so the listener's onBackClick only fires when search
        // is already hidden.
        if (isSearchVisible()) {
            hideSearch();
        } else if (listener != null) {
            listener.onBackClick();
        }
    }

    private void onSearchClick(View view) {
        if (listener != null) {
            listener.onSearchOpen(searchView);
        }
    }

    private void onCancelClick(View view) {
        // The search stays open if no listener is set, because hideSearch sits inside the null
        // check.
        if (listener != null) {
            hideSearch();
            listener.onSearchCancel();
        }
    }


    private void onQueryFocusChange(View view, boolean b) {
        if (listener != null) {
            listener.onQueryFocusChange(view, b);
        }
    }

    private void onMindClick(View view) {
        if (listener != null) {
            listener.onMindClick();
        }
    }

    private void onMoreClick(View view) {
        if (listener != null) {
            listener.onMoreClick();
        }
    }
    private void onMaskClick(View view) {
        // The overlay only slides away when a listener exists, and it starts hiding before the
        // listener is told.
        if (listener != null) {
            setMultiplyCopyVisible(false);
            listener.onMaskClick();
        }
    }
    public void setTitleBarListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public interface TitleBarListener {

        void onBackClick();

        void onSearchOpen(SearchView searchView);

        void onSearchCancel();

        void onQueryFocusChange(View view, boolean b);

        void onMindClick();

        void onMoreClick();

        void onMaskClick();
    }


    /**
     * hide search view.
     */
    public final void hideSearch() {
        // Both null checks let this run before inflation without failing.
        if (searchView != null) {
            searchView.b();
        }
        if (searchContainer != null) {
            searchContainer.setVisibility(GONE);
        }
    }
    /**
     * Get more menus
     *
     * @return View more menus
     */
    @NonNull
    public View getMoreMenus() {
        return moreImage;
    }

    /**
     * Show right view group.
     */
    public final void showRightViewGroup() {
        // Counterpart of hideRightViewGroup, called when the multiple-copy overlay finishes
        // sliding out.
        rightViewGroup.setVisibility(VISIBLE);
    }

    /**
     * Hide right view group.
     */
    public final void hideRightViewGroup() {
        // INVISIBLE rather than GONE keeps the group's space in the layout, so the bar does not
        // reflow while the overlay shows.
        rightViewGroup.setVisibility(INVISIBLE);
    }

    /**
     * whether the search view is visible.
     *
     * @return true ：the search view is visible.
     *         false：the search view is not visible.
     */
    public final boolean isSearchVisible() {
        // Returns false before inflation, when the container is still null.
        return searchContainer != null && searchContainer.getVisibility() == VISIBLE;
    }

    /**
     * show search view.
     */
    public final void showSearch() {
        // The container is made visible first, then setIconified(false) expands the search view so
        // it is ready for input.
        if (searchContainer != null) {
            searchContainer.setVisibility(VISIBLE);
        }
        if (searchView != null) {
            searchView.setIconified(false);
        }
    }

    /**
     * 设置复数复制图标是否可见.
     */
    public final void setMultiplyCopyVisible(boolean visible) {
        if (visible) {
            // Showing swaps the right group out, then slides the overlay from translationY -50 to
            // 0 px over 150 ms, so it drops in from 50 px above its resting place.
            hideRightViewGroup();
            multiplyCopyLayout.setVisibility(VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(multiplyCopyLayout, "translationY", -50, 0);
            objectAnimator.setDuration(150);
            objectAnimator.start();
        } else {
            // Hiding slides from 0 back to -50 px over the same 150 ms. The overlay stays VISIBLE
            // during the slide and only becomes GONE in onAnimationEnd.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(multiplyCopyLayout, "translationY", 0, -50);
            objectAnimator.setDuration(150);
            objectAnimator.start();
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    multiplyCopyLayout.setVisibility(GONE);
                    // The right group reappears only after the slide ends, so the two never show
                    // at once.
                    showRightViewGroup();
                }
            });
        }
    }
    /**
     * Get ivMind
     *
     * @return mind image view
     */
    public @NonNull ImageView getIvMind() {
        return mindImage;
    }
}
