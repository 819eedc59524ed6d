// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): the headless fragment through which
// RxPermissions asks Android for permissions and receives the user's answer. A request made before
// the fragment is created waits until it is.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class RxPermissionsFragment extends Fragment {

    interface ResultCallback {
        void onResult(boolean allGranted);
    }

    private static final int FIRST_REQUEST_CODE = 42;

    private final SparseArray<ResultCallback> mPending = new SparseArray<>();
    private final List<Object[]> mWaiting = new ArrayList<>();
    private int mNextRequestCode = FIRST_REQUEST_CODE;

    public RxPermissionsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (Object[] waiting : mWaiting) {
            send((String[]) waiting[0], (ResultCallback) waiting[1]);
        }
        mWaiting.clear();
    }

    /** Must be called on the main thread. */
    void request(String[] permissions, ResultCallback callback) {
        if (isAdded()) {
            send(permissions, callback);
        } else {
            mWaiting.add(new Object[]{permissions, callback});
        }
    }

    @SuppressWarnings("deprecation")
    private void send(String[] permissions, ResultCallback callback) {
        int requestCode = mNextRequestCode++;
        mPending.put(requestCode, callback);
        requestPermissions(permissions, requestCode);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ResultCallback callback = mPending.get(requestCode);
        if (callback == null) return;
        mPending.remove(requestCode);
        // An empty answer means the request was cancelled.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) allGranted = false;
        }
        callback.onResult(allGranted);
    }
}
