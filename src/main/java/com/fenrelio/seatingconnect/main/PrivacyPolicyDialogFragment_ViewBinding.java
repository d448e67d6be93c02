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

        target.webView = Utils.a(source, R.id.webview, "field 'webView'", WebView.class);
        target.privacyPolicySwitch = Utils.a(source, R.id.privacyPolicySwitch, "field 'privacyPolicySwitch'", SwitchCompat.class);
    }
}
