/*
 * Dialog fragment template: the base builds a titleless dialog whose back key goes to
 * onDialogBackPressed, inflates the subclass layout, and then hands the inflated view to initView.
 */
package com.xd.intl.common.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getLayoutResId();

    protected abstract void initView(View view);

    /**
     * The back key dismisses the dialog unless a subclass handles it.
     */
    protected void onDialogBackPressed() {
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An anonymous Dialog is needed because back presses reach the Dialog, not the fragment;
        // overriding onDialogBackPressed changes back handling.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                onDialogBackPressed();
            }
        };
        // This must run before the content view is set, which the platform does after onCreateView
        // supplies the view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
}
