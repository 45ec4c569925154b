package com.ss.android.lark.mediapicker.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.lark.mediapicker.MediaPicker;
import com.ss.android.lark.mediapicker.receiver.CloseReceiver;
import com.ss.android.lark.mediapicker.service.ImageLoader;
import com.ss.android.lark.mediapicker.service.Logger;

/**
 * Activity parent class, closes itself when the picker close broadcast is received.
 *
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Created with the activity so the same instance that onCreate registers is the one onDestroy
     * unregisters.
     */
    private BroadcastReceiver closeReceiver = new CloseReceiver(this);

    /**
     * Initializes the picker from the intent extras if needed and registers the close receiver.
     * @param savedInstanceState saved instance state.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Logger logger = intent.getParcelableExtra("logger");
        ImageLoader imageLoader = intent.getParcelableExtra("imageLoader");
        // Only an activity that starts while the picker is uninitialized supplies the logger and
        // loader; extras on later activities are ignored. A missing extra arrives as null.
        if (!MediaPicker.isInitialized()) {
            MediaPicker.init(logger, imageLoader);
        }
        // After the process was recreated, the logger and loader saved in onSaveInstanceState return.
        if (savedInstanceState != null) {
            MediaPicker.restoreState(savedInstanceState);
        }
        // Must stay paired with the unregister in onDestroy, because unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        registerReceiver(closeReceiver, new IntentFilter("media.picker.close"));
    }

    /**
     * Saves the instance state of the Activity.
     * @param outState saved instance state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Picker state is written into the same bundle as the activity's own saved state.
        MediaPicker.saveState(outState);
    }

    /**
     * Unregisters the close receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }
}
