package com.fenrelio.seatingconnect.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.util.PreferencesHelper;

/**
 * For showing the privacy policy to user
 *
 */
public class PrivacyPolicyDialogFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener{

    @BindView(R.id.webview) WebView webView;
    @BindView(R.id.privacyPolicySwitch) SwitchCompat privacyPolicySwitch;

    public interface PrivacyPolicyListener {
        void onPrivacyPolicyAccepted();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialogfragment_privacypolicy,
                container, false);
        ButterKnife.bind(this, root);
        privacyPolicySwitch.setOnCheckedChangeListener(this);
        // Links clicked inside the policy load in this WebView. Returning true means the WebView
        // does not handle the click itself, so loadUrl here is what navigates.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(getString(R.string.privacy_policy_url));
        return root;
    }

    /**
     * Sets the full screen style and checks that the host activity listens for acceptance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it is set in this early
        // callback.
        setStyle(STYLE_NO_FRAME, R.style.SeatConnectFullScreenDialog);

        // Fails fast here, so the cast to PrivacyPolicyListener in onCheckedChanged cannot throw.
        if(!(getActivity() instanceof PrivacyPolicyListener)) {
            throw new RuntimeException("Activity must implement " + PrivacyPolicyListener.class);
        }
    }

    /**
     * Acceptance is saved before the listener runs, so MainActivity.onStart skips this dialog on
     * later starts.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //only listen for the checked event. Unchecking will not do anything but a user might not be be familiar with the switch control
        if(isChecked) {
            //save the preferences
            PreferencesHelper.savePrivacyPolicy(isChecked);
            //notify listener that we can continue
            PrivacyPolicyListener listener = (PrivacyPolicyListener) getActivity();
            listener.onPrivacyPolicyAccepted();
            //dismiss dialog
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        //Close the app if the dialog was dismissed because they didn't accept the privacy policy
        if(!privacyPolicySwitch.isChecked() && isAdded()) {
            getActivity().finish();
        }
    }
}
