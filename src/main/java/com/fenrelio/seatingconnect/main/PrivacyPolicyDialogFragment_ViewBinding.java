/*
 * Looks up the WebView and the privacy-policy switch in the dialog's root view and assigns them to
 * the fragment's fields; unbind sets both back to null and refuses a second call.
 */
package com.fenrelio.seatingconnect.main;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrelio.seatingconnect.R;

public class PrivacyPolicyDialogFragment_ViewBinding implements Unbinder {
    private PrivacyPolicyDialogFragment target;

    public PrivacyPolicyDialogFragment_ViewBinding(PrivacyPolicyDialogFragment target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
        target.privacyPolicySwitch = Utils.findRequiredViewAsType(source, R.id.privacyPolicySwitch, "field 'privacyPolicySwitch'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        PrivacyPolicyDialogFragment target = this.target;
        // target was nulled by the first call, so a repeated unbind stops here with
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.privacyPolicySwitch = null;
    }
}
