package com.bitgo.randombytes;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the react-native-randombytes package (not served by Maven): its one module gives JS
 * base64 random bytes from SecureRandom, as a seed constant and on request.
 */
public class RandomBytesPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.singletonList(new RandomBytesModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    static final class RandomBytesModule extends ReactContextBaseJavaModule {

        private static final SecureRandom RANDOM = new SecureRandom();

        RandomBytesModule(ReactApplicationContext reactContext) {
            super(reactContext);
        }

        @NonNull
        @Override
        public String getName() {
            return "RNRandomBytes";
        }

        @Override
        public Map<String, Object> getConstants() {
            Map<String, Object> constants = new HashMap<>();
            constants.put("seed", randomBase64(4096));
            return constants;
        }

        @ReactMethod
        public void randomBytes(int size, Callback success) {
            success.invoke(null, randomBase64(size));
        }

        private static String randomBase64(int size) {
            byte[] bytes = new byte[size];
            RANDOM.nextBytes(bytes);
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
    }
}
