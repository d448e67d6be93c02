/*
 * Shows the live seating screen for a connected chair: a seat position image, a pressure-relief
 * countdown dial, the time until the next relief, and three daily compliance bars. All data arrive
 * as local broadcasts. statusReceiver is registered in onStart and unregistered in onStop, and it
 * routes each action to an update method. On each resume, updateView resets the countdown and,
 * when connected and not bonded, requests thresholds and compliance; a thresholds reply carrying
 * EXT_THRESH then sends the live seating request, which onPause ends. The angle and threshold
 * fields are written by updateDegrees and updateThresholds and read together by updateSeatedImage.
 */
package com.fenrelio.seatingconnect.liveview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.ble.BleConnection;
import com.fenrelio.seatingconnect.main.ActivityAwareFragment;
import com.fenrelio.seatingconnect.main.App;
import com.fenrelio.seatingconnect.main.BroadcastActions;
import com.fenrelio.seatingconnect.views.ConnectionStatusView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveViewFragment extends ActivityAwareFragment implements View.OnClickListener {

	// Precision range of triggering reclined image
	private final static int SAFE_LIVE_SEATING_BOUND = 2;

	/**
	 * Angles hold the latest value per LIVESEATING broadcast, each written by updateDegrees.
	 * pressureReliefSeconds is the relief duration in seconds; it comes from PR_TIME minutes times
	 * 60, and updateView sets it back to 0.
	 */
	private int pressureReliefSeconds, recDeg, tiltDeg, legDeg, argLiftDeg, legExtDeg;
	/**
	 * Each threshold starts at 0 and changes only when a PRESSURE_ANGLE_THRESHOLDS broadcast
	 * carries a non-negative value for it.
	 */
	private int recThresh, tiltThresh, liftThresh, legThresh, extThresh;
	/**
	 * Set when LIVESEATING_REQ is sent; onPause reads it to decide whether LIVE_SEATING_FINISH_REQ
	 * is needed.
	 */
	private boolean liveSeatingRequested;

	/**
	 * Assigned by ButterKnife.bind in onCreateView; null until then, so receiver and menu code
	 * must run only while the view exists.
	 */
	@BindView(R.id.connectionStatusView) ConnectionStatusView connectionStatusLayout;
	@BindView(R.id.feature_unavailable) TextView featureUnavailable;
	@BindView(R.id.live_seating_layout) View liveSeatingLayout;
	@BindView(R.id.compliance_date0) TextView complianceDay0;
	@BindView(R.id.compliance_image0) ImageView complianceImage0;
	@BindView(R.id.compliance_date1) TextView complianceDay1;
	@BindView(R.id.compliance_image1) ImageView complianceImage1;
	@BindView(R.id.compliance_date2) TextView complianceDay2;
	@BindView(R.id.compliance_image2) ImageView complianceImage2;
	@BindView(R.id.time_remaining) TextView timeRemaining;
	@BindView(R.id.seated_image) ImageView seatedImage;
	@BindView(R.id.spinner_image) ImageView spinnerImage;

	/**
	 * Exactly one of these two is visible: time_remaining_layout in the idle state, time_layout
	 * while the relief countdown runs.
	 */
	@BindView(R.id.time_layout) RelativeLayout time_layout;
	@BindView(R.id.time_remaining_layout) RelativeLayout time_remaining_layout;

	@BindView(R.id.time_till_next) TextView timeTillNext;
	@BindView(R.id.pressure_relief_success) TextView pressureReliefSuccess;

	/**
	 * The chair-off dialog currently shown, or null; both the receiver and the OK button clear it.
	 */
	AlertDialog dialog;

	/**
	 * Starts at 2 so the first nextComplianceIndex call wraps to slot 0; onPause resets it for the
	 * same reason.
	 */
	private int complianceIndex = 2;
	/**
	 * Filled in onCreateView so index i pairs the date text and bar image of slot i.
	 */
	private List<TextView> complianceTexts = new ArrayList<>();
	private List<ImageView> complianceImages = new ArrayList<>();
	/**
	 * Thirteen frames, ordered from spinner12 to spinner0: index 0 is shown when the most time
	 * remains, and spinner0 also serves as the idle image.
	 */
	private List<Integer> spinnerFrames = Arrays.asList(R.drawable.spinner12, R.drawable.spinner11,
			R.drawable.spinner10, R.drawable.spinner9, R.drawable.spinner8, R.drawable.spinner7,
			R.drawable.spinner6, R.drawable.spinner5, R.drawable.spinner4, R.drawable.spinner3,
			R.drawable.spinner2, R.drawable.spinner1, R.drawable.spinner0);

	/**
	 * LocalBroadcastManager delivers on the main thread, so the view updates here need no posting;
	 * they rely on registration only between onStart and onStop.
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Any broadcast but the relief timer dismisses an open chair-off dialog, and CHAIR_OFF
			// replaces it, so at most one is ever shown.
			if (dialog != null && !intent.getAction().equals(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF)) {
				dialog.dismiss();
				dialog = null;
			}

			// Update time remaining
			if (intent.getAction().equals(BroadcastActions.PRESSURE_RELIEF_TIME_REMAINING)) {

				updateTimeRemaining(intent);

			// Update wheelchair position
			} else if (intent.getAction().equals(BroadcastActions.LIVESEATING)) {

				// At most one angle is stored per broadcast, then the image is re-evaluated
				// against all current angles.
				updateDegrees(intent);
				updateSeatedImage();

			} else if (intent.getAction().equals(BroadcastActions.DEVICE_CONNECTED)) {

				updateView();
				// Rebuilding the menu makes onPrepareOptionsMenu read the scanning state again.
				ActivityCompat.invalidateOptionsMenu(getActivity());
			} else if (intent.getAction().equals(BroadcastActions.DEVICE_DISCONNECTED)) {

				// Only visibility changes here; timer and compliance views keep their last values
				// until updateView runs.
				liveSeatingLayout.setVisibility(View.GONE);
				featureUnavailable.setVisibility(View.VISIBLE);
				ActivityCompat.invalidateOptionsMenu(getActivity());
			} else if (intent.getAction().equals(BroadcastActions.DAILY_COMPLIANCE)) {

				handleDailyCompliance(intent);
			} else if (intent.getAction().equalsIgnoreCase(BroadcastActions.PRESSURE_ANGLE_THRESHOLDS)) {

				updateThresholds(intent);
			}
			else if (intent.getAction().equalsIgnoreCase(BroadcastActions.PRESSURE_RELIEF_TIME)) {

				// PR_TIME is in minutes, so 2 becomes 120 seconds for updateTimeRemaining to
				// compare against; a missing extra gives 0, which keeps the countdown hidden.
				pressureReliefSeconds = intent.getIntExtra("PR_TIME", 0) * 60;
			}
			else if (intent.getAction().equalsIgnoreCase(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF)) {

				updateTimeTillNext(intent);
			}
			else if (intent.getAction().equalsIgnoreCase(BroadcastActions.PRESSURE_RELIEF_SUCCESS)) {

				handlePressureReliefSuccess();
			}
			else if (intent.getAction().equalsIgnoreCase(BroadcastActions.PRESSURE_RELIEF_IGNORE)) {
				// Do nothing
			}
			// Handle chair off
			else if (intent.getAction().equalsIgnoreCase(BroadcastActions.CHAIR_OFF)) {

				if (context != null) {

					// The dialog is built on the fragment's own context, which is null when the
					// fragment is detached; in that case no dialog is created and the field stays
					// null.
					Context ctx = getContext();

					if (ctx != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
						builder.setTitle(getString(R.string.compliance_user_error_title));
						builder.setMessage(getString(R.string.chair_turned_off));
						builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Clearing the field on OK keeps a later broadcast from dismissing
								// a dialog that is already closed.
								dialog = null;
							}
						});

						dialog = builder.create();
						dialog.show();
					}


				}
			}
		}
	};

	/**
	 * Set the view to all its default values.
	 */
	private void updateView() {
		// if device is connected
		if (isBleConnected()) {

			// spinner0 is the idle frame, matching the reset below.
			spinnerImage.setImageResource(R.drawable.spinner0);
			liveSeatingLayout.setVisibility(View.VISIBLE);
			featureUnavailable.setVisibility(View.GONE);
			// Thresholds and compliance are requested only when isBonded() is false; the
			// thresholds reply in turn starts live seating through updateThresholds.
			if (!((BleConnection) getActivity()).isBonded()) {
				broadcastThresholdsRequest();
				broadcastDailyComplianceRequest();
			}
		} else {
			// if device is not connected
			featureUnavailable.setVisibility(View.VISIBLE);
			liveSeatingLayout.setVisibility(View.GONE);
		}
		// Each time view updated, reset the time
		pressureReliefSeconds = 0;
		// With the duration at 0, updateTimeRemaining always takes its idle branch until a
		// PRESSURE_RELIEF_TIME broadcast arrives.
		timeRemaining.setText("00:00");

		// Back to the idle layout, and any success message still showing is hidden.
		time_remaining_layout.setVisibility(View.VISIBLE);
		time_layout.setVisibility(View.GONE);

		pressureReliefSuccess.setVisibility(View.GONE);
	}

	/**
	 * The countdown appears only when the remaining time is nonzero and no longer than the relief
	 * duration. For example, with a 120 s duration and 1:30 left, 90 <= 120, so "01:30" is shown
	 * with a dial frame. Any other case resets to the idle view.
	 */
	private void updateTimeRemaining(Intent intent) {
		int minutes = intent.getIntExtra("PR_MINUTES", 0);
		int seconds = intent.getIntExtra("PR_SECONDS", 0);
		int totalSeconds = minutes * 60 + seconds;
		// Show the Pressure Relief counter when the seconds of time remaining are at most the seconds of pressure relief duration
		if (totalSeconds != 0 && pressureReliefSeconds >= totalSeconds) {
			time_remaining_layout.setVisibility(View.GONE);
			time_layout.setVisibility(View.VISIBLE);
			String time = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
			timeRemaining.setText(time);

			// Update time remaining graphic
			// here we allocate the number of seconds to change a frame in the meter
			int frameDuration = (pressureReliefSeconds / spinnerFrames.size())
					+ ((pressureReliefSeconds % spinnerFrames.size() > 0) ? 1:0);
			// guard against division by zero
			if (frameDuration != 0) {

				// pos counts the frames already used up, so the dial starts at index 0 (most time
				// remaining). For example, 130 s gives 10 s per frame, and 125 s left gives 0.
				int pos = (pressureReliefSeconds - totalSeconds) / frameDuration;
				// With a 120 s duration and 1 s left, pos is 119 / 10 = 11, giving spinner1. The
				// range check skips any index outside the list.
				if (pos >= 0 && pos < spinnerFrames.size()) {
					spinnerImage.setImageResource(spinnerFrames.get(pos));
				}
			}
		} else {

			// This covers zero remaining time, remaining time above the duration, and a duration
			// of 0.
			spinnerImage.setImageResource(R.drawable.spinner0);
			timeRemaining.setText("00:00");

			time_remaining_layout.setVisibility(View.VISIBLE);
			time_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the next circular slot with the date, a colour for the type, and a bar sized as a
	 * percentage of the parent LinearLayout's height. For example, a parent of 200 px and amount
	 * "45" give a 90 px bar.
	 */
	private void updateComplianceDay(String type, String date, String amount) {
		float portionAboveBar = 0, percentage;
		int barHeight, imageViewNum;
		imageViewNum = nextComplianceIndex();
		complianceTexts.get(imageViewNum).setText(date);
		ImageView complianceImage = complianceImages.get(imageViewNum);
		complianceImage.setBackgroundColor(complianceColor(type));
		barHeight = ((LinearLayout) complianceImage.getParent()).getHeight();
		try {
			// Integer.valueOf throws NumberFormatException on null or non-integer text, so a
			// missing percent is logged and gives a zero-height bar.
			percentage = Integer.valueOf(amount);
		} catch (Exception e) {
			percentage = 0;
			Log.d("MODULE_DEBUG", " Got illegal percent for daily compliance value: percent String:" + amount);
		}
		// percentage is a float, so percentage / 100 does not truncate: 45 becomes 0.45.
		if (percentage != 0)
			portionAboveBar = barHeight * ((percentage / 100));

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) complianceImage.
				getLayoutParams();
		// The cast drops the fraction, so 90.9 px becomes 90.
		layoutParams.height = (int) portionAboveBar;

		complianceImage.setLayoutParams(layoutParams);
	}


	private void setConnectionClickListener() {
		connectionStatusLayout.setOnClickListener(this);
	}

	/**
	 * Sends DAILY_COMPLIANCE_REQ with no extras through the app-wide local broadcast manager.
	 */
	private void broadcastDailyComplianceRequest() {
		Intent broadcastIntent = new Intent(BroadcastActions.DAILY_COMPLIANCE_REQ);
		LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(broadcastIntent);
	}

	/**
	 * Sends PRESSURE_ANGLE_THRESHOLDS_REQ. A reply carrying EXT_THRESH later triggers
	 * broadcastLiveSeatingRequest().
	 */
	private void broadcastThresholdsRequest() {

		Intent broadcastIntent = new Intent(BroadcastActions.PRESSURE_ANGLE_THRESHOLDS_REQ);
		LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(broadcastIntent);
	}

	/**
	 * Sends LIVESEATING_REQ. The flag lets onPause() send the finish request.
	 */
	private void broadcastLiveSeatingRequest() {
		Intent broadcastIntent = new Intent(BroadcastActions.LIVESEATING_REQ);
		LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(broadcastIntent);
		liveSeatingRequested = true;

	}

	/**
	 * Sent only from onPause, and only when connected and live seating was requested.
	 */
	private void broadcastLiveSeatingFinishRequest() {
		Intent broadcastIntent = new Intent(BroadcastActions.LIVE_SEATING_FINISH_REQ);
		LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(broadcastIntent);
	}

	/**
	 * Must list every action onReceive branches on; an action left out here never reaches the
	 * receiver.
	 */
	private void registerStatusReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.LIVESEATING);
		filter.addAction(BroadcastActions.DAILY_COMPLIANCE);
		filter.addAction(BroadcastActions.DEVICE_CONNECTED);
		filter.addAction(BroadcastActions.DEVICE_DISCONNECTED);
		filter.addAction(BroadcastActions.PRESSURE_RELIEF_TIME_REMAINING);
		filter.addAction(BroadcastActions.PRESSURE_RELIEF_TIME);
		filter.addAction(BroadcastActions.PRESSURE_ANGLE_THRESHOLDS);
		filter.addAction(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF);
		filter.addAction(BroadcastActions.PRESSURE_RELIEF_SUCCESS);
		filter.addAction(BroadcastActions.PRESSURE_RELIEF_IGNORE);
		filter.addAction(BroadcastActions.CHAIR_OFF);
		LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(statusReceiver, filter);
	}

	/**
	 * new Handler() binds to the calling thread's looper, which is the main thread because this
	 * runs from onReceive. After 5000 ms the success text is hidden again.
	 */
	private void showPressureReliefSuccess() {
		pressureReliefSuccess.setVisibility(View.VISIBLE);
		final ViewGroup holder = (ViewGroup) liveSeatingLayout.getParent();
		int[] colors = new int[] {0xFF00FF00, 0xFFFFFFFF, 0xFFFFFF00, 0xFFFF0000};
		com.a.a.a.a_2.a(holder, colors).a(5000);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pressureReliefSuccess.setVisibility(View.GONE);
			}
		}, 5000);
	}

	/**
	 * Shows the recline image only when the recline, tilt and lift angles are all within 2 of
	 * their thresholds, inclusive; any one outside gives the seated image. For example, recThresh
	 * 30 accepts 28 to 32.
	 */
	private void updateSeatedImage() {
		if (recDeg < recThresh - SAFE_LIVE_SEATING_BOUND // min bound
				|| recDeg > recThresh + SAFE_LIVE_SEATING_BOUND) // max bound
			seatedImage.setImageResource(R.drawable.seated);
		else if (tiltDeg < tiltThresh - SAFE_LIVE_SEATING_BOUND
				|| tiltDeg > tiltThresh + SAFE_LIVE_SEATING_BOUND)
			seatedImage.setImageResource(R.drawable.seated);
		else if (argLiftDeg < liftThresh - SAFE_LIVE_SEATING_BOUND
				|| argLiftDeg > liftThresh + SAFE_LIVE_SEATING_BOUND)
			seatedImage.setImageResource(R.drawable.seated);

		else
			seatedImage.setImageResource(R.drawable.recline);
	}

	// Only used when updating compliance days
	private int nextComplianceIndex() {
		// Circular index over the three compliance days
		if (++complianceIndex == 3)
			complianceIndex = 0;
		// Starting from 2, successive calls return 0, 1, 2, 0, and so on.
		return complianceIndex;
	}

	private void handlePressureReliefSuccess() {
		showPressureReliefSuccess();
	}

	/**
	 * The GOOD, BAD and NEUTRAL extras are checked in that order, and the first present one
	 * decides the type. The key itself is passed on, which complianceColor matches. A broadcast
	 * with none of the three is ignored.
	 */
	private void handleDailyCompliance(Intent intent) {
		String extraString = "";
		if (intent.getStringExtra("DAILY_COMPLIANCE_GOOD") != null)
			extraString = "DAILY_COMPLIANCE_GOOD";
		else if (intent.getStringExtra("DAILY_COMPLIANCE_BAD") != null)
			extraString = "DAILY_COMPLIANCE_BAD";
		else if (intent.getStringExtra("DAILY_COMPLIANCE_NEUTRAL") != null)
			extraString = "DAILY_COMPLIANCE_NEUTRAL";
		else return;

		updateComplianceDay(extraString, intent.getStringExtra("DAILY_COMPLIANCE_DATE"),
				intent.getStringExtra("DAILY_COMPLIANCE_PERCENT"));

	}

	/**
	 * A missing extra reads as -1, so it and any negative value leave the old threshold in place.
	 * Only a usable EXT_THRESH sends the live seating request, so a reply without it never starts
	 * live seating.
	 */
	private void updateThresholds(Intent intent) {

		int recTemp = intent.getIntExtra("REC_THRESH", -1);
		if (recTemp >= 0) {

			recThresh = recTemp;
		}

		int tiltTemp = intent.getIntExtra("TILT_THRESH", -1);
		if (tiltTemp >= 0) {

			tiltThresh = tiltTemp;
		}

		int legTemp = intent.getIntExtra("LEG_THRESH", -1);
		if (legTemp >= 0) {

			legThresh = legTemp;
		}

		int liftTemp = intent.getIntExtra("LIFT_THRESH", -1);
		if (liftTemp >= 0) {

			liftThresh = liftTemp;
		}

		int extTemp = intent.getIntExtra("EXT_THRESH", -1);
		if (extTemp >= 0) {

			extThresh = extTemp;
			broadcastLiveSeatingRequest();
		}
	}

	/**
	 * GOOD maps to green, BAD to red, and any other type to yellow; the colour resource is
	 * resolved against the fragment's context.
	 */
	private int complianceColor(String type) {
		Context context = getContext();
		int color;
		if (type.equals("DAILY_COMPLIANCE_GOOD")) {

			color = R.color.seatConnectGreen;
		} else if (type.equals("DAILY_COMPLIANCE_BAD")) {

			color = R.color.seatConnectRed;
		} else {

			color = R.color.seatConnectYellow;
		}

		return ContextCompat.getColor(context, color);
	}

	/**
	 * Angles are checked in a fixed order, and only the first non-negative one is stored before
	 * returning. A broadcast carrying both REC_DEG and TILT_DEG would change only recDeg.
	 */
	private void updateDegrees(Intent intent) {

		int temp = intent.getIntExtra("REC_DEG", -1);
		if (temp >= 0) {

			recDeg = temp;
			return;
		}

		temp = intent.getIntExtra("ARG_LIFT_DEG", -1);
		if (temp >= 0) {

			argLiftDeg = temp;
			return;
		}

		temp = intent.getIntExtra("TILT_DEG", -1);
		if (temp >= 0) {

			tiltDeg = temp;
			return;
		}

		temp = intent.getIntExtra("ARG_LEG_EXT_DEG", -1);
		if (temp >= 0) {

			legExtDeg = temp;
			return;
		}

		temp = intent.getIntExtra("LEG_DEG", -1);
		if (temp >= 0) {

			legDeg = temp;
		}
	}

	/**
	 * Splits PR_MINUTES into hours and minutes. For example, 135 gives 2 h 15 min through
	 * time_till_next, while 45 gives 0 hours and uses the minutes-only string with 45.
	 */
	private void updateTimeTillNext(Intent intent) {
		int minutes = intent.getIntExtra("PR_MINUTES", 0);
		int hours = minutes / 60;
		int minutesRemaining = minutes % 60;

		if (hours != 0) {
			timeTillNext.setText(String.format(getResources().getString(R.string.time_till_next), hours, minutesRemaining));
		} else {
			timeTillNext.setText(String.format(getResources().getString(R.string.time_till_next_minutes), minutesRemaining));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_live_view,
				container, false);

		// Bind fields with ButterKnife
		ButterKnife.bind(this, rootView);

		// Both casts used later, in onOptionsItemSelected(MenuItem) and onClick and in the
		// BleConnection calls, depend on these checks.
		if (!(getParentFragment() instanceof LiveViewCallbacks))
			throw new RuntimeException("Parent Fragment must implement " + LiveViewCallbacks.class.getSimpleName());

		// Ensure the parent activity implements BleConnection
		if (!(getActivity() instanceof BleConnection))
			throw new RuntimeException("Activity must implement " + BleConnection.class.getSimpleName());

		// Runs after both type checks, so a misconfigured host fails before any UI setup.
		setActionBarTitle(getString(R.string.title_live_view));

		setHomeUpEnabled(false);


		// The lists belong to the fragment and survive view recreation, so without clearing they
		// would grow past three, and slots 0 to 2 would point at views from an earlier inflation.
		complianceTexts.clear();
		complianceTexts.add(complianceDay0);
		complianceTexts.add(complianceDay1);
		complianceTexts.add(complianceDay2);

		complianceImages.clear();
		complianceImages.add(complianceImage0);
		complianceImages.add(complianceImage1);
		complianceImages.add(complianceImage2);
		setConnectionClickListener();

		return rootView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The group's items are enabled only while the activity reports that it is scanning.
		boolean menuEnabled = ((BleConnection) getActivity()).isScanning();
		menu.findItem(R.id.liveview_more).getSubMenu().setGroupEnabled(R.id.liveview_group, menuEnabled);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves the menu holding only the liveview items.
		menu.clear();
		inflater.inflate(R.menu.liveview, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.liveview_duration_interval:
				((LiveViewCallbacks) getParentFragment()).showPressureReliefSettings();
				break;
			case R.id.liveview_compliance_settings:
				((LiveViewCallbacks) getParentFragment()).showComplianceSettings();
				break;
			case R.id.liveview_pressure_relief:
				((LiveViewCallbacks) getParentFragment()).showSeatingRegimen();
				break;
		}
		// Handled or not, the result comes from the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop().
		registerStatusReceiver();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Matches the registration in onStart, so no broadcast reaches the receiver while the
		// fragment is stopped.
		LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(statusReceiver);
	}

	// The only onClick handled by this fragment is to show the BluetoothFragment
	@Override
	public void onClick(View view) {
		if (view == connectionStatusLayout) {
			((LiveViewCallbacks) getParentFragment()).showBluetoothSettings();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume repeats the connection check, resets the timer and, when allowed, sends the
		// requests again.
		updateView();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isBleConnected() && liveSeatingRequested)
			broadcastLiveSeatingFinishRequest();

		// The next compliance broadcast after returning fills slot 0 again.
		complianceIndex = 2;
	}

	/**
	 * The parent fragment must implement this, as onCreateView enforces; menu items and the status
	 * view click are routed here.
	 */
	public interface LiveViewCallbacks {
		public void showBluetoothSettings();
		public void showSeatingRegimen();
		public void showPressureReliefSettings();
		public void showComplianceSettings();
	}
}
