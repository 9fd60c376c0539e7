/*
 * Full-screen activity that pages through barcodes, one fragment for each ticket the presenter
 * keeps, under a toolbar titled with the event name and above an event image. It builds the
 * presenter from the launch extras before the adapter, because the adapter reads its count and its
 * pages from the presenter, and then hands itself to the presenter, which calls back into
 * updateView. Window brightness is raised to full while this window shows. Leaving by back or by
 * the home button returns the current ticket's index in the unfiltered list, under the same key
 * that carried the start index in.
 */
package com.dranotix.presencesdk.event_tickets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;
import com.squareup.picasso.Picasso;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.eventanalytic.PresenceEventAnalytics;
import com.dranotix.presencesdk.util.PresenceSdkTheme;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

public final class TmxTicketsBarcodePagerView extends AppCompatActivity {

    private TmxTicketsBarcodePagerPresenter mPresenter;
    private BarcodeTicketPager mAdapter;
    private ViewPager mVpEventTicketBarcodes;
    private AppCompatImageView mIvEventImage;
    private PageIndicatorView mCpiBarcodes;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presence_sdk_activity_event_tickets_barcodes);
        mIvEventImage = findViewById(R.id.presence_sdk_iv_event_image_barcode);
        final Toolbar toolbar = findViewById(R.id.presence_sdk_tb_event_tickets_barcode);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            Drawable cancelIcon;
            // The dark theme gets the black cancel icon and every other theme gets the white one.
            if (PresenceSdkThemeUtil.getTheme(this) == PresenceSdkTheme.DARK)
                cancelIcon = ContextCompat.getDrawable(
                        this,
                        R.drawable.presence_sdk_ic_cancel_black);
            else cancelIcon = ContextCompat.getDrawable(
                    this,
                    R.drawable.presence_sdk_ic_cancel_white);
            getSupportActionBar().setHomeAsUpIndicator(cancelIcon);
        }

        mVpEventTicketBarcodes = findViewById(R.id.presence_sdk_vp_event_tickets_barcode);
        mCpiBarcodes = findViewById(R.id.presence_sdk_cpi_event_tickets_barcode);

        // Must come before the adapter, whose getCount and getItem call into mPresenter.
        mPresenter = new TmxTicketsBarcodePagerPresenter(this, getIntent().getExtras());

        mAdapter = new BarcodeTicketPager(getSupportFragmentManager());
        mVpEventTicketBarcodes.setAdapter(mAdapter);
        mCpiBarcodes.setViewPager(mVpEventTicketBarcodes);

        // The page indicator shows only when there are at least two pages and is hidden for zero
        // or one.
        if (mVpEventTicketBarcodes != null && mVpEventTicketBarcodes.getAdapter() != null) {
            if (mVpEventTicketBarcodes.getAdapter().getCount() > 1) {
                mCpiBarcodes.setVisibility(View.VISIBLE);
            } else {
                mCpiBarcodes.setVisibility(View.GONE);
            }
        }

        // Runs after the adapter is attached, so the setCurrentItem call in updateView lands on
        // existing pages.
        mPresenter.onTakeView(this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A value of 1.0 asks for full screen brightness for this window only.
        lp.screenBrightness = 1.0f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning to the screen sends it again.
        PresenceEventAnalytics.sendAnalyticEvent(this, new Intent(
                "com.dranotix.presencesdk.eventanalytic.action.MYTICKETBARCODESCREENSHOWED"));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up button behaves like back: it reports the current ticket position and closes the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            Intent data = new Intent();
            data.putExtra("ticket_infos", mPresenter.getCurrentTicketPosition());
            setResult(Activity.RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("ticket_infos", mPresenter.getCurrentTicketPosition());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Called by the presenter once it holds the view. It sets the title, loads the image and moves
     * to the start page.
     */
    void updateView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mPresenter.getEventName());
        }
        // The image is requested only when a link exists; a failed load shows the placeholder
        // event image.
        if (!TextUtils.isEmpty(mPresenter.getImageLink())) {
            Picasso.get()
                    .load(mPresenter.getImageLink())
                    .error(R.drawable.presence_sdk_placeholder_event_image)
                    .into(mIvEventImage);
        }
        // The start position is an index into the filtered list, already converted by the
        // presenter.
        mVpEventTicketBarcodes.setCurrentItem(mPresenter.getStartPosition());

    }

    /**
     * Index into the filtered list; the presenter maps it back to the full list.
     */
    int getCurrentPosition(){
        return mVpEventTicketBarcodes.getCurrentItem();
    }

    class BarcodeTicketPager extends FragmentPagerAdapter {

        BarcodeTicketPager(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page receives its ticket in a bundle under "ticket_info_object_key".
         * FragmentPagerAdapter calls this only for pages that have no fragment yet.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putSerializable("ticket_info_object_key", mPresenter.getTicket(position));
            return TmxTicketBarcodeView.newInstance(args);
        }

        @Override
        public int getCount() {
            return mPresenter.getTicketCount();
        }
    }

}
