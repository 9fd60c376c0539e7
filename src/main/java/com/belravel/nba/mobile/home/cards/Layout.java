package com.belravel.nba.mobile.home.cards;

import com.belravel.common.android.xml.Node;

/**
 * How a card is drawn: its preset (e.g. "A3", "D19"), from the card's Layout node.
 */
public class Layout
{
    private final String preset;

    public Layout(Node node)
    {
        preset = node.getAttributeWithName("Preset");
    }

    public String getPreset()
    {
        return preset;
    }
}
