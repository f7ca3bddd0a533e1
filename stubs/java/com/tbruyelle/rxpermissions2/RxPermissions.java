/*
 * Stand-in for the RxPermissions library, which no registry serves here: request() asks for the
 * permissions that are not granted yet, through a headless fragment, and emits whether all of
 * them are granted.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        RequestFragment fragment = new RequestFragment();
        mActivity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        // The request starts here, when request() is called, whereas the library asks only once
        // the Observable is subscribed.
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
        return fragment.mResult;
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Boolean> mResult = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment is removed after each answer, so every request adds its own fragment;
            // the library keeps a single fragment per activity.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            mResult.onNext(granted);
            mResult.onComplete();
        }
    }
}
