// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): Android runtime permissions as an
// Observable. request(...) emits one Boolean, true only when every permission is granted, and
// completes. Permissions already granted (ContextCompat.checkSelfPermission) answer at once; the
// others are asked for through a headless RxPermissionsFragment, and the answer comes when the
// user has replied (onRequestPermissionsResult), on the main thread. It may be subscribed to on
// any thread.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentActivity mActivity;
    private final Fragment mFragment;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public RxPermissions(Fragment fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                Context context = mActivity != null ? mActivity : mFragment.getContext();
                if (context == null) {
                    // The fragment is no longer attached: nothing can be asked.
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                final List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        RxPermissionsFragment fragment = permissionsFragment();
                        if (fragment == null) {
                            emitter.onNext(false);
                            emitter.onComplete();
                            return;
                        }
                        fragment.request(missing.toArray(new String[0]), new RxPermissionsFragment.ResultCallback() {
                            @Override
                            public void onResult(boolean allGranted) {
                                emitter.onNext(allGranted);
                                emitter.onComplete();
                            }
                        });
                    }
                });
            }
        });
    }

    /** The headless fragment, added on first use. Null when the host is gone. */
    private RxPermissionsFragment permissionsFragment() {
        FragmentManager fragmentManager;
        if (mActivity != null) {
            if (mActivity.isFinishing()) return null;
            fragmentManager = mActivity.getSupportFragmentManager();
        } else {
            if (!mFragment.isAdded()) return null;
            fragmentManager = mFragment.getChildFragmentManager();
        }
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            try {
                fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            } catch (IllegalStateException busy) {
                // The manager is running other transactions now; the fragment is added after
                // them and sends the request once it is created.
                fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            }
        }
        return fragment;
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
