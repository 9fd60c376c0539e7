package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame of a home card. It knows the analytics names of the card it shows (the screen's major,
 * the card's minor) and reports the card's taps under them.
 */
public class AnalyticsReportingCardView extends FrameLayout {
    private final RedesignAnalyticsReporter redesignAnalyticsReporter = new RedesignAnalyticsReporter();
    private String major = "";
    private String minor = "";

    public AnalyticsReportingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedesignAnalyticsReporter getRedesignAnalyticsReporter() {
        return redesignAnalyticsReporter;
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }

    /** The names the card's taps are reported under. */
    public void setAnalyticsNames(String major, String minor) {
        this.major = major;
        this.minor = minor;
    }
}
