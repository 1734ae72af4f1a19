/*
 * A PIN lock screen built on the library's AppLockActivity, whose forgot, failure and success
 * hooks add no behaviour.
 */
package com.example.android.weatherlistwidget;

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;

public class CustomPinActivity extends AppLockActivity {

    @Override
    public void showForgotDialog() {
        getResources();

    }

    @Override
    public void onPinFailure(int attempts) {

    }

    @Override
    public void onPinSuccess(int attempts) {

    }

}
