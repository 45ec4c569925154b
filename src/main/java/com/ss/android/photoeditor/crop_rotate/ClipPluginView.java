/*
 * Provides the crop-and-rotate panel of the photo editor: it inflates its layout, looks up a
 * PhotoClipView and five text buttons, and forwards image, location and refresh calls to that
 * view. On finish it stores the current photo rect, clip rect and total rotation angle as a
 * ClipRecord in EditHistory and marks the config as clipped. Cancel and finish then either end
 * editing or switch back to the plugin under this one on the host's plugin stack. setPluginContext
 * must be called before any button click or hide/show call, since all of these read pluginContext.
 */
package com.ss.android.photoeditor.crop_rotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.lark.resources.AppResources;
import com.ss.android.photoeditor.config.EditorConfig;
import com.ss.android.photoeditor.base.EditHistory;
import com.ss.android.photoeditor.base.EditPlugin;

import java.util.Stack;

public class ClipPluginView extends RelativeLayout implements EditPlugin {
    private PhotoClipView clipView;
    private TextView rotateButton;
    private TextView resetButton;
    private TextView cancelButton;
    private TextView finishButton;
    private TextView textClipButton;
    private PluginHost pluginContext;

    public ClipPluginView(Context context) {
        super(context);
        inflate(context, AppResources.LayoutRes2.view_photo_editor_clip_plugin, this);
        initViews();
    }

    public ClipPluginView(Context context, AttributeSet set) {
        super(context, set);
        inflate(context, AppResources.LayoutRes2.view_photo_editor_clip_plugin, this);
        initViews();
    }

    public ClipPluginView(Context context, AttributeSet set, int i) {
        super(context, set, i);
        inflate(context, AppResources.LayoutRes2.view_photo_editor_clip_plugin, this);
        initViews();
    }

    /**
     * Every constructor calls this only after inflate, because findViewById needs the inflated
     * children to exist.
     */
    private void initViews() {
        clipView = findViewById(AppResources.IdRes2.photo_clip_view);
        rotateButton = findViewById(AppResources.IdRes2.tv_rotate);
        resetButton = findViewById(AppResources.IdRes2.tv_reset);
        cancelButton = findViewById(AppResources.IdRes2.tv_cancel);
        finishButton = findViewById(AppResources.IdRes2.tv_finish);
        textClipButton = findViewById(AppResources.IdRes2.tv_text_clip);

        rotateButton.setOnClickListener(v -> clipView.rotate());
        resetButton.setOnClickListener(v -> {
            clipView.reset();
            // Reset alone changes the clip state; invalidate forces the redraw.
            clipView.invalidate();
        });
        cancelButton.setOnClickListener(v -> {
            // In edit mode 1 the whole edit session is cancelled; any other mode only leaves this
            // plugin.
            if (pluginContext.getEditMode() == 1) {
                pluginContext.cancelEditing();
            } else {
                // return to the plugin below the current one
                Stack stack = pluginContext.getPluginStack();
                // Index size - 2 is the entry just below the top; for a stack [A, ClipPluginView]
                // it picks A at index 0, so the stack must hold at least two entries.
                pluginContext.switchToPlugin((Class) stack.get(stack.size() - 2));
            }
        });
        finishButton.setOnClickListener(v -> {
            // The record is taken before leaving the plugin, so history holds the rects and angle
            // exactly as they were when finish was pressed.
            int currentAngle = clipView.getTotalRotateAngle();
            EditHistory.getInstance().addRecord(new PhotoClipView.ClipRecord(clipView.getPhotoImitationRect(), clipView.getClipImitationRect(), currentAngle));
            EditorConfig.setClipped(true);
            if (pluginContext.getEditMode() == 1) {
                pluginContext.finishEditing();
            } else {
                // Same return-to-previous-plugin step as cancel, but after the clip has been
                // recorded.
                Stack stack = pluginContext.getPluginStack();
                pluginContext.switchToPlugin((Class) stack.get(stack.size() - 2));
            }
        });
    }


    /**
     * Hides both host control views and resets the clip view; in mode 1 the text clip button
     * becomes INVISIBLE, so it keeps its layout space, unlike GONE.
     */
    @Override
    public final void hideButtons() {
        pluginContext.getFirstControlView().setVisibility(GONE);
        pluginContext.getSecondControlView().setVisibility(GONE);
        clipView.reset();
        if (pluginContext.getEditMode() == 1) {
            textClipButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public final void refreshClip() {
        clipView.refresh();
    }

    @Override
    public final void enterRotateMode() {
        pluginContext.getFirstControlView().setVisibility(GONE);
        pluginContext.getSecondControlView().setVisibility(GONE);
        clipView.restore();
    }

    @Override
    public final void showButtons() {
        // In mode 1 the host control views stay hidden.
        if (pluginContext.getEditMode() == 1) {
            return;
        }
        pluginContext.getFirstControlView().setVisibility(VISIBLE);
        pluginContext.getSecondControlView().setVisibility(VISIBLE);
    }

    @Override
    public void setImageBitmap(Bitmap source) {
        clipView.setImageBitmap(source);
    }

    @Override
    public final void setPreLocation(RectF location, boolean needReCalc) {
        clipView.setPreLocation(location);
    }

    @Override
    public RectF getLocation() {
        return clipView.getClipRect();
    }

    @Override
    public void setPluginContext(PluginHost context) {
        pluginContext = context;
    }

    @Override
    public final void onRelease() {

    }

    @Override
    public final boolean consumesBackPress() {
        return false;
    }

    @Override
    public View getEditView() {
        return this;
    }
}
