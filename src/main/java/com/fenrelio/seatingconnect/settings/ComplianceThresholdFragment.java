/*
 * Lets the user view and edit two compliance thresholds for the chair, a good percentage and a
 * lower neutral percentage, and saves them by local broadcast. On resume, if connected, it
 * broadcasts a request. The reply arrives as a COMPLIANCE_THRESHOLD broadcast whose extras fill
 * both fields and make them editable. Edits are checked in validateInput when the keyboard's Done
 * or Next action fires and again on Save, and only a passing pair is broadcast before the screen
 * closes. Connection broadcasts enable or disable Save, and a chair-off broadcast shows a dialog.
 */
package com.fenrelio.seatingconnect.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.main.App;
import com.fenrelio.seatingconnect.main.BroadcastActions;
import com.fenrelio.seatingconnect.util.RangeInputFilter;
import com.fenrelio.seatingconnect.views.ComplianceThresholdView;

public class ComplianceThresholdFragment extends SettingsBaseFragment implements View.OnClickListener {

  @BindView(R.id.save_button)
  AppCompatButton saveButton;
  @BindView(R.id.cancel_button)
  AppCompatButton cancelButton;
  @BindView(R.id.good_percent)
  EditText goodPercent;
  @BindView(R.id.neutral_percent)
  EditText neutralPercent;
  @BindView(R.id.compliance_threshold_view)
  ComplianceThresholdView complianceThresholdView;

  /**
   * Both stay at -1 until the chair replies or the user enters a pair that passes validation.
   */
  private int goodThreshold = -1;
  private int neutralThreshold = -1;

  /**
   * While errorDialog is non-null, showError does nothing, so only one error shows at a time.
   */
  private AlertDialog errorDialog;
  private AlertDialog chairOffDialog;
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Every broadcast but the relief timer first closes an open chair-off dialog.
      if (chairOffDialog != null && !intent.getAction().equals(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF)) {
        chairOffDialog.dismiss();
        chairOffDialog = null;
      }

      if (intent.getAction().equals(BroadcastActions.DEVICE_CONNECTED)) {
        saveButton.setEnabled(true);
        dismissAlertDialog();

      } else if (intent.getAction().equals(BroadcastActions.DEVICE_DISCONNECTED)) {
        saveButton.setEnabled(false);
        showConnectionError();

      } else if (intent.getAction().equals(BroadcastActions.COMPLIANCE_THRESHOLD)) {
        readThresholdsFromIntent(intent);

      } else if (intent.getAction().equals(BroadcastActions.CHAIR_OFF)) {
        if (context == null) return;
        Context c = getContext();
        if (c == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(getString(R.string.compliance_user_error_title));
        builder.setMessage(getString(R.string.chair_turned_off));
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            chairOffDialog = null;
          }
        });
        chairOffDialog = builder.create();
        chairOffDialog.show();
      }
    }
  };


  private void readThresholdsFromIntent(Intent intent) {
    int good = intent.getIntExtra("ARG_COMPLIANCE_GOOD", -1);
    if (good >= 0) {
      // A good value of 0 or 1 is replaced by 80; for example, 1 becomes 80 and 65 stays 65. A
      // missing extra gives -1 and leaves the field unchanged.
      goodThreshold = good < 2 ? 80 : good;
      goodPercent.setText(String.valueOf(goodThreshold));
    }
    int neutral = intent.getIntExtra("ARG_COMPLIANCE_NEUTRAL", -1);
    if (neutral >= 0) {
      // Neutral must be at least 1 and below good, otherwise it becomes 1. For example, neutral 90
      // with good 80 becomes 1. Good is read first, so the comparison uses the new good value.
      if (neutral < 1 || neutral >= goodThreshold) neutral = 1;
      neutralThreshold = neutral;
      neutralPercent.setText(String.valueOf(neutralThreshold));
    }
    // The fields were made unfocusable in setupViews. They become editable only once a reply has
    // arrived, so the user cannot edit before real values are shown.
    goodPercent.setFocusableInTouchMode(true);
    goodPercent.setFilters(new RangeInputFilter[] { new RangeInputFilter()});
    goodPercent.setOnEditorActionListener(editorActionListener);
    neutralPercent.setFocusableInTouchMode(true);
    neutralPercent.setFilters(new RangeInputFilter[] { new RangeInputFilter()});
    neutralPercent.setOnEditorActionListener(editorActionListener);

    // The bar is drawn only when both values are set and in order. With -1 left over from a
    // missing extra, it is skipped.
    if (goodThreshold > 0 && neutralThreshold > 0 && neutralThreshold < goodThreshold) {
      complianceThresholdView.setCompliance(goodThreshold, neutralThreshold);
    }
  }

  private void setupViews() {
    setHomeUpEnabled(true);
    setActionBarTitle(getString(R.string.compliance_threshold_title));

    goodPercent.setFocusable(false);
    neutralPercent.setFocusable(false);

    cancelButton.setOnClickListener(this);
    saveButton.setOnClickListener(this);
  }

  /**
   * Broadcast a request for the compliance thresholds
   */
  private void requestThresholds() {
    Intent intent = new Intent(BroadcastActions.COMPLIANCE_THRESHOLD_REQ);
    LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
  }

  /**
   * Broadcast the new set of thresholds to be saved
   */
  private void sendThresholds() {
    Intent intent = new Intent(BroadcastActions.SAVE_COMPLIANCE_THRESHOLD);
    // The values sent are the last ones that passed validateInput or arrived from the chair.
    intent.putExtra("ARG_COMPLIANCE_GOOD", goodThreshold);
    intent.putExtra("ARG_COMPLIANCE_NEUTRAL", neutralThreshold);
    LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
  }

  /**
   * Verify that the entered compliance thresholds are valid and do make sense
   *
   * @return true if the user input contains valid thresholds, false on any format errors
   */
  private boolean validateInput() {
    int messageId;

    String good = goodPercent.getText().toString();
    String neutral = neutralPercent.getText().toString();

    // The checks run in order, so a pair that breaks several rules shows only the first message.
    // For example, good 1 with neutral 1 reports compliance_neutral_error.
    if (good.isEmpty() || neutral.isEmpty()) {
      messageId = R.string.compliance_missing_input_error;
    } else {
      int goodPct = Integer.parseInt(good);
      int neutralPct = Integer.parseInt(neutral);
      if (neutralPct >= goodPct) {
        messageId = R.string.compliance_neutral_error;
      } else if (neutralPct < 1) {
        messageId = R.string.compliance_neutral_invalid_error;
      } else if (goodPct < 2) {
        messageId = R.string.compliance_good_invalid_error;
      } else {
        // Only a passing pair updates the stored values and the bar. A failing pair leaves the
        // earlier values in place.
        goodThreshold = goodPct;
        neutralThreshold = neutralPct;
        complianceThresholdView.setCompliance(goodThreshold, neutralThreshold);
        return true;
      }
    }
    // Repeated editor actions do not stack dialogs, because showError returns early while one is
    // open.
    showError(getString(messageId));
    return false;
  }

  private void registerReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(BroadcastActions.DEVICE_CONNECTED);
    intentFilter.addAction(BroadcastActions.DEVICE_DISCONNECTED);
    intentFilter.addAction(BroadcastActions.COMPLIANCE_THRESHOLD);
    intentFilter.addAction(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF);
    intentFilter.addAction(BroadcastActions.CHAIR_OFF);
    LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(receiver, intentFilter);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_compliance_threshold, container, false);
    ButterKnife.bind(this, root);

    setupViews();

    return root;
  }

  TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
        validateInput();
      }
      // Returning false lets the keyboard carry out its default action, such as moving focus on
      // Next, whether or not validation passed.
      return false;
    }
  };


  /**
   * Display an error message to the user
   * @param message The error message
   */
  private void showError(String message) {
    if (errorDialog != null) return;
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(getString(R.string.compliance_user_error_title));
    builder.setMessage(message);
    builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        errorDialog = null;
      }
    });
    // Clearing the field on both OK and cancel lets the next error show.
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        errorDialog = null;
      }
    });
    errorDialog = builder.create();
    errorDialog.show();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      getActivity().onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registered here and unregistered in onStop(); the two must stay paired.
    registerReceiver();
  }

  @Override
  public void onStop() {
    super.onStop();
    LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(receiver);
  }

  @Override
  public void onClick(View v) {
    // && binds tighter than ||, so Cancel always closes without calling validateInput, and Save
    // closes only when validateInput passes.
    if (v == cancelButton || v == saveButton && validateInput()) {
      if (v == saveButton) {
        // Save broadcasts the validated values before leaving the screen.
        sendThresholds();
      }
      getActivity().onBackPressed();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Checked on every resume, so returning to the screen requests the thresholds again. When
    // disconnected, Save stays off until a DEVICE_CONNECTED broadcast, which enables Save but does
    // not request thresholds.
    if (isBleConnected()) {
      saveButton.setEnabled(true);
      requestThresholds();
    } else {
      saveButton.setEnabled(false);
      showConnectionError();
    }
  }
}
