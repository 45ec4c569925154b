/*
 * Animates a swap between two screens: show() moves and shrinks screenOne onto targetView's place
 * and fades it out while screenTwo slides in and targetView grows back to full size, and hide()
 * plays the reverse. Each screen has its own ValueAnimator, and starting a new transition cancels
 * that screen's running one. The translation offsets are measured once from laid-out view
 * positions in prepareToAnimate(), and calculateScale() sets the size ratios. Both are only set
 * from show(), so calling hide() first animates with zero offsets and unit scale.
 */
package com.evtedor.setting.heat;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.evtedor.app.util.AppLogger;

public class AnimateHelper {
    private final View screenOne;
    private final View screenTwo;
    private final View targetView;
    private final View bottomView;
    private final View lateView;
    private final View ghostView;
    private final View fadeView;
    private final View hiddenView;

    /**
     * Milliseconds, shared by both screen animators.
     */
    private final int animationDuration = 300;

    private ValueAnimator enterAnimator;
    private ValueAnimator exitAnimator;
    private boolean scaleCalculated = false;
    private boolean initialTranslationSet = false;
    /**
     * Set once by prepareToAnimate() as screenOne's centre minus targetView's centre. Screen one
     * moves by the negated value, which puts its centre on the target's centre, and screen two
     * starts from the positive value.
     */
    private int translationXOffset = 0;
    private int translationYOffset = 0;
    /**
     * targetView size divided by screenOne size. Screen one shrinks to this factor while
     * targetView starts at its inverse, so both show the same on-screen size at the switch.
     */
    private float scaleXFactor = 1.0f;
    private float scaleYFactor = 1.0f;

    public AnimateHelper(View screenOne,
                         View targetView,
                         View bottomView,
                         View screenTwo,
                         View hiddenView,
                         View lateView,
                         View ghostView,
                         View fadeView) {
        this.screenOne = screenOne;
        this.fadeView = fadeView;
        this.bottomView = bottomView;
        this.hiddenView = hiddenView;
        this.screenTwo = screenTwo;
        this.targetView = targetView;
        this.lateView = lateView;
        this.ghostView = ghostView;
    }

    public final void show() {
        prepareToAnimate();
        runScreenOneTransition(false);
        runScreenTwoTransition(true);
    }

    public final void hide() {
        runScreenOneTransition(true);
        runScreenTwoTransition(false);
    }

    /**
     * When on is true, this brings screenTwo in from the offset position and scales targetView
     * from 1/factor down to 1. When on is false, it sends screenTwo back out from wherever it
     * currently is. Because Animator.cancel() also delivers onAnimationEnd, cancelling the
     * previous animator runs that animator's end branch with its own flag before this one starts.
     */
    private void runScreenTwoTransition(boolean on) {

        if (exitAnimator != null) {
            exitAnimator.cancel();
        }

        exitAnimator = new ValueAnimator();
        exitAnimator.setDuration(animationDuration);

        // build animation
        PropertyValuesHolder transitionX, transitionY, alpha, scaleX, scaleY;
        if (on) {
            transitionX = PropertyValuesHolder.ofFloat("translationX", translationXOffset, 0);
            transitionY = PropertyValuesHolder.ofFloat("translationY", translationYOffset, 0);
            alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1.0f);
            scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.f / scaleXFactor, 1.f);
            scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.f / scaleYFactor, 1.f);
        } else {
            // Starting from the current translation rather than 0 lets a hide that interrupts a
            // running show continue smoothly from mid-flight.
            transitionX = PropertyValuesHolder.ofFloat("translationX", screenTwo.getTranslationX(), translationXOffset);
            transitionY = PropertyValuesHolder.ofFloat("translationY", screenTwo.getTranslationY(), translationYOffset);
            alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.f / scaleXFactor);
            scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.f / scaleYFactor);
        }

        exitAnimator.setValues(transitionX, transitionY, alpha, scaleX, scaleY);

        exitAnimator.addUpdateListener(this::applyScreenTwoFrame);

        exitAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                AppLogger.logDebug("AnimateHelper", "mScreenOneContext:" + screenOne + " " + screenOne.getTranslationY());
                AppLogger.logDebug("AnimateHelper", "mScreenTwo:" + screenTwo + " " + screenTwo.getTranslationY());
                // Both views must be visible during either direction; the end branch then decides
                // what stays.
                bottomView.setVisibility(View.VISIBLE);
                screenTwo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (on) {
                    // A repeat call here returns at once if the ratios were already settled.
                    calculateScale();
                    bottomView.setVisibility(View.GONE);
                    hiddenView.setVisibility(View.GONE);
                    screenTwo.setVisibility(View.VISIBLE);
                    back();
                } else {
                    bottomView.setVisibility(View.VISIBLE);
                    screenTwo.setVisibility(View.GONE);
                    hiddenView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        exitAnimator.start();
    }

    /**
     * The single alpha value is split into two phases. Example: at alpha 0.25, targetView shows
     * 0.5 and lateView 0; at 0.75, targetView is 1 and lateView is 0.5, so lateView only appears
     * in the second half.
     */
    private void applyScreenTwoFrame(ValueAnimator animation) {
        float translationX = (float) animation.getAnimatedValue("translationX");
        float translationY = (float) animation.getAnimatedValue("translationY");
        float alpha = (float) animation.getAnimatedValue("alpha");
        screenTwo.setTranslationX(translationX);
        screenTwo.setTranslationY(translationY);
        float sX = (float) animation.getAnimatedValue("scaleX");
        float sY = (float) animation.getAnimatedValue("scaleY");
        targetView.setScaleX(sX);
        targetView.setScaleY(sY);
        ghostView.setAlpha(alpha);
        targetView.setAlpha(alpha < 0.5 ? alpha * 2 : 1.0f);
        lateView.setAlpha(alpha > 0.5 ? (alpha - 0.5f) * 2 : 0.0f);
    }

    /**
     * For show (hide=false), screenOne moves from its current translation to minus the offset and
     * scales to the factor. For hide, it starts at minus the offset plus screenTwo's current
     * translation, so it stays aligned with screenTwo if that animation was interrupted, and it
     * then returns to 0 and scale 1.
     */
    private void runScreenOneTransition(final boolean hide) {
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }

        enterAnimator = new ValueAnimator();
        enterAnimator.setDuration(animationDuration);

        PropertyValuesHolder transitionX, transitionY, scaleX, scaleY, alpha;
        if (hide) {
            transitionX = PropertyValuesHolder.ofFloat("translationX", -translationXOffset + screenTwo.getTranslationX(), 0);
            transitionY = PropertyValuesHolder.ofFloat("translationY", -translationYOffset + screenTwo.getTranslationY(), 0);
            scaleX = PropertyValuesHolder.ofFloat("scaleX", this.scaleXFactor, 1.f);
            scaleY = PropertyValuesHolder.ofFloat("scaleY", this.scaleYFactor, 1.f);
            alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        } else {
            transitionX = PropertyValuesHolder.ofFloat("translationX", screenOne.getTranslationX(), -translationXOffset);
            transitionY = PropertyValuesHolder.ofFloat("translationY", screenOne.getTranslationY(), -translationYOffset);
            scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.f, scaleXFactor);
            scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.f, this.scaleYFactor);
            alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        }

        enterAnimator.setValues(transitionX, transitionY, scaleX, scaleY, alpha);
        enterAnimator.addUpdateListener(this::applyScreenOneFrame);
        enterAnimator.start();
    }

    private void applyScreenOneFrame(ValueAnimator animation) {
        float translationX = (float) animation.getAnimatedValue("translationX");
        float translationY = (float) animation.getAnimatedValue("translationY");
        float scaleX = (float) animation.getAnimatedValue("scaleX");
        float scaleY = (float) animation.getAnimatedValue("scaleY");
        float alpha = (float) animation.getAnimatedValue("alpha");

        screenOne.setTranslationX(translationX);
        screenOne.setTranslationY(translationY);
        screenOne.setScaleX(scaleX);
        screenOne.setScaleY(scaleY);
        // fadeView and hiddenView fade with screen one; screenOne's own alpha is never changed.
        fadeView.setAlpha(alpha);
        hiddenView.setAlpha(alpha);
    }

    /**
     * Reads layout positions, so views must already be laid out. The Y centre is taken from
     * bottomView's bottom rather than screenOne's top. Example: bottomView bottom at 1000 and
     * screenOne height 800 give a centre of 600; a target spanning 100 to 200 has its centre at
     * 150, so the Y offset is 450.
     */
    private void prepareToAnimate() {
        if (!initialTranslationSet) {
            initialTranslationSet = true;
            int screenTwoTop = this.bottomView.getBottom();
            // 处理x值
            int screenOneCenterX = (this.screenOne.getLeft() + this.screenOne.getRight()) / 2;
            int screenOneCenterY = screenTwoTop - (this.screenOne.getHeight() / 2);
            int targetCenterX = (this.targetView.getLeft() + this.targetView.getRight()) / 2;
            int targetCenterY = (this.targetView.getTop() + this.targetView.getBottom()) / 2;
            translationXOffset = (screenOneCenterX - targetCenterX);
            // 处理y值
            translationYOffset = (screenOneCenterY - targetCenterY);
            AppLogger.logDebug("AnimateHelper", "initialTranslation [ " + translationXOffset + "  , " + translationYOffset + " ]");
        }
        calculateScale();
    }

    private void back() {
        // The target jumps 20 px up and then bounces down to its resting place.
        targetView.setTranslationY(-20);
        targetView.animate()
                .translationY(0)
                .translationX(0)
                .setInterpolator(new BounceInterpolator())
                .start();
    }

    /**
     * X is recomputed on every call until the done flag is set. Y is marked done only when the new
     * ratio equals the stored one. Otherwise the ratio is stored, with anything below 0.9 raised
     * to 0.9. Example: target height 300 over screen height 1000 gives 0.3, which differs from the
     * starting 1.0, so 0.9 is stored and the flag stays false. A zero width or height gives an
     * infinite float ratio instead of throwing.
     */
    private void calculateScale() {
        // 相对缩放值已经计算过
        if (scaleCalculated) {
            return;
        }
        int offsetOneW = screenOne.getWidth();
        int offsetOneH = screenOne.getHeight();
        int offsetTargetW = targetView.getWidth();
        int offsetTargetH = targetView.getHeight();
        AppLogger.logDebug("AnimateHelper",
                "calculateReact start[" + offsetOneW + "," + offsetOneH + "] end[" + offsetTargetW + "," + offsetTargetH + "]");

        this.scaleXFactor = (float) offsetTargetW / offsetOneW;
        float tempY = (float) offsetTargetH / offsetOneH;
        if (tempY == this.scaleYFactor) {
            scaleCalculated = true;
            return;
        }
        this.scaleYFactor = tempY < 0.9 ? 0.9f : tempY;
        AppLogger.logDebug("AnimateHelper", "initialScale [ " + this.scaleXFactor + "  , " + this.scaleYFactor + " ]");
    }
}
