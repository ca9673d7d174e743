/*
 * Positive-button handler for the dialog built by TPFLogin.RealNameTipHandler. Any click reports a
 * logout result with code 8 and "success"; the stored handler is not read in onClick.
 */
package com.telvonix.sdk.net.login;

import android.content.DialogInterface;

import com.telvonix.sdk.TPFSdk;

class LogoutDialogListener implements DialogInterface.OnClickListener {

    final TPFLogin.RealNameTipHandler loginTipHandler;

    LogoutDialogListener(TPFLogin.RealNameTipHandler handler) {
        loginTipHandler = handler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        TPFSdk.getInstance().onLogoutResult(8, "success", null);
    }
}
