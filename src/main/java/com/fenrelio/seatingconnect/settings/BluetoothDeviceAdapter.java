/*
 * Shows a list of Bluetooth devices as rows of names and reports a tapped device to a
 * DeviceClickListener. RecyclerView calls onCreateViewHolder, which inflates a row through
 * createDeviceViewHolder, and then onBindViewHolder, which fills in the name and hooks the row up
 * to the adapter's own onClick. onClick maps the tapped row back to its current adapter position
 * and looks the device up in the list it was given.
 */
package com.fenrelio.seatingconnect.settings;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrelio.seatingconnect.R;

import java.util.List;

public class BluetoothDeviceAdapter extends RecyclerView.Adapter implements View.OnClickListener {

  public static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.txtDeviceName)
    TextView deviceName;

    public ViewHolder(View rootView) {
      super(rootView);
      ButterKnife.bind(this, rootView);
    }
  }


  public interface DeviceClickListener {
    void onDeviceClick(BluetoothDevice device);
  }

  private List<BluetoothDevice> devices;
  private DeviceClickListener listener;

  /**
   * The list is kept, not copied, so changes its owner makes show up here once the owner calls the
   * matching notify method.
   */
  BluetoothDeviceAdapter(List<BluetoothDevice> list, DeviceClickListener listener) {
    devices = list;
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return (devices == null) ? 0 : devices.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
    return createDeviceViewHolder(viewGroup, viewType);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    // The cast holds because every holder comes from createDeviceViewHolder, which is the only
    // kind of holder this adapter makes.
    ViewHolder deviceHolder = (ViewHolder) holder;
    bindDeviceView(deviceHolder, position);
  }

  public void bindDeviceView(ViewHolder holder, int position) {
    Context context = holder.itemView.getContext();
    // The holder is stored as the view tag so the single shared click handler can find which
    // device was tapped, at the row's current position even after an earlier row was removed.
    holder.itemView.setTag(holder);
    holder.itemView.setOnClickListener(this);
    String name = devices.get(position).getName();
    // A device whose name is null or empty shows the fallback string instead.
    if (name == null || name.isEmpty()) {
      name = context.getString(R.string.bluetooth_unknown_device);
    }
    holder.deviceName.setText(name);
  }

  public ViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row to the parent itself.
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_connect, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onClick(View v) {
    // With no listener, taps do nothing.
    if (listener != null) {
      int pos = ((ViewHolder) v.getTag()).getAdapterPosition();
      // A row that is being removed has no position any more.
      if (pos != RecyclerView.NO_POSITION) {
        listener.onDeviceClick(devices.get(pos));
      }
    }
  }
}
