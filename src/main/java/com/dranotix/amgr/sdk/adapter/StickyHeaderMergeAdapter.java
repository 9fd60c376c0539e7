package com.dranotix.amgr.sdk.adapter;

import android.content.Context;
import android.widget.ListAdapter;

import com.commonsware.cwac.merge.MergeAdapter;

import java.util.LinkedHashMap;

/**
 * Merges list adapters that each carry a header text. The LinkedHashMap keeps the adapters in the
 * order they were added.
 */
public class StickyHeaderMergeAdapter extends MergeAdapter {

    private final int headerLayoutId;
    private final int headerLayoutTextId;
    private final Context context;
    private final LinkedHashMap<ListAdapter, HeaderInfo> adapterViewHashMap = new LinkedHashMap<ListAdapter, HeaderInfo>();
    private int headerId = 0;
    
    //Constructor
    public StickyHeaderMergeAdapter(Context context, int headerLayoutId, int headerLayoutTextId){
        this.context = context;
        this.headerLayoutId = headerLayoutId;
        this.headerLayoutTextId = headerLayoutTextId;
    }
    
    //Overrides the addAdapter() method of the super class MergeAdapter
    @Override
    public void addAdapter(final ListAdapter adapter){
        //Ignored: adapters have to be added together with a header text
    }
    
    //Adds an adapter and stores its header text under a new header id
    public void addAdapter(final ListAdapter adapter, final String headerText){
        super.addAdapter(adapter);
        // Header ids start at 0 and rise by one per added adapter, so the third adapter added gets
        // id 2.
        adapterViewHashMap.put(adapter, new HeaderInfo(headerText, headerId++));
    }

    //Header text and unique header id of an added adapter
    public static class HeaderInfo{
        public String headerTxt;
        public long id;
        public HeaderInfo(String headerTxt, long id){
            this.headerTxt = headerTxt;
            this.id = id;
        }
    }
}
