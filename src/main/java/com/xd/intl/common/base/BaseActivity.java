/*
 * Activity template: onCreate sets the subclass layout first and then calls initView, so the views
 * are inflated before initView looks them up.
 */
package com.xd.intl.common.base;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    protected abstract int getLayoutResId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initView();
    }
}
