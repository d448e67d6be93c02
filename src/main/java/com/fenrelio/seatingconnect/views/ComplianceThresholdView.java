/*
 * Sizes the three stacked sections of a compliance bar from two percentages. setCompliance gives
 * the good section the share of the bar that goodPercent does not cover and sizes the bad section
 * from neutralPercent. The neutral section gets whatever height is left, and each section is kept
 * at least one text line high. All heights come from complianceLayout.getHeight(), so
 * setCompliance only gives real sizes after that layout has been measured. Only the two-argument
 * constructor inflates the layout and binds the child views.
 */
package com.fenrelio.seatingconnect.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrelio.seatingconnect.R;

/**
 * Shows a bar split into good, neutral and bad compliance sections.
 */
public class ComplianceThresholdView extends LinearLayout {

    /**
     * Hold the last values passed to setCompliance; the sizing there works from its parameters,
     * not from these fields.
     */
    private int goodPercent;
    private int neutralPercent;

    @BindView(R.id.compliance_layout) RelativeLayout complianceLayout;
    @BindView(R.id.good_compliance_layout) RelativeLayout goodComplianceLayout;
    @BindView(R.id.neutral_compliance_layout) RelativeLayout neutralComplianceLayout;
    @BindView(R.id.bad_compliance_layout) RelativeLayout badComplianceLayout;
    @BindView(R.id.good_compliance_text) TextView goodComplianceText;
    @BindView(R.id.neutral_compliance_text) TextView neutralComplianceText;
    @BindView(R.id.compliance_parent_layout) View complianceParentLayout;

    public ComplianceThresholdView(Context context) {
        super(context);
    }

    public ComplianceThresholdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_compliance_threshold, this);
        ButterKnife.bind(this);



    }

    public ComplianceThresholdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ComplianceThresholdView(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes); }

    public void setCompliance(int goodPercent, int neutralPercent) {

        this.goodPercent = goodPercent;
        this.neutralPercent = neutralPercent;


        // A zero in either value hides the whole bar and keeps the section heights from the
        // previous call; INVISIBLE still reserves the bar's space.
        if (goodPercent == 0 || neutralPercent == 0) {

            complianceParentLayout.setVisibility(View.INVISIBLE);
            return;
        }

        // At 100 percent the good label is hidden instead of showing a number.
        if (goodPercent == 100) {
            goodComplianceText.setVisibility(View.INVISIBLE);
        } else {
            goodComplianceText.setVisibility(View.VISIBLE);
            goodComplianceText.setText(Integer.toString(goodPercent));
        }

        neutralComplianceText.setText(Integer.toString(neutralPercent));

        int textviewHeight = goodComplianceText.getLineHeight();

        // Good layout

        RelativeLayout.LayoutParams goodLayoutParams =
                (RelativeLayout.LayoutParams) goodComplianceLayout.getLayoutParams();

        // Example: a bar 400 px high with goodPercent 75 gives a fraction of 0.75, so the good
        // section is (int)(400 * 0.25) = 100 px.
        float goodPercentFraction = goodPercent/100f;
        goodLayoutParams.height = (int) (complianceLayout.getHeight() * (1f - goodPercentFraction));

        if (goodLayoutParams.height < textviewHeight) {

            goodLayoutParams.height = textviewHeight;

        }
        int neutralLayoutHeight = complianceLayout.getHeight() - goodLayoutParams.height;
        if (neutralLayoutHeight < textviewHeight * 2) {

            goodLayoutParams.height -= textviewHeight * 2;
        }

        int goodHeightPx = goodLayoutParams.height;

        goodComplianceLayout.setLayoutParams(goodLayoutParams);

        // Bad layout

        RelativeLayout.LayoutParams badLayoutParams =
                (RelativeLayout.LayoutParams) badComplianceLayout.getLayoutParams();

        // Uses neutralPercent minus one. Example: bar 400 and neutralPercent 21 give 400 * 20 /
        // 100 = 80 px.
        badLayoutParams.height = (int) ((float) complianceLayout.getHeight()
                * (neutralPercent - 1) / 100f);

        if (badLayoutParams.height < textviewHeight) {

            badLayoutParams.height = textviewHeight;

        }

        int badHeightPx = badLayoutParams.height;

        badComplianceLayout.setLayoutParams(badLayoutParams);

        // Neutral Layout

        RelativeLayout.LayoutParams neutralLayoutParams =
                (RelativeLayout.LayoutParams) neutralComplianceLayout.getLayoutParams();

        // The neutral section takes the remainder. Continuing the example, 400 - 300 - 80 = 20,
        // which the minimum below raises to the 40 px line height.
        neutralLayoutParams.height = complianceLayout.getHeight() - goodHeightPx - badHeightPx;

        if (neutralLayoutParams.height < textviewHeight) {

            neutralLayoutParams.height = textviewHeight;

        }

        neutralComplianceLayout.setLayoutParams(neutralLayoutParams);

        // The bar is shown only after all three heights are set, which undoes any earlier hide
        // from the zero case.
        complianceParentLayout.setVisibility(View.VISIBLE);

        invalidate();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {

        }
    }
}
