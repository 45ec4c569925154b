/*
 * Runs the editor's onboarding tutorial as a web plugin. Attaching it to a host shows a welcome
 * overlay; pressing start asks the web view to focus the last item and then watches keyboard
 * height, and closing the keyboard before an indent is applied brings the welcome back. The page
 * ends the flow through two bridge handlers: skip exits to the main screen, and complete shows a
 * finish overlay whose layout and animations depend on whether the user gets VIP days. The
 * tutorial info stays saved in settings until the tutorial exits or finishes.
 */
package com.evtedor.app.editor.plugin.tutorial;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evtedor.app.appname.AppNameHelper;
import com.evtedor.app.contract.ReportService;
import com.evtedor.app.contract.RouteService;
import com.evtedor.app.contract.abtest.AbTestService;
import com.evtedor.app.contract.appcloudconfig.AppCloudConfigService;
import com.evtedor.app.contract.appcloudconfig.ConfigDesc;
import com.evtedor.app.contract.tutorial.TutorialInfo;
import com.evtedor.app.contract.webview.BaseWebView;
import com.evtedor.app.contract.webview.NativeBridge;
import com.evtedor.app.editor.EditorResources;
import com.evtedor.app.editor.bean.TutorialKeyboardMaskConfigDesc;
import com.evtedor.app.editor.plugin.guide.TutorialIdentGuideManager;
import com.evtedor.app.editor.pluginmanage.PluginHost;
import com.evtedor.app.editor.pluginmanage.WebPlugin;
import com.evtedor.app.util.AppLogger;
import com.evtedor.app.util.MainThread2;
import com.evtedor.app.util.flags.AppSettingsManager;
import com.evtedor.app.util.keyboard.KeyboardHeightListener;
import com.evtedor.app.util.keyboard.KeyboardHeightProvider;
import com.evtedor.app.util.keyboard.KeyboardUtils;
import com.evtedor.app.widgets.CustomToast;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 大纲onboarding教程管理入口
 *
 */
public class TutorialManager implements WebPlugin, KeyboardHeightListener {

    private final String tag = "TutorialManager";
    /**
     * Its vip_time and is_register choose the VIP variant of the finish screen, and vip_time is
     * also the day count shown there.
     */
    private TutorialInfo tutorialInfo;
    private PluginHost pluginHost;
    /**
     * The activity's content view; every overlay in this class is added to and removed from it.
     */
    private ViewGroup rootView;
    /**
     * Completion overlay built by the complete handler; null until then, and removed by deactivate
     * or before a new one is built.
     */
    private View tutorialView;
    private ReportService eventReporter;
    /**
     * Animator for the completion overlay, shared with deactivate and the complete handler so both
     * can cancel it.
     */
    private ValueAnimator hintAnimator;
    private AbTestService abTestService;

    private final AppSettingsManager localStorage;

    /**
     * Saves the tutorial info as JSON under key_tutorial_info at once; only exitTutorial and
     * enterMain remove that key.
     */
    public TutorialManager(TutorialInfo tutorialInfo) {
        this.tutorialInfo = tutorialInfo;
        localStorage = new AppSettingsManager();
        localStorage.putValue("key_tutorial_info",
                new Gson().toJson(this.tutorialInfo));
    }

    @Override
    public void setWebPluginHost(final PluginHost pluginHost) {
        this.pluginHost = pluginHost;
        this.rootView = (ViewGroup) pluginHost.getActivity().findViewById(android.R.id.content);
        // Resets the host's second flag to false, so the start button waits for something to set
        // it true again before focusing.
        pluginHost.getViewModel().setSecondFlag(Boolean.FALSE);
        // Services are looked up before showWelcome, because showWelcome reports an event through
        // eventReporter straight away.
        eventReporter = pluginHost.findService(ReportService.class);
        abTestService = pluginHost.findService(AbTestService.class);
        showWelcome();
    }

    /**
     * Can run more than once, since onKeyboardHeightChanged calls it again; each call inflates and
     * adds a fresh intro view and reports another show event.
     */
    private void showWelcome() {
        Map<String, String> eventParam = new HashMap<>();
        eventParam.put("type", "show");
        eventReporter.reportEvent("client_onboarding_tutorial_welcome", eventParam);
        View introView = View.inflate(pluginHost.getActivity(),
                EditorResources.LayoutRes2.editor_tutorial_introduce_layout, null);
        rootView.addView(introView);
        // 跳过按钮 3s后出现
        Button skipTutorial = introView.findViewById(EditorResources.Id.skip_tutorial);
        // 标题
        TextView tvTitle = introView.findViewById(EditorResources.Id.tv_title);
        // 描述
        TextView tvDescription = introView.findViewById(EditorResources.Id.tv_description);
        tvTitle.setText(EditorResources.EditorStringRes.MubuNative_Editor_NoviceTutorial);
        tvDescription.setText(EditorResources.EditorStringRes.MubuNative_Editor_TutorialStartQuickly);
        skipTutorial.setText(EditorResources.EditorStringRes.MubuNative_Common_Close);
        skipTutorial.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the button's space in the layout, so nothing shifts when it appears
        // after 3000 ms.
        MainThread2.postDelayed(() -> showSkipButton(skipTutorial), 3000);
        skipTutorial.setOnClickListener(this::onQuitClicked);
        introView.findViewById(EditorResources.Id.start_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Map<String, String> eventParam = new HashMap<>();
                eventParam.put("type", "start");
                eventReporter.reportEvent("client_onboarding_tutorial_welcome",
                        eventParam);
                rootView.removeView(introView);
                // The current value is checked first, so an observer is added only while the flag
                // is not yet true; null counts as not editable.
                Boolean editLock = pluginHost.getViewModel().getSecondFlag().getValue();
                if (Boolean.TRUE.equals(editLock)) {
                    // 可编辑时直接开始
                    focusLastAndRegisterListener();
                } else {
                    // 等待变为可编辑后再开始
                    pluginHost.getViewModel().getSecondFlag().observe(pluginHost.getActivity(), new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean canEditNow) {
                            if (Boolean.TRUE.equals(canEditNow)) {
                                focusLastAndRegisterListener();
                                // The observer removes itself after the first true value, so focus
                                // and listener registration happen once per start click.
                                pluginHost.getViewModel().getSecondFlag().removeObserver(this);
                            }
                        }
                    });
                }
            }
        });
    }

    private static void showSkipButton(Button skipTutorial) {
        skipTutorial.setVisibility(View.VISIBLE);
    }

    /**
     * Passes stage 0, so exitTutorial does not mark the mind guide as shown.
     */
    private void onQuitClicked(View v) {
        Map<String, String> eventParam = new HashMap<>();
        eventParam.put("type", "quit");
        eventReporter.reportEvent("client_onboarding_tutorial_welcome",
                eventParam);
        exitTutorial(0);
    }

    private void registerKeyboardListener() {
        KeyboardHeightProvider.INSTANCE.get(pluginHost.getActivity()).addListener(this);
    }

    private void focusLastAndRegisterListener() {
        JsonObject params = new JsonObject();
        params.addProperty("type", "focus-last");
        if (pluginHost.getWebView() != null) {
            pluginHost.getWebView().sendEvent(params, "tutorial-operation");
        }
        // The indent flag is reset before the keyboard listener is registered, so
        // onKeyboardHeightChanged sees the state from this run.
        TutorialIdentGuideManager.resetIndentApplied();
        TutorialKeyboardMaskConfigDesc.TutorialKeyboardMaskConfig keyboardMaskConfig = pluginHost.findService(
                AppCloudConfigService.class).getConfig((ConfigDesc<TutorialKeyboardMaskConfigDesc.TutorialKeyboardMaskConfig>) new TutorialKeyboardMaskConfigDesc());
        // A missing cloud config counts as enabled; the listener is attached 300 ms after the
        // focus request is sent.
        if (keyboardMaskConfig == null || keyboardMaskConfig.enableMaskInTutorial) {
            MainThread2.postDelayed(this::registerKeyboardListener, 300);
        }
    }

    @Override
    public void onKeyboardHeightChanged(@NotNull final KeyboardHeightProvider provider,
            final int heightPx, final int newConfig) {
        // Zero height means the keyboard is hidden. If that happens before an indent is applied,
        // the listener detaches and the welcome overlay returns, restarting the tutorial; any
        // other height is ignored.
        if (heightPx == 0 && !TutorialIdentGuideManager.isIndentApplied()) {
            KeyboardHeightProvider.INSTANCE.get(pluginHost.getActivity()).removeListener(this);
            // 结束编辑
            showWelcome();
        }
    }

    @Override
    public final boolean isBlockingExit() {
        return false;
    }

    @Override
    public final void activate() {
        // Without a web view no handlers are registered, so the page has no way to skip or
        // complete the tutorial.
        final BaseWebView webView = pluginHost.getWebView();
        if (webView != null) {
            webView.getNativeBridge().registerHandler("skip-tutorial", new SkipTutorialHandler());
            webView.getNativeBridge().registerHandler("complete-tutorial", new CompleteTutorialHandler());
        }
    }

    /**
     * Only reports the click and shows a toast; the completion overlay stays open.
     */
    private void onDetailClicked(View finish) {
        Map<String, String> eventParam = new HashMap<>();
        eventParam.put("type", "DETAIL");
        eventParam.put("action", "detail");
        eventReporter.reportEvent("client_onboarding_tutorial_finish", eventParam);
        CustomToast.showPlainMessage(pluginHost.getActivity(), pluginHost.getActivity().getString(
                EditorResources.EditorStringRes.MubuNative_Editor_TutorialCompleteHint));
    }

    /**
     * Unlike exitTutorial, this always marks the mind guide as shown and never sets
     * key_need_show_skip_tutorial.
     */
    private void enterMain(View finish) {
        Map<String, String> eventParam = new HashMap<>();
        eventParam.put("type", "ENTER");
        eventParam.put("action", "enter");
        eventReporter.reportEvent("client_onboarding_tutorial_finish", eventParam);
        // 完成教程
        localStorage.remove("key_tutorial_info");
        markMindGuideShown();
        // 进入app
        pluginHost.getActivity().finish();
        pluginHost.findService(RouteService.class)
                .newPostCard("/main/activity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigate();
    }

    /**
     * Runs after the overlay is added, because the complete handler posts it. It uses the same
     * isVipUser test that picked the layout, so the ids looked up here exist in that layout.
     */
    private void startCompleteAnimations() {
        if (isVipUser()) {
            ImageView handGesture = tutorialView.findViewById(EditorResources.Id.iv_hands);
            TextView hint1 = tutorialView.findViewById(EditorResources.Id.tv_hint1);
            ImageView faitForm = tutorialView.findViewById(EditorResources.Id.iv_firework);
            // 赠送VIP内容
            TextView vipContent = tutorialView.findViewById(EditorResources.Id.tv_give_vip_hint);
            View bg = tutorialView.findViewById(EditorResources.Id.iv_bg);
            // 完成教程按钮
            View completeTutorial = tutorialView.findViewById(EditorResources.Id.complete_tutorial);
            // Staggered timeline in ms: hand 200-700, hint 200-1000, background 800-2000, firework
            // 1200-2800, button 2200-3650. alphaBy(1) raises each view's alpha by one from the
            // value the layout gave it.
            handGesture.animate().setStartDelay(200).alphaBy(1).setDuration(500).start();
            hint1.animate().setStartDelay(200).alphaBy(1).setDuration(800).start();

            faitForm.animate().setStartDelay(1200).alphaBy(1).setDuration(1600).start();
            completeTutorial.animate().setStartDelay(2200)
                    .setInterpolator(com.google.android.material.animation.AnimationUtils.LINEAR_INTERPOLATOR).alphaBy(1)
                    .setDuration(1450).start();
            bg.animate().setStartDelay(800).alphaBy(1).setDuration(1200).start();

            // The VIP text grows from 0.288 to full size between 1530 and 2280 ms. updatePivot
            // sets the pivot to its bottom-right corner on every frame, so it grows out of that
            // corner.
            vipContent.setScaleX(0.288f);
            vipContent.setScaleY(0.288f);
            vipContent.animate().setStartDelay(1530).scaleY(1).scaleX(1).setUpdateListener(
                    (ValueAnimator a) -> updatePivot(vipContent, a))
                    .setDuration(750).start();
            // A separate animator fades the VIP text from 0 to 1 between 1530 and 2580 ms,
            // alongside the scale animation above.
            hintAnimator = ValueAnimator.ofFloat(0, 1);
            hintAnimator.setDuration(1050);
            hintAnimator.setStartDelay(1530);
            hintAnimator.start();
            hintAnimator.addUpdateListener((ValueAnimator a) -> applyAlpha(vipContent, a));
        } else {
            TextView hint0 = tutorialView.findViewById(EditorResources.Id.tv_hint2);
            TextView hint1 = tutorialView.findViewById(EditorResources.Id.tv_hint1);
            ImageView handGesture = tutorialView.findViewById(EditorResources.Id.iv_hands);
            // 完成教程按钮
            View completeTutorial = tutorialView.findViewById(EditorResources.Id.complete_tutorial);
            // Non-VIP path: one 300 ms animator fades four views in together from 0 to 1 through
            // fadeViews.
            hintAnimator = ValueAnimator.ofFloat(0, 1);
            hintAnimator.setDuration(300);
            hintAnimator.start();
            hintAnimator.addUpdateListener((ValueAnimator a) -> {
                fadeViews(hint1, hint0, handGesture, completeTutorial, a);
            });
        }
    }

    /**
     * The animator argument is unused; the pivot is recomputed each frame from the view's current
     * width and height.
     */
    private static void updatePivot(TextView vipContent, ValueAnimator a) {
        vipContent.setPivotX(vipContent.getWidth());
        vipContent.setPivotY(vipContent.getHeight());
    }

    private static void applyAlpha(TextView vipContent, ValueAnimator a) {
        vipContent.setAlpha((Float) a.getAnimatedValue());
    }

    private static void fadeViews(TextView hint1, TextView hint0, ImageView handGesture,
            View completeTutorial, ValueAnimator a) {
        float alpha = (Float) a.getAnimatedValue();
        hint1.setAlpha(alpha);
        hint0.setAlpha(alpha);
        handGesture.setAlpha(alpha);
        completeTutorial.setAlpha(alpha);
    }

    /**
     * Only stage 2 marks the mind guide as shown. Every stage sets the skip flag, clears the saved
     * tutorial info, closes the editor and opens the main activity in a new task. For example,
     * closing on the welcome screen passes 0, and a web skip passes whatever stage the page sends.
     */
    private void exitTutorial(final int stage) {
        // 标记已经显示过引导
        if (stage == 2) {
            markMindGuideShown();
        }
        localStorage.putValue("key_need_show_skip_tutorial", true);
        localStorage.remove("key_tutorial_info");
        // 进入app
        pluginHost.getActivity().finish();

        pluginHost.findService(RouteService.class)
                .newPostCard("/main/activity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigate();
    }

    /**
     * Tears down what the complete handler created: its overlay and any running animator.
     */
    @Override
    public final void deactivate() {
        if (tutorialView != null) {
            rootView.removeView(tutorialView);
        }
        if (hintAnimator != null) {
            hintAnimator.cancel();
        }
    }

    /**
     * Creates its own settings instance, which lets it be static, and writes KEY_MIND_GUIDE as
     * true.
     */
    private static void markMindGuideShown() {
        AppSettingsManager manager = new AppSettingsManager();
        manager.putValue("KEY_MIND_GUIDE", true);
    }

    /**
     * 是否赠送vip的用户
     */
    private boolean isVipUser() {
        // For example, vip_time 7 with is_register true gives the VIP layout; vip_time 0, or an
        // unregistered user, gets the plain one.
        return tutorialInfo.vip_time > 0 && tutorialInfo.is_register;
    }

    @Keep
    static class Msg {

        int stage;
    }

    /**
     * Logs the stage sent by the page, exits with it, and returns null as the response.
     */
    private final class SkipTutorialHandler extends NativeBridge.AsyncBridgeHandler<Msg> {

        @Override
        public JsonObject buildResponse(final Msg msg) {
            AppLogger.logWarning(tag, "SKIP_TUTORIAL:" + msg.stage);
            exitTutorial(msg.stage);
            return null;
        }
    }

    /**
     * Ignores its payload. It first hides the keyboard and clears any earlier overlay and
     * animator, so repeated completes leave only one overlay on screen.
     */
    private final class CompleteTutorialHandler extends NativeBridge.AsyncBridgeHandler<Object> {

        @Override
        public JsonObject buildResponse(final Object o) {
            AppLogger.logWarning(tag, "COMPLETE_TUTORIAL:");
            // 隐藏软键盘
            KeyboardUtils.hideKeyboard(pluginHost.getActivity());
            // 显示完成引导UI
            if (tutorialView != null) {
                rootView.removeView(tutorialView);
            }
            if (hintAnimator != null) {
                hintAnimator.cancel();
            }
            Map<String, String> eventParam = new HashMap<>();
            eventParam.put("type", "show");
            boolean isVIPUser = isVipUser();
            if (isVIPUser) {
                eventParam.put("show_pro_flag", "premium");
                tutorialView = View.inflate(pluginHost.getActivity(),
                        EditorResources.LayoutRes2.editor_tutorial_complete_give_vip_layout, null);
                View vipDetailBtn = tutorialView.findViewById(EditorResources.Id.rv_vip_content);
                TextView vipButton = tutorialView.findViewById(EditorResources.Id.tv_give_vip_hint);
                // Day count as text, for example vip_time 7 gives "7". Its first occurrence in the
                // localized hint is colored, and the span runs from that index to one character
                // past the number.
                String day = tutorialInfo.vip_time + "";
                String textContent = AppNameHelper.getText(pluginHost.getActivity(),
                        EditorResources.EditorStringRes.MubuNative_Editor_TutorialGiveVipHint, "num", day);
                SpannableString spannableString = new SpannableString(textContent);
                int textColor = Color.parseColor("#5856D5");
                int index = textContent.indexOf(day);
                spannableString.setSpan(new ForegroundColorSpan(textColor), index, index + day.length() + 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                vipButton.setText(spannableString);

                vipDetailBtn.setOnClickListener(TutorialManager.this::onDetailClicked);
            } else {
                eventParam.put("show_pro_flag", "normal");
                tutorialView = View.inflate(pluginHost.getActivity(),
                        EditorResources.LayoutRes2.editor_tutorial_complete_layout, null);
            }
            // The finish show event is sent only after show_pro_flag has been set to premium or
            // normal.
            eventReporter.reportEvent("client_onboarding_tutorial_finish", eventParam);
            // Both layouts have a complete_tutorial view, and tapping it leads to enterMain.
            tutorialView.findViewById(EditorResources.Id.complete_tutorial).setOnClickListener(
                    (View v) -> enterMain(v));
            rootView.addView(tutorialView);
            // Posting delays the animations until the overlay has been added to the root view.
            MainThread2.post(TutorialManager.this::startCompleteAnimations);
            return null;
        }
    }

}
