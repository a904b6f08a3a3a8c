/*
 * Connects ChangePasswordActivity's three password fields and its toolbar to views in the layout,
 * and sends change-password button clicks to the activity's onClick. unbind reverses all of it and
 * can run only once.
 */
package com.telvara.ui;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvara.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while the views are bound; unbind treats null as already cleared.
     */
    private ChangePasswordActivity      activity;

    /**
     * Kept so that unbind can remove the click listener.
     */
    private View                        changePwdButton;

    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        activity = target;

        target.mEdtOldPwd =  Utils.findRequiredViewAsType
                (source, R.id.edtOldPwd, "field 'mEdtOldPwd'", EditText.class);
        target.mEdtNewPwd =  Utils.findRequiredViewAsType
                (source, R.id.edtNewPwd, "field 'mEdtNewPwd'", EditText.class);
        target.mEdtConfirmPwd = Utils.findRequiredViewAsType
                (source, R.id.edtConfirmPwd, "field 'mEdtConfirmPwd'", EditText.class);
        target.toolbar =  Utils.findRequiredViewAsType
                (source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

        // Only the listener is attached here, so the button is looked up as a plain View and not
        // cast.
        changePwdButton = Utils.findRequiredView(source, R.id.btnChangePwd, "method 'onClick'");
        // The debouncing listener drops repeated clicks that arrive in quick succession before
        // doClick forwards them.
        changePwdButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChangePasswordActivity target = activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeat call hits the exception above.
        activity = null;

        target.mEdtOldPwd = null;
        target.mEdtNewPwd = null;
        target.mEdtConfirmPwd = null;
        target.toolbar = null;

        changePwdButton.setOnClickListener(null);
        changePwdButton = null;
    }
}
