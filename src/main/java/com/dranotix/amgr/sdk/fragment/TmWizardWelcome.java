/*
 * Shows the first page of the Full-mode wizard, whose begin button asks the host to advance.
 */
package com.dranotix.amgr.sdk.fragment;

import android.view.View;
import android.widget.Button;

import com.dranotix.amgr.sdk.R;

public class TmWizardWelcome extends TmWizardBaseFragment implements View.OnClickListener {

    public static final int PAGE_BEGIN = 0;
    public static final String FRAGMENT_TAG = "Fragment0";

    Button next;
    View.OnClickListener listener;


    @Override
    int getLayout() {
        return R.layout.tm_sale_tutorial_begin_fragment;
    }




    public void bindWidgets(View view) {
        super.bindWidgets(view);

        next = (Button)view.findViewById(R.id.begin);
        next.setOnClickListener(this);

        addBackListener();
    }


    public void onDetach()
    {
        super.onDetach();
        // Drops the host callback once the page is detached.
        mCallback = null;
    }

    public void onClick(View v) {
        // In TmWizardStartFragment this opens the first page of its list.
        mCallback.onArticleSelected();
    }


    @Override
    public boolean showWizardPageNumbers() {
        return true;
    }
}
