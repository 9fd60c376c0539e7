package com.belravel.common.android.ads;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * An ads feed. Its InlineAds are the ads placed between the cards of a list.
 */
public class AdsData
{
    public final InlineAds inlineAds;

    public AdsData(Node node)
    {
        inlineAds = new InlineAds(node.getChildWithName("InlineAds"));
    }

    /**
     * The first ad goes at starting_index, then one after every frequency cards.
     */
    public static class InlineAds
    {
        public final List<Ad> ads = new ArrayList<>();
        public final int frequency;
        public final int starting_index;

        public InlineAds(Node node)
        {
            frequency = node.getIntAttributeWithName("Frequency");
            starting_index = node.getIntAttributeWithName("StartingIndex");
            for (Node ad : node.getChildrenWithName("Ad")) {
                ads.add(new Ad(ad));
            }
        }

        public boolean isEmpty()
        {
            return ads.isEmpty();
        }
    }

    /**
     * An ad is either an image with a link or, when it has no image, a served banner unit
     * (doubleclick_id, null when not given).
     */
    public static class Ad
    {
        public final String id;
        public final String title;
        public final String image_url;
        public final String clickthrough_url;
        public final String doubleclick_id;

        public Ad(Node node)
        {
            id = node.getAttributeWithName("Id");
            title = node.getAttributeWithName("Title");
            image_url = node.getAttributeWithName("ImageUrl");
            clickthrough_url = node.getAttributeWithName("ClickthroughUrl");
            String unit = node.getAttributeWithName("DoubleclickId");
            doubleclick_id = unit.isEmpty() ? null : unit;
        }
    }
}
