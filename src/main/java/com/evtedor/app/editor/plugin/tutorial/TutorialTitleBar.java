/*
 * Drives the tutorial's native buttons from the web editor and reports taps back to it. When
 * activated, it registers a "tutorial-button" bridge handler. The handler's messages set each
 * button's label, icon, visibility, selected state and view tag. That tag is the action string a
 * later tap sends to the web view as a "tutorial-operation" event. A keyboard-height listener
 * keeps the title bar's next button highlighted only while the keyboard is up and the button holds
 * a next or finish action. The host must be set before activate is called.
 */
package com.evtedor.app.editor.plugin.tutorial;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.editor.pluginmanage.WebPlugin;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.keyboard.KeyboardHeightProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Objects;

public final class TutorialTitleBar implements WebPlugin {

    private final String tag = "TutorialManager";
    private View       titleBarView;
    private TextView   nextText;
    /**
     * Set by setWebPluginHost; activate, every click and every bridge callback dereference it, so
     * it must be set before activate.
     */
    private PluginHost webPluginHost;
    private TextView   resetText;
    private TextView   modeText;
    private View       modeLayout;
    private Button     bottomNextButton;

    public TutorialTitleBar(View titleBarView) {
        this.titleBarView = titleBarView;
        nextText = this.titleBarView.findViewById(EditorResources.Id.tv_next);
        modeText = this.titleBarView.findViewById(EditorResources.Id.mode);
        modeLayout = this.titleBarView.findViewById(EditorResources.Id.mode_layout);
        resetText = this.titleBarView.findViewById(EditorResources.Id.tv_reset);
        // The bottom button is not inside the title bar view, so it is looked up from the root of
        // the whole view hierarchy.
        bottomNextButton = titleBarView.getRootView().findViewById(EditorResources.Id.btn_bottom_next);
    }

    @Override
    public void setWebPluginHost(PluginHost webPluginHost) {
        this.webPluginHost = webPluginHost;
    }

    @Override
    public void activate() {
        //新手教程监听
        webPluginHost.getWebView().getNativeBridge().registerHandler("tutorial-button",
                new NativeButtonHandler());
        // One listener serves all four views; each view's tag, not which view it is, decides what
        // gets sent.
        View.OnClickListener onClickListener = this::onButtonClick;
        nextText.setOnClickListener(onClickListener);
        bottomNextButton.setOnClickListener(onClickListener);
        resetText.setOnClickListener(onClickListener);
        modeText.setOnClickListener(onClickListener);
        // Restyles the next text whenever the keyboard provider reports a change, using the same
        // rule applied when a NEXT entry arrives.
        KeyboardHeightProvider.scheduler.get(webPluginHost.getActivity()).addListener(this::updateNextButtonStyle);
    }

    private void onButtonClick(View view) {
        // Views carry no tag until a bridge message assigns one, so taps before that send nothing.
        if (view.getTag() == null) {
            return;
        }
        JsonObject msg = new JsonObject();
        // For example, after a NEXT entry the next text holds "step-next", so a tap sends
        // {"type":"step-next"}.
        msg.addProperty("type", view.getTag().toString());
        // If the web view is gone, the tap is dropped without a message.
        if (webPluginHost.getWebView() != null) {
            webPluginHost.getWebView().sendEvent(msg, "tutorial-operation");
        }
    }

    @Override
    public void deactivate() {
    }

    /**
     * Applies each listed button entry in order. Several entries target the same next text, so
     * when one message lists both next and skip, the later entry's tag and label win.
     */
    final class NativeButtonHandler extends NativeBridge.AsyncBridgeHandler<ControlTutorialMsg> {

        @Override
        public JsonObject buildResponse(ControlTutorialMsg msg) {
            // No response body is built; the result is null in every case, and all effects land on
            // the views.
            JsonObject resp = null;
            if (msg.buttons != null) {
                AppLogger.logWarning(tag, "ControlTutorialButton:" + msg.toString());
                for (ControlTutorialMsg.ButtonBean buttonBean : msg.buttons) {
                    // A null button name makes this string switch throw NullPointerException;
                    // names that match no case are only logged.
                    switch (buttonBean.button) {
                        case TutorialTitleBar.ButtonStr.MINDMAP:
                            // A hidden mind-map or outline entry changes nothing, so the mode
                            // layout keeps whatever visibility it had.
                            if (buttonBean.show == ButtonVisible.VISIBLE) {
                                modeText.setTag(TutorialTitleBar.ButtonAction.CHANGE_VIEWTYPE);
                                modeText.setText(EditorResources.Strings.MubuNative_Editor_MindMapTitle);
                                modeLayout.setVisibility(View.VISIBLE);
                                modeText.setCompoundDrawablesRelativeWithIntrinsicBounds(EditorResources.Drawable.tutorial_ic_title_bar_mind,
                                        0, 0, 0);
                            }
                            break;
                        case TutorialTitleBar.ButtonStr.OUTLINE:
                            if (buttonBean.show == ButtonVisible.VISIBLE) {
                                modeLayout.setVisibility(View.VISIBLE);
                                modeText.setTag(TutorialTitleBar.ButtonAction.CHANGE_VIEWTYPE);
                                modeText.setText(EditorResources.Strings.MubuNative_Editor_OutlineTitle);
                                modeText.setCompoundDrawablesRelativeWithIntrinsicBounds(EditorResources.Drawable.tutorial_ic_title_bar_outline,
                                        0, 0, 0);
                            }
                            break;
                        case TutorialTitleBar.ButtonStr.NEXT:
                            if (buttonBean.show == ButtonVisible.VISIBLE) {
                                nextText.setTag(TutorialTitleBar.ButtonAction.NEXT);
                                nextText.setText(EditorResources.Strings.MubuNative_Login_Continue);
                                // Uses the current keyboard height with the same rule as
                                // updateNextButtonStyle, so the style is right as soon as the
                                // button becomes a next button.
                                if (KeyboardHeightProvider.scheduler.get(webPluginHost.getActivity()).getKeyboardHeight() > 0) {
                                    nextText.setBackgroundResource(EditorResources.Drawable.tutorial_highlight_next_btn);
                                    // -1 is the ARGB int for opaque white.
                                    nextText.setTextColor(-1);
                                } else {
                                    nextText.setBackgroundResource(0);
                                    nextText.setTextColor(nextText.getResources()
                                            .getColor(EditorResources.Color.base_color_b650));
                                }
                            }
                            break;
                        case TutorialTitleBar.ButtonStr.SKIP:
                            if (buttonBean.show == ButtonVisible.VISIBLE) {
                                // Skip and finish change only the tag and label, so any highlight
                                // left by an earlier NEXT entry or keyboard change stays.
                                nextText.setTag(TutorialTitleBar.ButtonAction.SKIP);
                                nextText.setText(EditorResources.Strings.MubuNative_Guide_Skip);
                            }
                            break;
                        case TutorialTitleBar.ButtonStr.RESET:
                            // Unlike the other entries, reset is set to visible or gone on every
                            // message that lists it, whatever the show value.
                            resetText.setTag(TutorialTitleBar.ButtonAction.RESET);
                            resetText.setVisibility(buttonBean.show == ButtonVisible.VISIBLE ? View.VISIBLE : View.GONE);
                            break;
                        case TutorialTitleBar.ButtonStr.FINISH:
                            if (buttonBean.show == ButtonVisible.VISIBLE) {
                                nextText.setTag(TutorialTitleBar.ButtonAction.FINISH);
                                nextText.setText(EditorResources.Strings.MubuNative_Editor_Complete);
                            }
                            break;
                        case TutorialTitleBar.ButtonStr.BOTTOM_FINISH:
                            if (buttonBean.show == ButtonVisible.VISIBLE) {
                                bottomNextButton.setTag(TutorialTitleBar.ButtonAction.FINISH);
                                // ButtonHighlight.HIGHLIGHT is 0, so disable 0 selects the button
                                // and disable 1 (GRAY) clears the selection.
                                bottomNextButton.setSelected(buttonBean.disable == ButtonHighlight.HIGHLIGHT);
                                bottomNextButton.setVisibility(View.VISIBLE);
                                bottomNextButton.setText(EditorResources.Strings.MubuNative_Editor_Complete);
                            }
                            break;
                        case TutorialTitleBar.ButtonStr.BOTTOM_NEXT:
                            if (buttonBean.show == ButtonVisible.VISIBLE) {
                                bottomNextButton.setVisibility(View.VISIBLE);
                                bottomNextButton.setTag(TutorialTitleBar.ButtonAction.NEXT);
                                bottomNextButton.setSelected(buttonBean.disable == ButtonHighlight.HIGHLIGHT);
                                bottomNextButton.setText(EditorResources.Strings.MubuNative_Login_Continue);
                            }
                            break;
                        default:
                            AppLogger.logInfo(tag, "unknown button");
                            break;
                    }
                }
            }
            return resp;
        }

    }

    @Keep
    private static class ControlTutorialMsg {

        List<ButtonBean> buttons;

        @Override
        public String toString() {
            return "ControlTutorialMsg{" +
                    "buttons=" + buttons +
                    '}';
        }

        @Keep
        private static class ButtonBean {

            String button;
            /**
             * Only 1 (ButtonVisible.VISIBLE) counts as shown; any other value is treated as
             * hidden.
             */
            int    show;
            /**
             * Read only by the two bottom entries, to set the button's selected state through
             * ButtonHighlight.
             */
            int    disable;

            @Override
            public String toString() {
                return "ControlTutorialMsg{" +
                        "button='" + button + '\'' +
                        ", show=" + show +
                        ", disable=" + disable +
                        '}';
            }
        }
    }

    /**
     * Source-only annotation types serve here as holders of constants; these values are the button
     * names the web side sends.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ButtonStr {
        //下一步
        String NEXT          = "next";
        //跳过该步骤
        String SKIP          = "skip";
        //完成
        String FINISH        = "finish";
        //脑图
        String MINDMAP       = "mindmap";
        //大纲
        String OUTLINE       = "outline";
        //重置
        String RESET         = "reset";
        //底部下一步
        String BOTTOM_NEXT   = "bottomNext";
        //底部完成
        String BOTTOM_FINISH = "bottomFinish";
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ButtonVisible {
        //可见
        int VISIBLE   = 1;
        //不可见
        int INVISIBLE = 0;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ButtonHighlight {
        //高亮
        int HIGHLIGHT = 0;
        //灰色
        int GRAY      = 1;
    }

    /**
     * These strings go into view tags and come back to the web side as the event type on tap.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ButtonAction {
        //向下
        String NEXT = "step-next";
        //跳过
        String SKIP = "step-over";
        //聚焦最后一个
        String FOCUS_LAST   = "focus-last";
        //切换 viewtype
        String CHANGE_VIEWTYPE   = "change-viewtype";
        //完成
        String FINISH  = "finish";
        //重置
        String RESET  = "reset";
    }

    /**
     * Highlights the next text only when key is positive and the tag is NEXT or FINISH; otherwise
     * it restores the plain style. For example, key 300 with tag "step-over" gives the plain
     * style.
     */
    private void updateNextButtonStyle(KeyboardHeightProvider provider, int key, int newValue) {
        if (key > 0 && (Objects.equals(nextText.getTag(), ButtonAction.NEXT) || Objects.equals(nextText.getTag(),
                ButtonAction.FINISH))) {
            nextText.setBackgroundResource(EditorResources.Drawable.tutorial_highlight_next_btn);
            nextText.setTextColor(-1);
        } else {
            nextText.setBackgroundResource(0);
            nextText.setTextColor(nextText.getResources()
                    .getColor(EditorResources.Color.base_color_b650));
        }
    }
}
