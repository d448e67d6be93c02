/*
 * Shows a status bar whose color, icon and text follow the state reported by the hosting
 * BleConnection context. When attached, the view requires its context to implement BleConnection,
 * registers a local broadcast receiver for the connect, disconnect and scan actions, and draws the
 * current state. Each broadcast reads the state again from the context and never from the intent.
 * When detached, the view unregisters the receiver. Only the two-argument constructor inflates the
 * layout and binds the views, so views built with the other constructors have no bound children.
 */
package com.fenrelio.seatingconnect.views;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.ble.BleConnection;
import com.fenrelio.seatingconnect.main.App;
import com.fenrelio.seatingconnect.main.BroadcastActions;

public class ConnectionStatusView extends RelativeLayout {
    @BindView(R.id.connStatusLayout) RelativeLayout connectionStatusLayout;
    @BindView(R.id.connStatusInfoLayout) RelativeLayout connStatusInfoLayout;
    @BindView(R.id.connectionStatus) TextView connectionStatus;
    @BindView(R.id.bluetoothConnIcon) ImageView connectionStatusIndicator;

    public ConnectionStatusView(Context context) {
        super(context);
    }

    public ConnectionStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_connection_status, this);

        ButterKnife.bind(this);

        // Adds CENTER_IN_PARENT to the info layout's existing params; setLayoutParams is called
        // again so the changed rule is applied.
        LayoutParams layoutParams = (LayoutParams) connStatusInfoLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        connStatusInfoLayout.setLayoutParams(layoutParams);
    }

    public ConnectionStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConnectionStatusView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes); }


    /**
     * The intent's action is ignored; any registered action triggers a fresh read. The checks run
     * in order: isEnabled wins over isReady, and updateStatus runs with isScanning only when both
     * are false.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The cast holds because onAttachedToWindow checks the context type before it
            // registers this receiver.
            BleConnection bleContext = (BleConnection) getContext();

            if (bleContext.isEnabled()) {
                showScanning();
            } else if (bleContext.isReady()) {
                showConnecting();
            } else {
                updateStatus(bleContext.isScanning());
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.DEVICE_CONNECTING);
        filter.addAction(BroadcastActions.DEVICE_CONNECTED);
        filter.addAction(BroadcastActions.DEVICE_DISCONNECTED);
        filter.addAction(BroadcastActions.SCAN_START);
        filter.addAction(BroadcastActions.SCAN_END);

        // Registered on the LocalBroadcastManager of App.getAppContext(); onDetachedFromWindow must unregister
        // from that same instance.
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(receiver, filter);
    }

    /**
     * Both branches make the icon visible again, undoing the GONE set by showScanning or
     * showConnecting. true gives blue with conn_status_connected, and false gives red with
     * conn_status_connect.
     */
    private void updateStatus(boolean isScanning) {

        connectionStatusIndicator.setVisibility(View.VISIBLE);

        if (isScanning) {

            connectionStatusLayout.setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.seatConnectBlue));
            connectionStatusIndicator.setImageResource(R.drawable.ic_bluetooth_white_24dp);
            connectionStatus.setText(getContext().getString(R.string.conn_status_connected));

        } else {

            connectionStatusLayout.setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.seatConnectRed));
            connectionStatusIndicator.setImageResource(R.drawable.ic_bluetooth_disabled_white_24dp);
            connectionStatus.setText(getContext().getString(R.string.conn_status_connect));

        }

    }

    private void showScanning() {

        connectionStatusLayout.setBackgroundColor(
                ContextCompat.getColor(getContext(), R.color.seatConnectRed));
        // GONE removes the icon from the layout entirely rather than just hiding it.
        connectionStatusIndicator.setVisibility(View.GONE);
        connectionStatus.setText(getContext().getString(R.string.conn_status_scanning));

    }

    private void showConnecting() {

        connectionStatusLayout.setBackgroundColor(
                ContextCompat.getColor(getContext(), R.color.seatConnectRed));
        connectionStatusIndicator.setVisibility(View.GONE);
        connectionStatus.setText(getContext().getString(R.string.conn_status_connecting));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In edit mode the view registers nothing and reads no state, so a layout preview needs no
        // BleConnection context.
        if (isInEditMode()) {

        } else if (!(getContext() instanceof BleConnection)) {

            // The view throws before registering, so no receiver is left attached for a context of
            // the wrong type.
            throw new RuntimeException(
                    "Context must implement " + BleConnection.class.getSimpleName());

        } else {

            registerReceiver();

            // The first draw checks only isEnabled and isScanning; the receiver's isReady branch
            // is not used here.
            if (((BleConnection) getContext()).isEnabled()) {

                showScanning();
            } else {

                updateStatus(((BleConnection) getContext()).isScanning());
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(receiver);
    }

}
