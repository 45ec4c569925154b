/*
 * Wraps the runtime permission flow in an RxJava Observable. On subscription,
 * PermissionRequestBuilder.request checks the permissions. If all are already granted it emits
 * granted results straight away. Otherwise it finds or adds a headless RequestFragment in the
 * activity and returns that fragment's stream. The fragment keeps one PublishSubject for the
 * current request, asks the system when that stream is subscribed, and pushes one PermissionResult
 * per permission from onRequestPermissionsResult.
 */
package com.evtedor.app.util;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions and reports, per permission, whether it was granted and whether the
 * user chose not to be asked again.
 */
public final class PermissionUtils {
    private static final String FRAGMENT_TAG = "PermissionUtils";
    private static final int REQUEST_CODE = 0x5e7;

    private PermissionUtils() {
    }

    public static final class PermissionResult {
        public final String name;
        public final boolean granted;
        /** Refused with "don't ask again": asking once more shows nothing. */
        public final boolean permanentlyDenied;

        PermissionResult(String name, boolean granted, boolean permanentlyDenied) {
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

        /** One result per permission: at once for those already granted, else after the user answers. */
        public Observable<PermissionResult> request(String... permissions) {
            // defer moves the check to each subscription, so a held stream subscribed later sees
            // the state at that time, and every subscription checks again.
            return Observable.defer(() -> {
                boolean allGranted = true;
                for (String permission : permissions) {
                    // One missing permission sends the whole set to the system, those already
                    // granted included.
                    allGranted &= ContextCompat.checkSelfPermission(activity, permission)
                            == PackageManager.PERMISSION_GRANTED;
                }
                if (allGranted) {
                    PermissionResult[] results = new PermissionResult[permissions.length];
                    for (int i = 0; i < permissions.length; i++) {
                        results[i] = new PermissionResult(permissions[i], true, false);
                    }
                    // None was refused, so permanentlyDenied is false for all of these.
                    return Observable.fromArray(results);
                }
                RequestFragment fragment = requestFragment(activity.getSupportFragmentManager());
                return fragment.request(permissions);
            });
        }
    }

    private static RequestFragment requestFragment(FragmentManager manager) {
        // Reusing the tagged fragment keeps a single one per activity across requests.
        Fragment existing = manager.findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof RequestFragment) {
            return (RequestFragment) existing;
        }
        RequestFragment fragment = new RequestFragment();
        // commitNow attaches the fragment before requestPermissions is called; like commit, it
        // throws once the manager has saved its state.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        return fragment;
    }

    /** A fragment without a view that asks the system and hands on its answer. */
    public static final class RequestFragment extends Fragment {
        private PublishSubject<PermissionResult> results;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The retained instance, with its subject, survives a configuration change, so an
            // answer arriving after rotation still reaches the subscriber.
            setRetainInstance(true);
        }

        Observable<PermissionResult> request(String[] permissions) {
            PublishSubject<PermissionResult> subject = PublishSubject.create();
            // Only the latest subject is kept: a new request made before the last was answered
            // leaves the earlier stream with no results.
            results = subject;
            // The system is asked only on subscribe, after the subject exists, so no result is
            // pushed before someone listens; take ends the stream after one result per permission,
            // e.g. three for three.
            return subject.doOnSubscribe(d -> requestPermissions(permissions, REQUEST_CODE)).take(permissions.length);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || results == null) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                // A missing grant entry counts as denied.
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                // After a refusal, no rationale to show means the system won't show the prompt
                // again, whether from "don't ask again" or a device policy.
                boolean permanentlyDenied = !granted && !shouldShowRequestPermissionRationale(permissions[i]);
                results.onNext(new PermissionResult(permissions[i], granted, permanentlyDenied));
            }
        }
    }
}
