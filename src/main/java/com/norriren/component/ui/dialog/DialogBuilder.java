/*
 * Collects dialog settings through chained setters, then creates an LKUIDialog and serves as its
 * delegate. show2 builds the dialog with this builder as delegate and shows it. The dialog's
 * onCreate calls setupDialog, which stores the dialog, inflates the root, fills the header,
 * content and footer containers, and wires buttons and bottom-sheet behaviour. Show then calls
 * applyLayout to size and place the window. runIfShowing and applyLayout depend on the dialog
 * field that setupDialog sets, so setupDialog has to run first; sizes given as ratios or dp go
 * through computeSize.
 */
package com.norriren.component.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.norriren.component.ui.res.ResourceIds;
import com.norriren.component.ui.util.DensityUtils;
import com.norriren.component.ui.util.ScreenSize;
import com.norriren.component.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an {@link LKUIDialog} and acts as its delegate.
 */
public final class DialogBuilder<T extends DialogBuilder> implements LKUIDialog.DialogDelegate {
    /**
     * Set by setupDialog; read later by button listeners, runIfShowing and applyLayout.
     */
    protected LKUIDialog dialog;
    protected Context context;
    /**
     * 0 makes LKUIDialog fall back to its default dialog style.
     */
    protected int theme;

    /**
     * A set view takes precedence over the layout id in resolveView; with neither, the header
     * comes from the root layout or the provider's default.
     */
    private View headerView;
    private int headerLayoutId;

    private View contentView;
    private int contentLayoutId;

    private View footerView;
    private int footerLayoutId;

    /**
     * Root of the dialog; when neither is set, the layout provider's dialog layout is inflated.
     */
    private View rootView;
    private int rootLayoutId;

    /**
     * -1 keeps the header view's current padding on that side; other values are dp.
     */
    private int headerPaddingLeft = -1;
    private int headerPaddingTop = -1;
    private int headerPaddingRight = -1;
    private int headerPaddingBottom = -1;
    private CharSequence title;
    /**
     * -1 keeps the layout's text size; other values are sp.
     */
    private int titleTextSize = -1;
    /**
     * Color resource id; -1 leaves the text color alone.
     */
    @ColorRes
    private int titleColor = -1;
    /**
     * Null leaves the typeface untouched; true or false sets bold or normal.
     */
    private Boolean titleBold = null;
    private int titleMaxLines = 1;
    /**
     * -1 keeps the layout's gravity; any value >= 0 is applied.
     */
    private int titleGravity = -1;

    private int messagePaddingLeft = -1;
    private int messagePaddingTop = -1;
    private int messagePaddingRight = -1;
    private int messagePaddingBottom = -1;
    private CharSequence message;
    private int messageTextSize = -1;
    @ColorRes
    private int messageColor = -1;
    private int messageGravity = -1;


    private Boolean cancelable; // null: default behaivor
    private Boolean canceledOnTouchOutside; // null: default behavior
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    private Boolean cancelableOnBackPress = null; // null: default behaivor

    private Drawable backgroundDrawable;
    /**
     * 0 keeps the theme's window animations.
     */
    @StyleRes
    private int windowAnimations;

    private int gravity = Gravity.CENTER;
    /**
     * computeSize treats values in (0,1] as a fraction and values above 1 as dp, while values <= 0
     * pass through as a raw window size such as MATCH_PARENT.
     */
    private float widthRatio = 0.8f;  // 默认为屏幕短边的0.8倍
    /**
     * WRAP_CONTENT is negative, so computeSize yields 0 and applyLayout passes the constant
     * straight to the window.
     */
    private float maxHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private float heightRatio = 1.0f;   // 大于0且不为1时，限制窗口的最大高度
    private float peekRatio;// bottomSheet 模式的 peek 高度；<= 0 且未设置 peek 高度时使用0.5

    /**
     * Read at click time in each footer button listener, not at setup.
     */
    boolean dismissOnButtonClick = true;    // 按钮点击后，是否自动关闭对话框
    private boolean bottomSheet = false;    // 是否作为ButtomSheet 形式
    private boolean bottomSheetHideable = false;    // 使用BottomSheet模式才有效

    /**
     * In dp, and subtracted on both sides of the width and height only when a positive size was
     * computed.
     */
    private int windowPadding = 0;  // 窗口的边界间隔，避免填满屏幕
    private int windowOffsetY = 0;  // 窗口启动调整的位置，默认都是0
    /**
     * Padding in dp, converted to px and applied to the root view in setupDialog.
     */
    private int contentPaddingLeft = 0;
    private int contentPaddingTop = 0;
    private int contentPaddingRight = 0;
    private int contentPaddingBottom = 0;

    private float dimAmount = -1;   // -1 表示不修改，default

    /**
     * Footer buttons in insertion order; each is matched by view id inside the footer container.
     */
    private final List<DialogButton> buttons = new ArrayList<>();
    /**
     * Extra click bindings looked up anywhere in the root view; unlike footer buttons they never
     * dismiss the dialog.
     */
    private final List<Pair<Integer, DialogInterface.OnClickListener>> buttonClickListeners = new ArrayList<>();

    /**
     * False forces the 24dp default bottom padding on the header (or top padding on the message),
     * even when both title and message are present.
     */
    protected boolean headerPadded = true;
    protected boolean contentPadded = true;
    protected boolean footerPadded = true;

    private boolean showDividers = false;

    @ColorInt
    private int dividerColor;
    /**
     * Chosen once in the constructor from LKUIDialog.isNewStyle().
     */
    protected LayoutProvider layoutProvider;

    public DialogBuilder(@NonNull Context context) {
        this.context =  context;

        if(LKUIDialog.isNewStyle()){
            layoutProvider = new DefaultNewLayoutProvider();
        }else{
            layoutProvider = new DefaultLayoutProvider();
        }
    }


    /**
     * 设置dialog title
     */
    public final T setTitle(CharSequence text) {
        this.title = text;
        return (T) this;
    }

    /**
     * 设置title文字大小为17sp
     */
    public final T largeTitleText() {
        this.titleTextSize = 17;
        return (T) this;
    }

    /**
     * 设置title加粗
     */
    public final T setTitleBold() {
        this.titleBold = true;
        return (T) this;
    }

    /**
     * 设置dialog message
     */
    public final T setMessage(CharSequence text) {
        this.message = text;
        return (T) this;
    }

    /**
     * 设置message文字大小为17sp
     */
    public final T largeMessageText() {
        this.messageTextSize = 17;
        return (T) this;
    }

    /**
     * 设置较浅的背景变暗效果
     */
    public final T setLightDim() {
        this.dimAmount = 0.3f;
        return (T) this;
    }
    /**
     * Shows the dialog as a bottom sheet over a full-screen window; a tap outside the sheet
     * dismisses it, and a hideable sheet can also be swiped away.
     */
    public final T setBottomSheet(boolean hideable) {
        this.bottomSheet = true;
        this.bottomSheetHideable = hideable;
        // Swaps the root for the bottom-sheet layout and makes the window fill the screen,
        // overriding any earlier width and height settings.
        this.rootLayoutId = ResourceIds.layout.lkui_dialog_bottom_sheet_root_layout;
        this.widthRatio = WindowManager.LayoutParams.MATCH_PARENT;
        this.maxHeight = WindowManager.LayoutParams.MATCH_PARENT;
        return (T) this;
    }

    /**
     * 添加按钮
     */
    public final T addButton(@IdRes int id, CharSequence buttonText, @Nullable DialogInterface.OnClickListener onClickListener) {
        // Each call appends. Two buttons with the same id both bind to one view, so the later text
        // and click listener replace the earlier ones.
        ButtonParams params = new ButtonParams();
        params.viewId = id;
        params.text = buttonText;
        params.clickListener = onClickListener;
        buttons.add(new DialogButton(params));
        return (T) this;
    }



    /**
     * 显示对话框
     */
    public final LKUIDialog show2() {
        // The dialog's onCreate runs setupDialog during show. Show returns without showing when
        // the context is not a live Activity, and the dialog is returned either way.
        LKUIDialog dialog = new LKUIDialog(context, theme);
        dialog.setDelegate(this);
        dialog.show();
        return dialog;
    }

    @Override
    public final void setupDialog(LKUIDialog dialog) {
        // Stored before anything else because the click listeners, runIfShowing and applyLayout
        // all use this field.
        this.dialog = dialog;

        // 基本属性设置
        if (cancelable != null) {
            // Null leaves the dialog's own default.
            dialog.setCancelable(cancelable);
        }
        if (canceledOnTouchOutside != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        // 监听设置.
        if (cancelListener != null) dialog.setOnCancelListener(cancelListener);
        if (dismissListener != null) dialog.setOnDismissListener(dismissListener);

        // 设置动画效果
        Window window = dialog.getWindow();
        // Theme animations stay in place when windowAnimations is 0.
        if (windowAnimations != 0 && window != null) {
            window.setWindowAnimations(windowAnimations);
        }
        // 设置内容view
        int contentPaddingLeftPx = (int) DensityUtils.dpToPx(context, contentPaddingLeft);
        int contentPaddingTopPx = (int) DensityUtils.dpToPx(context, contentPaddingTop);
        int contentPaddingRightPx = (int) DensityUtils.dpToPx(context, contentPaddingRight);
        int contentPaddingBottomPx = (int) DensityUtils.dpToPx(context, contentPaddingBottom);

        // Root is a set view, else rootLayoutId, else the provider's dialog layout. The containers
        // below are looked up inside it, so a root without one of them skips that section.
        View contentView = resolveView(rootView, rootLayoutId, layoutProvider.getDialogLayout());
        contentView.setPadding(contentPaddingLeftPx, contentPaddingTopPx, contentPaddingRightPx, contentPaddingBottomPx);

        this.dialog.setContentView(contentView);

        // Any container missing from the root is skipped along with its whole section.
        ViewGroup headerContainerLayout = contentView.findViewById(ResourceIds.Ids.lkui_dialog_header_container);
        ViewGroup contentContainerLayout = contentView.findViewById(ResourceIds.Ids.lkui_dialog_content_container);
        ViewGroup footerContainerLayout = contentView.findViewById(ResourceIds.Ids.lkui_dialog_footer_container);

        // header view
        if (headerContainerLayout != null) {
            Context context = this.dialog.getContext();
            // Header resolution order: an explicit view or layout replaces the container's
            // children. Otherwise an empty container gets the provider's header layout only when
            // there is a title, and a non-empty one keeps its first existing child.
            View headerView = resolveView(this.headerView, headerLayoutId, 0);
            boolean hasTitle = hasTitle();
            if (headerView != null) {
                headerContainerLayout.removeAllViews();
                headerContainerLayout.addView(headerView);
            } else if (headerContainerLayout.getChildCount() == 0) {
                if (hasTitle) {
                    headerView = LayoutInflater.from(context).inflate(layoutProvider.getHeaderLayout(), headerContainerLayout, false);
                    headerContainerLayout.addView(headerView);
                }
            } else {
                headerView = headerContainerLayout.getChildAt(0);
            }

            if (hasTitle && headerView != null) {
                // Found by id, so a custom header without this TextView keeps its own text.
                TextView titleTv = headerContainerLayout.findViewById(ResourceIds.Ids.lkui_dialog_title_tv);
                if (titleTv != null) {
                    titleTv.setMaxLines(titleMaxLines);
                    if (titleGravity >= 0) {
                        titleTv.setGravity(titleGravity);
                    }
                    titleTv.setText(title);
                    if(titleBold != null){
                        titleTv.setTypeface(titleBold?Typeface.DEFAULT_BOLD:Typeface.DEFAULT);
                    }
                    applyTextStyle(titleTv, titleTextSize, titleColor);
                }
                /*
                 * 没有message或不需要额外间距时，header 默认 paddingBottom 为24
                 */
                if (!hasMessage() || !headerPadded) {
                    // An explicit bottom padding wins; the 24dp default is written into the field
                    // itself.
                    if (headerPaddingBottom == -1) {
                        headerPaddingBottom = 24;
                    }
                }
                applyPadding(headerView, headerPaddingLeft, headerPaddingTop, headerPaddingRight, headerPaddingBottom);
            } else if (!hasTitle && headerView == null) {
                headerContainerLayout.setVisibility(View.GONE);
            }
        }

        // content
        if (contentContainerLayout != null) {
            Context context = this.dialog.getContext();
            // Same resolution order as the header, using the message and the provider's content
            // layout.
            View messageContentView = resolveView(this.contentView, contentLayoutId, 0);
            boolean hasMessage = hasMessage();
            if (messageContentView != null) {
                contentContainerLayout.removeAllViews();
                contentContainerLayout.addView(messageContentView);
            } else if (contentContainerLayout.getChildCount() == 0) {
                if (hasMessage) {
                    messageContentView = LayoutInflater.from(context).inflate(layoutProvider.getContentLayout(), contentContainerLayout, false);
                    contentContainerLayout.addView(messageContentView);
                }
            } else {
                messageContentView = contentContainerLayout.getChildAt(0);
            }

            if (hasMessage && messageContentView != null) {
                TextView messageTv = contentContainerLayout.findViewById(ResourceIds.Ids.lkui_dialog_content_message_tv);
                if (messageTv != null) {
                    if(messageGravity >= 0){
                        messageTv.setGravity(messageGravity);
                    }
                    messageTv.setText(message);
                    applyTextStyle(messageTv, messageTextSize, messageColor);
                }

                // Mirrors the header rule: the message gets a 24dp top padding when there is no
                // title or contentPadded is false, unless a top padding was set.
                if (!hasTitle() || !contentPadded) {
                    if (messagePaddingTop == -1) {
                        messagePaddingTop = 24;
                    }
                }
                applyPadding(messageContentView, messagePaddingLeft, messagePaddingTop, messagePaddingRight, messagePaddingBottom);
            } else if (!hasMessage && messageContentView == null) {
                contentContainerLayout.setVisibility(View.GONE);
            }
        }

        // footer
        if (footerContainerLayout != null) {
            Context context = this.dialog.getContext();
            View footerView = resolveView(this.footerView, footerLayoutId, 0);
            // An explicit footer view or layout replaces the children; an empty container gets the
            // provider's footer only when buttons were added.
            if (footerView != null) {
                footerContainerLayout.removeAllViews();
                footerContainerLayout.addView(footerView);
            } else if (footerContainerLayout.getChildCount() == 0) {
                if (!buttons.isEmpty()) {
                    // 填充默认 footer 布局
                    LayoutInflater.from(context).inflate(layoutProvider.getFooterLayout(), footerContainerLayout, true);
                }
            }

            // Bit mask of the standard button ids actually found: left 1, center 2, right 4,
            // cancel 8.
            int mark = 0;
            for (final DialogButton button : buttons) {
                final TextView buttonView = footerContainerLayout.findViewById(button.viewId);
                // Buttons whose id is not in the footer are skipped and add nothing to the mask.
                if (buttonView == null) continue;
                buttonView.setVisibility(View.VISIBLE);

                // A string resource takes precedence over plain text; 0 means unset for every
                // resource, color and size field used here.
                if (button.textRes != 0) {
                    buttonView.setText(button.textRes);
                } else {
                    buttonView.setText(button.text);
                }

                if(button.textColorRes != 0){
                    buttonView.setTextColor(ContextCompat.getColor(this.context,button.textColorRes));
                }else if(button.textColor != 0){
                    buttonView.setTextColor(button.textColor);
                }
                if(button.textSize != 0){
                    // Button text size is in dp units, unlike title and message sizes, which are
                    // sp.
                    buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,button.textSize);
                }

                if(button.backgroundColorRes != 0){
                    buttonView.setBackgroundColor(ContextCompat.getColor(this.context,button.backgroundColorRes));
                }else if(button.backgroundRes != 0){
                    buttonView.setBackgroundResource(button.backgroundRes);
                }

                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener receives the dialog and the button's view id as the which
                        // argument, and runs before the optional dismiss.
                        if (button.clickListener != null) {
                            button.clickListener.onClick(DialogBuilder.this.dialog, button.viewId);
                        }
                        if (dismissOnButtonClick) {
                            DialogBuilder.this.dialog.dismiss();
                        }
                    }
                });

                if (button.viewId == ResourceIds.Ids.lkui_dialog_btn_left) {
                    mark = mark | 1;
                } else if (button.viewId == ResourceIds.Ids.lkui_dialog_btn_center) {
                    mark = mark | 2;
                } else if (button.viewId == ResourceIds.Ids.lkui_dialog_btn_right) {
                    mark = mark | 4;
                } else if (button.viewId == ResourceIds.Ids.lkui_dialog_btn_cancel) {
                    mark = mark | 8;
                }
            }

            // The divider above the buttons is only recolored here, never shown or hidden.
            View upDivider = footerContainerLayout.findViewById(ResourceIds.Ids.lkui_dialog_btn_up_divider);
            if (upDivider != null && showDividers) {
                upDivider.setBackgroundColor(dividerColor);
            }

            // Divider1 appears for left+right (0b101), center+right (0b110), all three (0b111) or
            // cancel alone (0b1000); e.g. adding only left and right gives 1|4 = 5.
            if (mark == 0b101 || mark == 0b110 || mark == 0b111 || mark == 0b1000) {
                View divider1 = footerContainerLayout.findViewById(ResourceIds.Ids.lkui_dialog_btn_divider1);
                if (divider1 != null) {
                    divider1.setVisibility(View.VISIBLE);
                    if (showDividers) {
                        divider1.setBackgroundColor(dividerColor);
                    }
                }
            }

            // Divider2 appears for left+center or all three. Any mix that adds cancel to another
            // button, e.g. 1|8 = 9, shows neither divider.
            if (mark == 0b11 || mark == 0b111) { // btn_left & btn_center
                View divider2 = footerContainerLayout.findViewById(ResourceIds.Ids.lkui_dialog_btn_divider2);
                if (divider2 != null) {
                    divider2.setVisibility(View.VISIBLE);
                    if (showDividers) {
                        divider2.setBackgroundColor(dividerColor);
                    }
                }
            }
        }

        // 绑定点击事件
        for (final Pair<Integer, DialogInterface.OnClickListener> pair : buttonClickListeners) {
            // Looked up in the whole root after every section is filled, so ids inside inflated
            // header, content or footer views are found too.
            View viewClicked = contentView.findViewById(pair.first);
            if (viewClicked != null && pair.second != null) {
                viewClicked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pair.second.onClick(dialog, pair.first);
                    }
                });
            }
        }

        // bottom sheet 设置
        if (bottomSheet) {
            View bottomSheetPeekView = contentView.findViewById(ResourceIds.Ids.lkui_dialog_bootom_sheet_peek);
            if (bottomSheetPeekView != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheetPeekView);
                int currentPeekHeight = behavior.getPeekHeight();
                // A positive peekRatio is a fraction of screen height, or dp above 1. Otherwise a
                // layout peek of 0 becomes half the screen (2340px gives 1170px), and a nonzero
                // layout peek is kept.
                if (peekRatio > 0) {
                    behavior.setPeekHeight((int) computeSize(peekRatio, ScreenUtils.getScreenSize(context).getHeight()));
                } else if(currentPeekHeight == 0){
                    behavior.setPeekHeight((int) computeSize(0.5f, ScreenUtils.getScreenSize(context).getHeight()));
                }

                behavior.setHideable(bottomSheetHideable);
                behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onSlide(@NonNull View view, float slideOffset) {}

                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Swiping a hideable sheet away ends in STATE_HIDDEN, which dismisses the
                        // dialog.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dialog.dismiss();
                        }
                    }
                });
                // In bottom-sheet mode the background goes on the sheet itself rather than on the
                // full-screen root.
                if (backgroundDrawable != null) {
                    bottomSheetPeekView.setBackground(backgroundDrawable);
                }
            }
            View outsideHolder = contentView.findViewById(ResourceIds.Ids.lkui_dialog_bootom_sheet_outside_holder);
            // A tap on the area outside the sheet dismisses unless canceledOnTouchOutside was set
            // to false.
            if (canceledOnTouchOutside == null || canceledOnTouchOutside && outsideHolder != null) {
                outsideHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        } else if (backgroundDrawable != null) {
            contentView.setBackground(backgroundDrawable);
        }
        window = this.dialog.getWindow();
        if (window != null) {
            // -1 leaves the theme's dim amount.
            if (dimAmount != -1) {
                window.setDimAmount(dimAmount);
            }
        }
    }

    private boolean hasTitle() {
        // Null and empty text both count as absent.
        return !TextUtils.isEmpty(title);
    }

    private boolean hasMessage() {
        return !TextUtils.isEmpty(message);
    }

    private void applyTextStyle(TextView tv, int textSize, @ColorRes int textColorRes) {
        // -1 skips each setting; size is in sp and color is a resource id resolved against the
        // builder's context.
        if (textSize != -1) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (textColorRes != -1) {
            tv.setTextColor(ContextCompat.getColor(context, textColorRes));
        }
    }

    private void applyPadding(View v, int ps, int pt, int pe, int pb) {
        // Per side, -1 keeps the view's current padding and any other value is dp converted to px.
        v.setPadding(ps == -1 ? v.getPaddingLeft() : (int) DensityUtils.dpToPx(context, ps),
                pt == -1 ? v.getPaddingTop() : (int) DensityUtils.dpToPx(context, pt),
                pe == -1 ? v.getPaddingRight() : (int) DensityUtils.dpToPx(context, pe),
                pb == -1 ? v.getPaddingBottom() : (int) DensityUtils.dpToPx(context, pb)
        );
    }

    private View resolveView(View view, @LayoutRes int layoutId, @LayoutRes int defLayoutId) {
        // An explicit view wins; otherwise layoutId, then defLayoutId, and 0 for both yields null.
        // Inflation has no parent, so callers add the view to a container themselves.
        if (view == null) {
            if (layoutId == 0) {
                layoutId = defLayoutId;
            }
            view = layoutId == 0 ? null : LayoutInflater.from(context).inflate(layoutId, null);
        }
        return view;
    }

    /** Dialog之外的操作，都最后落到Delegate中实现。 **/
    @Override
    public final void runIfShowing(Runnable action) {
        // Drops the action when setupDialog has not run yet or the dialog is not showing;
        // LKUIDialog.dismiss routes through here.
        if (dialog == null || !dialog.isShowing()) return;
        action.run();
    }

    // 0 < ratioOrPx <= 1 时为 powerPx 的比例，大于1时按 dp 换算
    private float computeSize(float ratioOrPx, int powerPx) {
        // E.g. 0.8 against 1080px gives 864px, 300 gives 300dp in px, and 0 or a negative window
        // constant gives 0.
        return ratioOrPx <= 0 ? 0 : (ratioOrPx <= 1 ? powerPx * ratioOrPx : DensityUtils.dpToPx(context, ratioOrPx));
    }

    /*** DO NOT ever touch this function **/
    @CallSuper
    @Override
    public final void applyLayout() {
        // Relies on setupDialog having set dialog; LKUIDialog.show calls this after super.show.
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        ScreenSize screen = ScreenUtils.getScreenSize(context);
        float windowPaddingPx = DensityUtils.dpToPx(context, windowPadding);
        // Width comes from the shorter screen side. With a 1080x2340 screen, ratio 0.8 and
        // windowPadding 16dp at density 3, this gives 864 - 2*48 = 768px; a zero result means
        // widthRatio was a window constant, passed through unchanged.
        float tmpMaxWidth = computeSize(widthRatio, Math.min(screen.getWidth(), screen.getHeight()));
        float maxWidth = tmpMaxWidth <= 0 ? widthRatio :
                Math.max(0, tmpMaxWidth - windowPaddingPx * 2);
        float tmpMaxHeight = computeSize(maxHeight, screen.getHeight());
        // Height is computed the same way against screen height; the default WRAP_CONTENT passes
        // through unchanged.
        float maxHeight = tmpMaxHeight <= 0 ? this.maxHeight :
                Math.max(0, tmpMaxHeight - windowPaddingPx * 2);
        final ScreenSize maxRectSize = new ScreenSize((int) maxWidth, (int) maxHeight);
        final float offsetY = DensityUtils.dpToPx(context, windowOffsetY);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = maxRectSize.getWidth();
        lp.height = maxRectSize.getHeight();
        lp.y = (int) offsetY;
        lp.gravity = gravity;
        window.setAttributes(lp);
        // Height capping is off for heightRatio <= 0 or exactly 1.
        if (heightRatio <= 0 || heightRatio == 1) {
            return;
        }
        final float heightPx = computeSize(heightRatio, ScreenUtils.getScreenSize(context).getHeight());
        final View decoredView = window.getDecorView();
        decoredView.setBackgroundColor(Color.RED);
        decoredView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so the cap is checked on the first layout pass only; a taller
                // decor view is shrunk to heightPx and the window resized to match.
                decoredView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (decoredView.getHeight() > heightPx) {
                    ViewGroup.LayoutParams layoutParams = decoredView.getLayoutParams();
                    layoutParams.height = (int) heightPx;
                    decoredView.setLayoutParams(layoutParams);
                    decoredView.requestLayout();
                    window.setLayout(maxRectSize.getWidth(), (int) heightPx);
                }
            }
        });

    }

    /**
     * Mutable holder filled by addButton and copied into an immutable DialogButton; zero fields
     * mean unset.
     */
    public static final class ButtonParams {
        @IdRes
        int viewId;
        @StringRes
        int textRes;
        CharSequence text;
        int textSize;
        @ColorRes
        int textColorRes;
        @ColorInt
        int textColor;

        @ColorRes
        int backgroundColorRes;
        @ColorRes
        int backgroundRes;

        @Nullable
        DialogInterface.OnClickListener clickListener;
    }
}
