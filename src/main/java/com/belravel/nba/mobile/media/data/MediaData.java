package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A media feed: {@code <Media><Section><Item .../></Section></Media>}, one list of items per
 * section, in feed order.
 */
public class MediaData extends ArrayList<ArrayList<MediaItem>>
{
    public MediaData(Node node)
    {
        for (Node section : node.getChildrenWithName("Section")) {
            ArrayList<MediaItem> items = new ArrayList<>();
            for (Node item : section.getChildrenWithName("Item")) {
                items.add(new MediaItem(item));
            }
            add(items);
        }
    }
}
