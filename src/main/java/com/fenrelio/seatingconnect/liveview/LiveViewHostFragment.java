/*
 * Hosts LiveViewFragment in a child fragment manager and swaps in the settings screens it asks for
 * through LiveViewCallbacks. onCreateView adds LiveViewFragment under its class-name tag only if
 * no fragment with that tag exists, so view recreation does not add a second copy. Each show
 * method passes a new settings fragment to replaceFragment.
 */
package com.fenrelio.seatingconnect.liveview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.main.BackStackFragment;
import com.fenrelio.seatingconnect.settings.BluetoothFragment;
import com.fenrelio.seatingconnect.settings.ComplianceThresholdFragment;
import com.fenrelio.seatingconnect.settings.PressureReliefFragment;
import com.fenrelio.seatingconnect.settings.SeatingRegimenFragment;

public class LiveViewHostFragment extends BackStackFragment implements LiveViewFragment.LiveViewCallbacks {

	/**
	 * From the live view, the count is 0, so the slide animations are used and the stack grows to
	 * 1. From a settings screen, the count is 1, so that screen is popped first, and the stack
	 * stays at 1. Back therefore always returns to the live view.
	 */
	private void replaceFragment(Fragment fragment) {
		int enterAnimation = 0, exitAnimation = 0;
		// When getChildFragmentManager().getBackStackEntryCount() is at least 1,
		// getChildFragmentManager().popBackStackImmediate() is called and the enter and exit
		// animations stay 0.
		// Pop animations are always set.
		if (getChildFragmentManager().getBackStackEntryCount() >= 1) {
			getChildFragmentManager().popBackStackImmediate();
		} else {
			enterAnimation = R.anim.enter_from_right;
			exitAnimation = R.anim.exit_to_left;
		}
		// The tag and back-stack name are both the class's simple name, and the fragment goes into
		// the same R.id.content container as LiveViewFragment.
		getChildFragmentManager().beginTransaction()
				.setCustomAnimations(enterAnimation, exitAnimation,
						R.anim.enter_from_left, R.anim.exit_to_right)
				.replace(R.id.content, fragment, fragment.getClass().getSimpleName())
				.addToBackStack(fragment.getClass().getSimpleName()).commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_liveview_parent,
				container, false);

		// Determine with FM what fragment is at use
		if (getChildFragmentManager().findFragmentByTag(LiveViewFragment.class.getSimpleName()) == null) {
			LiveViewFragment fragment = new LiveViewFragment();
			getChildFragmentManager().beginTransaction()
					.add(R.id.content, fragment,
							LiveViewFragment.class.getSimpleName()).commit();
		}
		return rootView;
	}

	@Override
	public void showBluetoothSettings() {
		// A new fragment is created on every call, so each settings screen starts from fresh
		// state.
		this.replaceFragment(new BluetoothFragment());
	}

	@Override
	public void showSeatingRegimen() {
		this.replaceFragment(new SeatingRegimenFragment());
	}

	@Override
	public void showPressureReliefSettings() {
		this.replaceFragment(new PressureReliefFragment());
	}

	@Override
	public void showComplianceSettings() {
		this.replaceFragment(new ComplianceThresholdFragment());
	}
}
