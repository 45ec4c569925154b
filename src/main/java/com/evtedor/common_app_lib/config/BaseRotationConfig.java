/*
 * Maps an activity class and a device type to a screen orientation value. initialize stores the
 * default entries through putOrientation, which keys them with buildKey. getOrientation builds the
 * same key and returns the stored value, or SCREEN_ORIENTATION_INVALID if there is none.
 * Overriders of initialize must call super so these defaults are registered.
 */
package com.evtedor.common_app_lib.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.IntDef;

import com.evtedor.app.contract.ComponentProvider;
import com.evtedor.app.editor.pluginhost.EditorDocumentHostActivity;
import com.evtedor.app.list.template.center.AllTemplatesActivity;
import com.evtedor.app.list.template.preview.TemplatePreViewActivity;
import com.evtedor.app.main.MainTabActivity;
import com.evtedor.app.share.docshare.ShareDocumentActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseRotationConfig implements ComponentProvider.ComponentInitializer {

    /**
     * Keys come from buildKey; a later put for the same class and device type replaces the earlier
     * value.
     */
    private Map<String, Integer> orientationMap = new HashMap<>();

    /**
     * 生成“类名-设备类型”形式的键，参数无效时返回空串
     *
     * @param activityName
     * @param deviceType
     */
    private String buildKey(Class activityName, @DeviceType int deviceType) {
        if (activityName == null || deviceType == DeviceType.NO) {
            return "";
        }
        // For example, MainTabActivity with PAD gives "com.evtedor.app.main.MainTabActivity-2". ALL
        // gives a separate "-3" key, so a PHONE or PAD lookup never finds an ALL entry.
        return activityName.getCanonicalName() + "-" + deviceType;
    }

    /**
     * 存储
     *
     * @param activityName
     * @param deviceType
     * @param screenOrientation
     */
    private void putOrientation(Class activityName, @DeviceType int deviceType,
                                @ScreenOrientationValue int screenOrientation) {
        // An empty key means a null class or DeviceType.NO, so such calls store nothing.
        String key = buildKey(activityName, deviceType);
        if (!TextUtils.isEmpty(key)) {
            orientationMap.put(key, screenOrientation);
        }
    }

    /**
     * 获取关联的ActivityInfo.SCREEN_ORIENTATION_XXX
     *
     * @param activityName
     * @param deviceType
     * @return
     */
    public final int getOrientation(Class activityName, @DeviceType int deviceType) {
        String key = buildKey(activityName, deviceType);
        // The containsKey check avoids unboxing a null Integer. Example: MainTabActivity with
        // PHONE has no entry, so the result is SCREEN_ORIENTATION_INVALID. An invalid argument
        // builds the empty key, which is never stored, so it gives the same result.
        return orientationMap.containsKey(key) ? orientationMap.get(key)
                : ScreenOrientationValue.SCREEN_ORIENTATION_INVALID;
    }

    @CallSuper
    @Override
    public void initialize(Context context) {
        putOrientation(EditorDocumentHostActivity.class, DeviceType.PAD,
                ScreenOrientationValue.SCREEN_ORIENTATION_USER);
        putOrientation(EditorDocumentHostActivity.class, DeviceType.PHONE,
                ScreenOrientationValue.SCREEN_ORIENTATION_USER);
        putOrientation(ShareDocumentActivity.class, DeviceType.PAD,
                ScreenOrientationValue.SCREEN_ORIENTATION_FOLLOW_MANIFEST);
        putOrientation(ShareDocumentActivity.class, DeviceType.PHONE,
                ScreenOrientationValue.SCREEN_ORIENTATION_FOLLOW_MANIFEST);

        // MainTabActivity and the two template screens are registered for PAD only, so PHONE
        // lookups for them return SCREEN_ORIENTATION_INVALID.
        putOrientation(MainTabActivity.class, DeviceType.PAD,
                ScreenOrientationValue.SCREEN_ORIENTATION_USER);

        putOrientation(AllTemplatesActivity.class, DeviceType.PAD,
                ScreenOrientationValue.SCREEN_ORIENTATION_USER);
        putOrientation(TemplatePreViewActivity.class, DeviceType.PAD,
                ScreenOrientationValue.SCREEN_ORIENTATION_USER);

    }

    /**
     * SOURCE retention means these annotations only guide lint checks and leave nothing at
     * runtime; the values themselves are plain ints.
     */
    @IntDef({ScreenOrientationValue.SCREEN_ORIENTATION_LANDSCAPE, ScreenOrientationValue.SCREEN_ORIENTATION_PORTRAIT,
            ScreenOrientationValue.SCREEN_ORIENTATION_USER,
            ScreenOrientationValue.SCREEN_ORIENTATION_INVALID, ScreenOrientationValue.SCREEN_ORIENTATION_FOLLOW_MANIFEST,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenOrientationValue {

        // 0, 1 and 2 equal ActivityInfo's SCREEN_ORIENTATION_LANDSCAPE, PORTRAIT and USER. The two
        // markers below sit at the int extremes, outside that range.
        int SCREEN_ORIENTATION_LANDSCAPE = 0;
        int SCREEN_ORIENTATION_PORTRAIT = 1;
        int SCREEN_ORIENTATION_USER = 2;
        int SCREEN_ORIENTATION_INVALID = Integer.MIN_VALUE;
        int SCREEN_ORIENTATION_FOLLOW_MANIFEST = Integer.MAX_VALUE;

    }

    @IntDef({DeviceType.NO, DeviceType.PHONE, DeviceType.PAD, DeviceType.ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {

        int NO = 0;
        int PHONE = 1;
        // These are bit flags: PHONE is 1, PAD is 2 and ALL is 1 | 2 = 3. buildKey uses the number
        // as it is rather than testing bits.
        int PAD = 1 << 1;
        int ALL = PHONE | PAD;
    }
}
