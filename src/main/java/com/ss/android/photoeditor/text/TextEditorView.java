/*
 * Hosts the text sticker editor, made of a draw view that owns the sticker controller, a gesture
 * view that reports edit requests, and an input view for typing. An edit request fills and shows
 * the input view and hides the host toolbar. Saving brings the toolbar back, commits non-empty
 * text with its color through the sticker controller, and hides the input view again. Most public
 * methods pass straight through to the draw view. Color changes from saving or from the draw view
 * go to the one registered listener.
 */
package com.ss.android.photoeditor.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.ss.android.lark.resources.AppResources;
import com.ss.android.photoeditor.base.EditPlugin;
import com.ss.android.photoeditor.config.EditorConfig;

/**
 * 文字编辑控件
 *
 */
public class TextEditorView extends FrameLayout {

    /**
     * May be unset; toolbar visibility changes are skipped while it is null.
     */
    private EditPlugin.PluginHost pluginContext;
    /**
     * Package-visible so TextEditorTask can initialize it. It is taken from the inflated layout in
     * init.
     */
    TextEditorDrawView drawView;
    TextEditorGestureView gestureView;
    private TextInputView inputView;

    private OnPaintColorChangedListener colorChangedListener;

    /**
     * 画笔颜色改变回调
     */
    interface OnPaintColorChangedListener {
        void onColorChanged(@ColorInt int color);
    }

    public TextEditorView(Context context) {
        super(context);
        init();
    }

    public TextEditorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextEditorView(Context context,
                          @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        inflate(getContext(), AppResources.LayoutRes2.photo_editor_text_layout, this);
        drawView = findViewById(AppResources.IdRes2.text_editor_show_view);
        gestureView = findViewById(AppResources.IdRes2.text_editor_gesture_view);
        inputView = findViewById(AppResources.IdRes2.text_input_view);
        // The input view stays hidden until the gesture view asks to edit a sticker.
        inputView.setVisibility(GONE);
        bindListeners();
    }

    /**
     * 设置Activity
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        inputView.setActivity(activity);
    }

    /**
     * 绑定对应回调
     */
    private void bindListeners() {
        gestureView.setOnEditTextListener(new TextEditorGestureView.OnEditTextListener() {
            @Override
            public void onEditText(final OpenTargets toEditTextSticker) {
                // A sticker without text opens the input empty. Its text color is applied either
                // way.
                if (!toEditTextSticker.hasText) {
                    inputView.setText("");
                } else {
                    inputView.setText(toEditTextSticker.getText());
                }
                inputView.setTextColor(toEditTextSticker.getTextColor());
                inputView.setVisibility(VISIBLE);
                inputView.showInput();
                if (pluginContext != null) {
                    pluginContext.getToolbarView().setVisibility(GONE);
                }
            }
        });
        inputView.setOnInputSaveCallback(new TextInputView.OnInputSaveCallback() {
            @Override
            public void onInputSave(final String input, @ColorInt final int color) {
                if (pluginContext != null) {
                    pluginContext.getToolbarView().setVisibility(VISIBLE);
                }
                // Empty input only closes the editor: no sticker is added, the edited flag is left
                // alone and no color callback fires.
                if (!TextUtils.isEmpty(input)) {
                    // Records in EditorConfig that text was edited before the sticker is
                    // committed.
                    EditorConfig.setTextEdited(true);
                    drawView.getTextStickerController()
                            .addText(input, color)
                            .commit();
                    if (colorChangedListener != null) {
                        colorChangedListener.onColorChanged(color);
                    }
                }
                // The input is hidden whether or not text was saved.
                inputView.hideInput();
                inputView.setVisibility(GONE);
            }
        });
        drawView.setOnColorChangedListener(new TextEditorDrawView.OnColorChangedListener() {
            @Override
            public void onColorChanged(@ColorInt int color) {
                if (colorChangedListener != null) {
                    colorChangedListener.onColorChanged(color);
                }
            }
        });
    }

    /**
     * 撤销
     */
    public final void undo() {
        drawView.undo();
    }

    /**
     * 重做画笔编辑内容
     */
    public final void redo() {
        drawView.redo();
    }

    /**
     * 设置文字画笔颜色
     *
     * @param color
     */
    public void setPaintColor(@ColorInt int color) {
        drawView.setPaintColor(color);
    }

    /**
     * 设置是否显示工具栏
     *
     * @param callback
     */
    public void setToolBarVisiableCallback(TextEditorDrawView.OnToolBarVisibleCallback callback) {
        drawView.setToolBarVisibleCallback(callback);
    }

    /**
     * 设置图片
     *
     * @param bitmap 用作文字绘制
     */
    public void setImageBitmap(Bitmap bitmap) {
        drawView.setImageBitmap(bitmap);
    }

    /**
     * 设置绘制区域
     *
     * @param rect       改控件绘制的大小
     * @param isCenterIn 设置图片和显示窗口的中心是不是一个点
     */
    public final void setLocation(RectF rect, boolean isCenterIn) {
        // Sets the draw view's fields directly; nothing triggers a redraw here.
        drawView.location = rect;
        drawView.centerIn = isCenterIn;
    }

    public RectF getLocation() {
        return drawView.getLocation();
    }

    /**
     * 清空所有内容
     */
    public final void clearAll() {
        drawView.clearAll();
    }

    public final void applyAll() {
        drawView.applyAll();
    }

    /**
     * 设置颜色接口回调
     *
     * @param colorChangedListener
     */
    public void setOnColorChangedListener(OnPaintColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }

    /**
     * 设置插件
     *
     * @param pluginContext
     */
    public void setPluginContext(EditPlugin.PluginHost pluginContext) {
        this.pluginContext = pluginContext;
        // The draw view is given the same host.
        drawView.setPluginContext(pluginContext);
    }
}
