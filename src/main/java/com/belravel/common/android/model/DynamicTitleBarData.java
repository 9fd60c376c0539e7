package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

/**
 * What the home screen's title bar shows on its left, middle and right, from the cards list's
 * Style node. A location type is empty when the style does not set it.
 */
public class DynamicTitleBarData
{
    public final String leftLocationType;
    public final String midLocationType;
    public final String rightLocationType;

    public DynamicTitleBarData(Node style)
    {
        leftLocationType = style.getTextForChild("TitleBarLeftLocationType");
        midLocationType = style.getTextForChild("TitleBarMidLocationType");
        rightLocationType = style.getTextForChild("TitleBarRightLocationType");
    }
}
