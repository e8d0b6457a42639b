// Stand-in for the maker's commonwidget library (not published): the base of the app's dialogs.
package com.draradex.commonwidget.Dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A DialogFragment whose subclasses build their view after calling super.onCreateView, which
 * sets the dialog field.
 */
public class BaseFragmentDialog extends DialogFragment {
    protected Dialog dialog;
    private boolean canCancelByBackKey = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialog = getDialog();
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !canCancelByBackKey);
        return null;
    }

    /** Shows this dialog unless it is already added. */
    public void singletonShow(FragmentManager manager, String tag) {
        if (!isAdded()) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    public boolean isShowingDialog() {
        return dialog != null && dialog.isShowing();
    }

    /** false: the back key does not close the dialog. */
    public void setCanCancelByBackKey(boolean canCancelByBackKey) {
        this.canCancelByBackKey = canCancelByBackKey;
    }

    public void setCanCancelonTouchOutSide(boolean canCancelOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canCancelOnTouchOutside);
    }
}
