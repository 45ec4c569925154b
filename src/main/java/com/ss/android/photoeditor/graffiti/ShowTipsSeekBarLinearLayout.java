/*
 * Wraps a seek bar with a floating label that shows the value relative to the midpoint while the
 * user drags. setOnSeekBarChangeListener installs an inner listener that updates and moves the
 * label first, then passes each event on to the caller's listener. The label is shown when
 * tracking starts and hidden when it stops.
 */
package com.ss.android.photoeditor.graffiti;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.ss.android.lark.resources.R;
import com.ss.android.photoeditor.util.DimenUtils;

public class ShowTipsSeekBarLinearLayout extends LinearLayout {
    private TextView tipsText;
    private AppCompatSeekBar seekBar;

    public ShowTipsSeekBarLinearLayout(Context context) {
        super(context);
        initViews();
    }

    public ShowTipsSeekBarLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShowTipsSeekBarLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The inflated layout must hold both ids, since the fields are used without null checks.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_photo_editor_graffiti_showtips_seekbar, this);
        tipsText = findViewById(R.id.tv_tips);
        seekBar = findViewById(R.id.seek_bar_paint_size);
    }

    public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener listener) {
        final SeekBar.OnSeekBarChangeListener l = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int i, boolean b) {
                // set tips location
                int progressShow = i - 50;
                // Progress is shown offset by 50 with a plus sign only above zero: 75 gives "+25",
                // 50 gives "0", 20 gives "-30".
                String stringProcess = String.valueOf(progressShow);
                stringProcess = 0 < progressShow ? ( "+" + String.valueOf(stringProcess) ) : String.valueOf(stringProcess);
                tipsText.setText(stringProcess);
                // The track is the width minus twice the left padding, split into 100 steps; width
                // 600 and padding 50 give 5 px per step, so progress 40 centres the label 250 px
                // from the bar's left.
                float paddingCount = seekBar.getPaddingLeft() * 2;
                float left = seekBar.getLeft() + seekBar.getPaddingLeft()
                        + ((seekBar.getWidth() - paddingCount) / 100 * i) - (tipsText.getWidth() / 2f);
                float top = seekBar.getTop() - tipsText.getHeight() - DimenUtils.dpToPx(4);
                // The cast works only if the label's parent in the inflated layout is a
                // RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipsText.getLayoutParams();
                layoutParams.leftMargin = (int) left;
                layoutParams.topMargin = (int) top;
                tipsText.setLayoutParams(layoutParams);
                invalidate();
                // The caller's listener, which may be null, runs after the label is updated.
                if (null != listener) listener.onProgressChanged(bar, i, b);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tipsText.setVisibility(LinearLayout.VISIBLE);
                if (null != listener) listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                invalidate();
                // INVISIBLE rather than GONE keeps the label's layout space, so the margins set
                // above stay valid.
                tipsText.setVisibility(LinearLayout.INVISIBLE);
                if (null != listener) listener.onStopTrackingTouch(seekBar);
            }
        };
        seekBar.setOnSeekBarChangeListener(l);
    }

    /**
     * A changed value also fires onProgressChanged with fromUser false, so the label text and
     * position update even while it is hidden.
     */
    public void setProgress(int newProgress) {
        seekBar.setProgress(newProgress);
    }
}
