/*
 * Shows a breadcrumb path of nodes in two states: a collapsed single row that keeps the home node,
 * an optional "..." node and as many trailing nodes as fit, and an expanded state that fills that
 * row from the start and puts the rest into a scrollable multi-row container. setData prepends
 * home and calls refreshItems, which measures, trims and renders the collapsed row. Tapping "..."
 * calls expand, whose animation start listener sets expanded; the retract button runs the height
 * animator, whose end listener clears that state and re-renders. Node taps report a level to
 * analytics and pass the node id and a last-node flag to the drill listener.
 */
package com.evtedor.app.editor.plugin.titlebar.breadcrumb;

import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.evtedor.app.editor.R;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.widgets.MaxSizeScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 面包屑控件
 */
public class BreadCrumb extends RelativeLayout {

    private final static String TAG = "BreadCrumb";
    /**
     * 存到flexboxLayout的数据信息
     */
    private List<BreadCrumbItem> items;

    /**
     * 收起态布局
     */
    private FlexboxLayout collapseContainer;

    /**
     * 展开态布局
     */
    FlexboxLayout expandContainer;

    /**
     * 展开动画
     */
    private Animation expandAnimation;

    /**
     * 收起动画
     */
    private ValueAnimator collapseAnimator;

    /**
     * 展开滚动Layout
     */
    private MaxSizeScrollView expandScrollView;

    /**
     * 收起态、展开态布局的可用宽度(像素), 只在首次测量时计算
     */
    private int collapseWidthPx;
    private int expandWidthPx;

    /**
     * 收起态、展开态布局宽度对应的字符数, 用于截断节点文本
     */
    private int collapseWidthDp;
    private int expandWidthDp;

    /**
     * 缓存收起态布局高度，作为收起动画的目标高度
     */
    private int collapsedHeight;

    /**
     * 缓存展开态滚动布局的最大高度
     */
    private int expandedMaxHeight;

    /**
     * 是否处于展开态
     */
    boolean expanded;

    /**
     * 收起箭头
     */
    ImageView retractButton;

    /**
     * May be null; click handlers are only attached if it is set when a row is rendered, so set it
     * before setData or call refreshItems again.
     */
    private BreadCrumbManager.DrillNodeListener listener;
    /**
     * May be null, in which case every report call is skipped.
     */
    private BreadCrumbAnalytics analytics;


    public BreadCrumb(Context context) {
        this(context, null);
    }

    public BreadCrumb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BreadCrumb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        // The child views must exist in the inflated layout, because onMeasure and every render
        // path use them without null checks.
        super.onFinishInflate();
        // 保存收起布局
        collapseContainer = findViewById(R.id.fb_collapse_bread_crumb);
        expandContainer = findViewById(R.id.fb_expand_bread_crumb);
        // 保存收起按钮
        retractButton = findViewById(R.id.iv_retract);
        // 保存展开布局
        expandScrollView = findViewById(R.id.sv_expand_bread_crumb_container);
        // 展开过程动画
        expandAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.editor_anim_bread_expand);
        expandAnimation.setAnimationListener(new ExpandAnimationListener(this));

        // 收起过程动画
        collapseAnimator = (ValueAnimator) AnimatorInflater.loadAnimator(getContext(), R.animator.editor_anim_bread_collapse);
        collapseAnimator.addUpdateListener(animation -> applyAnimatedHeight(animation));
        // The end listener also runs when the animator is cancelled while running, not only when
        // it finishes.
        collapseAnimator.addListener(new CollapseAnimatorListener(this));

        // 收起事件
        retractButton.setOnClickListener(this::onRetractClick);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each width is cached the first time it comes out nonzero; a zero result is retried on
        // the next pass, and until then refreshItems and buildItemText work with zero. Later size
        // changes are never picked up.
        if (collapseWidthPx == 0) {
            collapseWidthPx = collapseContainer.getMeasuredWidth() - collapseContainer.getPaddingStart() - collapseContainer.getPaddingEnd();
            collapseWidthDp = BreadCrumbMeasurer.charCountForWidth(getContext(), collapseWidthPx);
        }
        if (expandWidthPx == 0) {
            expandWidthPx = expandContainer.getMeasuredWidth() - expandContainer.getPaddingStart() - expandContainer.getPaddingEnd();
            expandWidthDp = BreadCrumbMeasurer.charCountForWidth(getContext(), expandWidthPx);
        }
        if (collapsedHeight == 0) {
            // The first nonzero height, taken while collapsed, is the target of every collapse
            // animation.
            collapsedHeight = getMeasuredHeight();
        }
    }

    /**
     * 缩放过程中的动画设置
     */
    private void applyAnimatedHeight(ValueAnimator animation) {
        int currentHeight = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Writes a fixed height into the existing params on each frame; CollapseAnimatorListener
        // sets wrap content back at the end.
        layoutParams.height = currentHeight;
        requestLayout();
    }

    /**
     * 点击收起按钮
     * @param v  view
     */
    private void onRetractClick(View v) {
        if (analytics != null) {
            analytics.reportSwitch("close");
        }
        animateCollapse();
    }

    /**
     * 收起动画
     */
    private void animateCollapse() {
        // Cancelling stops any running expand or collapse; cancelling a running ValueAnimator also
        // calls CollapseAnimatorListener.onAnimationEnd, which re-renders the collapsed row before
        // the new run starts from the current height.
        collapseAnimator.cancel();
        expandAnimation.cancel();
        collapseAnimator.setIntValues(getHeight(), collapsedHeight);
        collapseAnimator.start();
    }

    /**
     * 初始化面包屑
     * @param items 节点数据
     */
    public void setData(List<BreadCrumbItem> items) {
        // 在首位插入home节点
        if (items.size() > 0) {
            BreadCrumbItem homeItem = new BreadCrumbItem();
            homeItem.setText(getContext().getString(R.string.MubuNative_Editor_Home));
            items.add(0, homeItem);
        }

        this.items = items;
        refreshItems();
    }

    /**
     * 构建收起状态面包屑数据
     */
    public final void refreshItems() {
        // 数据未设置时不处理
        if (items != null) {
            // 测量各节点宽度
            BreadCrumbMeasurer.measureItems(getContext(), items);
            // A copy, so that inserting "..." and trimming leave items, which expand reads,
            // unchanged.
            List<BreadCrumbItem> itemsForCollapse = new ArrayList<>(items);
            // 宽度不够时插入 "..." 节点并截取末尾节点
            if (!BreadCrumbMeasurer.fitsInWidth(collapseWidthPx, itemsForCollapse)) {
                BreadCrumbItem extraHome = new BreadCrumbItem();
                extraHome.setText("...");
                BreadCrumbMeasurer.measureItem(getContext(), extraHome);
                // The "..." node gets no id, which is how onCollapsedItemClick tells it apart from
                // a real node with the same text.
                itemsForCollapse.add(1, extraHome);
                itemsForCollapse = trimToFit(itemsForCollapse);
            }

            renderCollapsedItems(itemsForCollapse);
            // 刷新面包屑的同时，如果是展开态则同步收起
            if (expanded) {
                // Its end listener clears expanded and calls refreshItems again, which then only
                // renders.
                animateCollapse();
            }
        }

    }

    /**
     * 收起态UI渲染
     * @param items 节点数据
     */
    private void renderCollapsedItems(List<BreadCrumbItem> items) {
        collapseContainer.removeAllViews();

        // i counts from 1, so i == items.size() marks the last node, which gets no underline and
        // no compound drawables; click handlers capture this 1-based position.
        int i = 0;
        for (BreadCrumbItem item : items) {
            ++i;
            TextView textView = (TextView) inflate(getContext(), R.layout.editor_bread_crumb_item, null);
            SpannableStringBuilder tmpText;
            if (i < items.size()) {
                tmpText = buildItemText(item.getText(), false, true, true);
            } else {
                // last one
                tmpText = buildItemText(item.getText(), false, true, false);
                textView.setCompoundDrawables(null, null, null, null);
            }
            textView.setText(tmpText);

            if (listener != null) {
                // 设置节点点击事件
                final int finalNodeIndex = i;
                textView.setOnClickListener(v -> onCollapsedItemClick(item, finalNodeIndex, items, v));
            }
            textView.setMaxWidth(item.getMaxWidth());
            collapseContainer.addView(textView);
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) textView.getLayoutParams();
            // Only non-last nodes are set to 0 here; the last keeps whatever flexGrow it was added
            // with.
            if (i != items.size()) {
                // 非末尾节点不占用剩余空间
                params.setFlexGrow(0);
            }

        }
    }

    /**
     * 收起态item点击事件
     * @param item         节点数据
     * @param index        节点索引
     * @param itemsForView 节点数据
     * @param v            view
     */
    private void onCollapsedItemClick(BreadCrumbItem item, int index, List itemsForView, View v) {
        AppLogger.logDebug(TAG, "item text = " + item.getText() + ", item id = " + item.getId());
        TextView text = (TextView) v;
        // The trimmed text is compared because buildItemText appends a trailing space. Only a
        // "..." label with an empty id opens the expanded view, so a real node titled "..." still
        // drills.
        if (TextUtils.equals(text.getText().toString().trim(), "...") && TextUtils.isEmpty(item.getId())) {
            expand();
            return;
        }
        // Home, matched by its label, is level 0; any other node is index - 1. The last argument
        // tells the listener whether the last shown node was tapped.
        int level = TextUtils.equals(text.getText().toString().trim(), this.getContext().getString(R.string.MubuNative_Editor_Home)) ? 0 : index - 1;
        if (analytics != null) {
            analytics.reportEnter(String.valueOf(level));
        }
        listener.onDrillNode(item.getId(), index == itemsForView.size());
    }

    /**
     * 保留首个节点、"..."节点和能放入收起态宽度的末尾节点
     */
    private List<BreadCrumbItem> trimToFit(List<BreadCrumbItem> items) {
        // Example: width 300 with home 60 and "..." 30 leaves 210; walking back from the end,
        // nodes of 100 and 80 are kept (30 left) and a node of 50 ends the loop, so the result is
        // home, "...", then the 80 and 100 nodes in their original order. If the last node alone
        // does not fit, only home and "..." remain.
        int x = collapseWidthPx;
        int homeItemWidth = items.get(0).getMaxWidth();
        int extraHomeItemWidth = items.get(1).getMaxWidth();
        x -= homeItemWidth + extraHomeItemWidth;
        List<BreadCrumbItem> ret = new ArrayList<>();
        for (int i = items.size() - 1; i > 1; --i) {
            int tmpWidth = items.get(i).getMaxWidth();
            if (tmpWidth > x) {
                break;
            }
            ret.add(items.get(i));
            x -= tmpWidth;
        }
        Collections.reverse(ret);
        ret.add(0, items.get(0));
        ret.add(1, items.get(1));
        return ret;
    }

    /**
     * 展开态绘制
     */
    private void expand() {
        // 展开就绪 检测
        if (this.items == null) {
            return;
        }
        if (analytics != null) {
            analytics.reportSwitch("open");
        }
        List<BreadCrumbItem> itemsForView = this.items;

        // 收起布局中，首先绘制尽可能多的部分，其余的item装入展开布局中
        final int itemsMaxWidth = collapseWidthPx;
        int startIndex = 0;
        int totalWidth = itemsMaxWidth;
        collapseContainer.removeAllViews();
        for (BreadCrumbItem item : itemsForView) {
            ++startIndex;
            TextView textView = (TextView) inflate(getContext(), R.layout.editor_bread_crumb_item, null);
            textView.setText(buildItemText(item.getText(), true, true, true));
            if (listener != null) {
                final int finalNodeIndex = startIndex;
                textView.setOnClickListener(v -> onItemClickInCollapsedRow(item, finalNodeIndex, v));
            }

            // Measured with no width or height limit to get each label's natural width.
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            textView.measure(widthSpec, widthSpec);
            int needWidth = textView.getMeasuredWidth();
            if (needWidth > totalWidth) {
                --startIndex;
                break;
            }
            collapseContainer.addView(textView);
            totalWidth -= needWidth;

            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) textView.getLayoutParams();
            params.setFlexGrow(0);
        }
        // The last placed label grows to fill the rest of the row; getChildAt returns null when
        // nothing fit.
        View lastItemView = collapseContainer.getChildAt(collapseContainer.getChildCount() - 1);
        if (lastItemView != null) {
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) lastItemView.getLayoutParams();
            params.setFlexGrow(1);
        }

        // When every node fits the row, nothing moves to the expanded container, no animation
        // starts and expanded stays false.
        if (startIndex != itemsForView.size()) {
            List collapsedItems = itemsForView.subList(startIndex, itemsForView.size());

            expandContainer.removeAllViews();
            // 展开布局每行的可用宽度
            totalWidth = expandWidthPx;
            int itemIndex = 0;
            for (Object item : collapsedItems) {
                ++itemIndex;

                TextView textView = (TextView) inflate(getContext(), R.layout.editor_bread_crumb_item, null);
                SpannableStringBuilder text;
                if (itemIndex < collapsedItems.size()) {
                    text = buildItemText(((BreadCrumbItem)item).getText(), true, false, true);
                } else {
                    text = buildItemText(((BreadCrumbItem)item).getText(), true, false, false);
                    textView.setCompoundDrawables(null, null, null, null);
                }
                textView.setText(text);

                if (listener != null) {
                    final int finalNodeIndex = itemIndex;
                    textView.setOnClickListener(v -> onExpandedItemClick((BreadCrumbItem)item, collapsedItems, finalNodeIndex, v));
                }

                int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                textView.measure(widthSpec, widthSpec);
                int needWidth = textView.getMeasuredWidth();
                // A label wider than the space left in the row, but at most twice as wide, is
                // stretched to exactly that space and closes the row, so the next label starts a
                // fresh row of expandWidthPx. Example: 150 left and a 200-wide label gives 100 <=
                // 150, so it gets width 150 and the row resets. Any other label is added and its
                // width subtracted.
                if (needWidth > totalWidth && (needWidth / 2) <= totalWidth) {
                    textView.setWidth(totalWidth);
                    expandContainer.addView(textView);
                    FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) textView.getLayoutParams();
                    params.setFlexGrow(1);
                    totalWidth = expandWidthPx;
                } else {
                    expandContainer.addView(textView);
                    totalWidth -= needWidth;
                }

                // This also resets the flexGrow of 1 set by the stretch branch, for every label
                // but the last.
                if (itemIndex != collapsedItems.size()) {
                    // 设置节点占位宽度为文本宽度
                    FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) textView.getLayoutParams();
                    params.setFlexGrow(0);
                }
            }

            expandAnimation.cancel();
            // reset rewinds the view animation so that startAnimation plays it again from the
            // beginning.
            expandAnimation.reset();
            collapseAnimator.cancel();

            // 缓存展开态最大高度
            if (expandedMaxHeight == 0) {
                // Computed once: 7.5 times the collapsed row's height caps the scroll view, so a
                // 40 px row gives a 300 px limit.
                expandedMaxHeight = (int) (collapseContainer.getMeasuredHeight() * 7.5f);
                expandScrollView.setViewMaxHeight(expandedMaxHeight);
            }

            // start animation
            expandContainer.startAnimation(expandAnimation);
        }
    }

    /**
     * 收起节点item点击处理
     */
    private void onItemClickInCollapsedRow(BreadCrumbItem item, int index, View v) {
        AppLogger.logDebug(TAG, "item text = " + item.getText() + ", item id = " + item.getId());
        // home 节点的 level 为 0
        TextView textView = (TextView) v;
        // index counts from 1 over items, so index - 1 is the node's position in the full path;
        // home is matched by its label and gets 0.
        int level = TextUtils.equals(textView.getText().toString().trim(), this.getContext().getString(R.string.MubuNative_Editor_Home)) ? 0 : index - 1;
        if (analytics != null) {
            analytics.reportEnter(String.valueOf(level));
        }
        listener.onDrillNode(item.getId(), false);
    }

    /**
     * 展开态item点击事件处理
     */
    private void onExpandedItemClick(BreadCrumbItem item, List itemsNotInView, int index, View v) {
        AppLogger.logDebug(TAG, "item text = " + item.getText() + ", item id = " + item.getId());
        // itemsNotInView is the tail of items starting at items.size() - itemsNotInView.size(), so
        // adding the 1-based index minus 1 gives the position in the full path. Example: 6 items,
        // 4 in the expanded container and index 1 give level 2.
        int level = items.size() - itemsNotInView.size() + index - 1;
        if (analytics != null) {
            analytics.reportEnter(String.valueOf(level));
        }
        listener.onDrillNode(item.getId(), index == itemsNotInView.size());
    }


    /**
     * 创建并拼接面包屑内容
     */
    private SpannableStringBuilder buildItemText(String itemText, boolean needTruncate, boolean isCollapse, boolean needArrow) {
        // Truncation keeps the first maxItemLength / 2 characters and adds "...": a limit of 20
        // turns a 14-character title into its first 10 characters plus "...". While the width is
        // still 0, any truncated label becomes just "...". An empty title becomes one space.
        final int maxItemLength = isCollapse ? collapseWidthDp : expandWidthDp;

        SpannableStringBuilder ssb = new SpannableStringBuilder(itemText.trim());
        if (ssb.length() == 0) {
            ssb.append(" ");
        }
        if (needTruncate && ssb.length() > maxItemLength / 2) {
            ssb.delete(maxItemLength / 2, ssb.length());
            ssb.append("...");
        }

        ssb.setSpan(new StyleSpan(Typeface.ITALIC), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (needArrow) {
            ssb.setSpan(new UnderlineSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The space is appended after the spans are set, so it stays unstyled; click handlers trim
        // it before comparing labels.
        ssb.append(" ");
        return ssb;
    }

    public void setBreadCrumbListener(BreadCrumbManager.DrillNodeListener listener) {
        this.listener = listener;
    }
    public void setBreadCrumbAnalytic(BreadCrumbAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both animations so that frame updates end once the view leaves the window.
        expandAnimation.cancel();
        collapseAnimator.cancel();
    }
}
