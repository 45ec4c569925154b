package com.evtedor.app.util;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions through a headless fragment and reports each answer.
 */
public final class PermissionUtils {
    static final String FRAGMENT_TAG = "PermissionUtils.request";
    private static final int REQUEST_CODE = 42;

    private PermissionUtils() {
    }

    /** One permission's answer; permanentlyDenied when the system will no longer ask. */
    public static final class PermissionResult {
        public final String name;
        public final boolean granted;
        public final boolean permanentlyDenied;

        public PermissionResult(String name, boolean granted, boolean permanentlyDenied) {
            this.name = name;
            this.granted = granted;
            this.permanentlyDenied = permanentlyDenied;
        }
    }

    public static final class PermissionRequestBuilder {
        private final FragmentActivity activity;

        public PermissionRequestBuilder(FragmentActivity activity) {
            this.activity = activity;
        }

        /** Emits the answer once: at once when already granted, else after the system dialog. */
        public Observable<PermissionResult> request(String permission) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                return Observable.just(new PermissionResult(permission, true, false));
            }
            RequestFragment fragment = fragment(activity.getSupportFragmentManager());
            return fragment.results.filter(result -> result.name.equals(permission)).take(1)
                    .doOnSubscribe(disposable -> fragment.requestPermissions(new String[]{permission}, REQUEST_CODE));
        }

        private static RequestFragment fragment(FragmentManager manager) {
            Fragment existing = manager.findFragmentByTag(FRAGMENT_TAG);
            if (existing instanceof RequestFragment) {
                return (RequestFragment) existing;
            }
            RequestFragment fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            return fragment;
        }
    }

    public static final class RequestFragment extends Fragment {
        final PublishSubject<PermissionResult> results = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                results.onNext(new PermissionResult(permissions[i], granted,
                        !granted && !shouldShowRequestPermissionRationale(permissions[i])));
            }
        }
    }
}
