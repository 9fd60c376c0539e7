/*
 * Shows upcoming events as image rows and turns clicks, long presses and quick-action taps into
 * message objects posted through BusProvider for other code to handle. An action-mode flag,
 * switched by enableActionMode and disableActionMode, changes what a click does. Outside action
 * mode a click posts EventClickEvent. Inside it the click toggles the event's
 * isSelectedOnNextEventScreen and posts a selected or unselected message. Selection state lives on
 * the TmEvent objects, not in the adapter. Each bind reads it to draw a tinted overlay and a
 * filled or empty circle. A long press marks the event selected and posts EventLongPressEvent, but
 * action mode starts only when enableActionMode is called.
 */
package com.dranotix.amgr.sdk.adapter;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.helpers.ColorHelper;
import com.dranotix.amgr.sdk.helpers.TmUiUtils;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.widgets.FitWidthImageView;
import com.twotoasters.servos.util.otto.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class TmNextEventAdapter extends ArrayAdapter<TmEvent> {

    private final String TAG = getClass().getSimpleName();
    /**
     * Replaced in the constructor by the list also handed to ArrayAdapter, so positions here match
     * the base adapter's items.
     */
    List<TmEvent> events = new ArrayList<TmEvent>();
    boolean actionMode;
    private TmBaseContext tmBaseContext;

    public TmNextEventAdapter(TmBaseContext tmBaseContext, List<TmEvent> events) {
        // Resource id 0 because getView inflates its own layout, so the base adapter's default row
        // creation is never used.
        super(tmBaseContext.getActivity(), 0, events);
        this.tmBaseContext = tmBaseContext;
        this.events = events;
    }

    /**
     * Neither enableActionMode nor disableActionMode refreshes rows; the overlay appears or
     * disappears only when rows are bound again.
     */
    public void enableActionMode() {
        actionMode = true;
    }

    public void disableActionMode() {
        actionMode = false;
        // Clears the flag on every event in the list so a later action mode starts with nothing
        // selected.
        for (TmEvent event : events) {
            event.isSelectedOnNextEventScreen = false;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TmEvent event = events.get(position);
        if (convertView == null) {
            convertView = initViewHolder(parent);
        }
        // Listeners are set again on every bind; a recycled row would otherwise keep closures over
        // the event it showed before.
        addClickHandlers(convertView, event);
        populateFieldsAndShowPics(convertView, event);

        // Runs on every bind so a recycled row's overlay, circle and quick-action button match the
        // current mode.
        showActionModeIfInActionMode(convertView, event);

        return convertView;
    }

    private void showActionModeIfInActionMode(View convertView, TmEvent event) {
        if (actionMode) {
            showActionMode(convertView, event);
        } else {
            hideActionMode(convertView);
        }
    }

    private View initViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.tm_next_event_top, parent, false);
        convertView.setTag(new ViewHolder(convertView));

        return convertView;
    }

    private void addClickHandlers(View convertView, final TmEvent event) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleEventClick(event);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleTicketLongPress(event);
                // Returning true consumes the long press, so the row's click listener does not
                // also fire for the same gesture.
                return true;
            }
        });

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.quickActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped button itself is sent as the anchor view.
                BusProvider.post(new QuickActionButtonClickedEvent(event, v));
            }
        });
    }

    private void handleEventClick(TmEvent event) {
        if (actionMode) {
            handleEventClickedInActionMode(event);
        } else {
            BusProvider.post(new EventClickEvent(event));
        }
    }

    private void handleEventClickedInActionMode(TmEvent event) {
        // Toggling first matters: the notify step reads the new flag to choose between the
        // selected and unselected message.
        toggleEventSelection(event);
        notifyFragmentOfSelectionChanges(event);
    }

    private void notifyFragmentOfSelectionChanges(TmEvent event) {
        if (event.isSelectedOnNextEventScreen) {
            BusProvider.post(new EventSelectedInActionModeEvent(event));
        } else {
            BusProvider.post(new EventUnselectedInActionModeEvent(event));
        }
    }

    private void handleTicketLongPress(TmEvent event) {
        // Does not call notifyDataSetChanged, so the selected circle shows only after rows are
        // rebound, for example once action mode is enabled and the list refreshes.
        BusProvider.post(new EventLongPressEvent(event));
        event.isSelectedOnNextEventScreen = true;
    }


    private void populateFieldsAndShowPics(View convertView, TmEvent item) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.textEventName.setText(Html.fromHtml(item.name)); //Handles certain characters (e.g. "&"), which naturally appear in some event names

        // With a non-empty URL, Picasso loads into the row's image. Otherwise any pending load for
        // this reused view is cancelled so an older request cannot fill it later. The image is
        // then cleared and the primary color shown instead.
        if (!TextUtils.isEmpty(item.event_image.url)) {
            Uri imageUri = Uri.parse(item.event_image.url);
            Picasso.get()
                    .load(imageUri)
                    .into(viewHolder.eventImage);
      } else {
            Picasso.get().cancelRequest(viewHolder.eventImage);
            viewHolder.eventImage.setImageDrawable(null);
            viewHolder.eventImage.setBackgroundColor(tmBaseContext.getPrimaryColor());
        }

        // A null datetime shows the unscheduled string. Otherwise the venue name, when a venue
        // exists, is appended directly to the time and date text with no separator added here.
        if (item.event_date.datetime == null) {
            viewHolder.textEventDate.setText(R.string.unscheduled);
        } else {
            String eventTimeAndDate = TmUiUtils.getEventTimeAndDate(item);
            if (item.venue != null) {
                eventTimeAndDate += item.venue.name;
            }
            viewHolder.textEventDate.setText(eventTimeAndDate);
        }
    }

    private void toggleEventSelection(TmEvent event) {
        event.isSelectedOnNextEventScreen = !event.isSelectedOnNextEventScreen;
        // Redraws all visible rows so the circle for this event reflects the flipped flag.
        notifyDataSetChanged();
    }

    private void updateCircleForSelectionStatus(View circleCheck, TmEvent event) {
        if (event.isSelectedOnNextEventScreen) {
            setCircleToCheckWithPrimaryColor(circleCheck);
        } else {
            setCircleToEmptyCircle(circleCheck);
        }
    }

    /**
     * Assumes the circle drawable is a GradientDrawable: it gets a stroke of the
     * ticket_outline_stroke dimension in the primary color and a transparent fill.
     */
    private void setCircleToEmptyCircle(View circleCheck) {
        Resources resources = getContext().getResources();
        circleCheck.setBackground(resources.getDrawable(R.drawable.circle));
        GradientDrawable circle = (GradientDrawable) circleCheck.getBackground();
        circle.setStroke(resources.getDimensionPixelSize(R.dimen.ticket_outline_stroke), tmBaseContext.getPrimaryColor());
        circle.setColor(resources.getColor(android.R.color.transparent));
    }

    private void addPrimaryColorWithAlphaToView(View selectedState) {
        // The overlay uses the primary color as converted by ColorHelper.getTransparentColor.
        selectedState.setBackgroundColor(ColorHelper.getTransparentColor(tmBaseContext.getPrimaryColor()));
    }

    /**
     * Expects layer 0 of circle_with_check to be a GradientDrawable; only that layer is filled
     * with the primary color, leaving the other layers as defined.
     */
    private void setCircleToCheckWithPrimaryColor(View circleCheck) {
        circleCheck.setBackground(getContext().getResources().getDrawable(R.drawable.circle_with_check));
        LayerDrawable layerDrawable = (LayerDrawable) circleCheck.getBackground();
        GradientDrawable circle = (GradientDrawable) layerDrawable.getDrawable(0);
        circle.setColor(tmBaseContext.getPrimaryColor());
    }

    private void showActionMode(View convertView, TmEvent event) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.selectedState.setVisibility(View.VISIBLE);
        viewHolder.circleCheck.setVisibility(View.VISIBLE);
        // The quick-action button is removed while selecting, so taps go to the row's selection
        // handling.
        viewHolder.quickActionButton.setVisibility(View.GONE);

        addPrimaryColorWithAlphaToView(viewHolder.selectedState);
        updateCircleForSelectionStatus(viewHolder.circleCheck, event);
    }

    private void hideActionMode(View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.selectedState.setVisibility(View.GONE);
        viewHolder.circleCheck.setVisibility(View.GONE);
        viewHolder.quickActionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Built once per inflated row and stored in its tag; it also tints the quick-action icon white
     * from system resources.
     */
    private static class ViewHolder {
        public FitWidthImageView eventImage;
        public TextView textEventName;
        public TextView textEventDate;
        public View selectedState;
        public View circleCheck;
        public ImageButton quickActionButton;

        ViewHolder(View convertView) {

            eventImage = (FitWidthImageView) convertView.findViewById(R.id.tmNextEventImg);
            textEventName = (TextView) convertView.findViewById(R.id.tmNextEventLine1);
            textEventDate = (TextView) convertView.findViewById(R.id.tmNextEventLine2);

            selectedState = convertView.findViewById(R.id.selectedState);
            circleCheck = convertView.findViewById(R.id.circleCheck);

            quickActionButton = (ImageButton) convertView.findViewById(R.id.btn_event_quick_action);
            Drawable icon = quickActionButton.getDrawable();
            int darkPrimaryColor = Resources.getSystem().getColor(android.R.color.white);
            icon.setColorFilter(darkPrimaryColor, PorterDuff.Mode.SRC_ATOP);
            quickActionButton.setImageDrawable(icon);
        }
    }

    /**
     * Bus message for a plain click outside action mode.
     */
    public static class EventClickEvent {
        private TmEvent event;

        public EventClickEvent(TmEvent event) {
            this.event = event;
        }

        public TmEvent getEvent() {
            return event;
        }
    }

    /**
     * Bus message for a long press; the event is also marked selected right after it is posted.
     */
    public static class EventLongPressEvent {
        public TmEvent event;

        public EventLongPressEvent(TmEvent event) {
            this.event = event;
        }
    }

    /**
     * Bus message for a click in action mode that left the event selected;
     * EventUnselectedInActionModeEvent covers the opposite result.
     */
    public static class EventSelectedInActionModeEvent {
        public TmEvent event;

        public EventSelectedInActionModeEvent(TmEvent event) {
            this.event = event;
        }
    }

    public static class EventUnselectedInActionModeEvent {
        public TmEvent event;

        public EventUnselectedInActionModeEvent(TmEvent event) {
            this.event = event;
        }

    }

    /**
     * Posted when the quick action button is clicked. Carries the event of the row and the
     * clicked view, which serves as the anchor for the popup menu.
     */
    public static class QuickActionButtonClickedEvent {
        public TmEvent event;
        public View popupMenuAnchor;

        public QuickActionButtonClickedEvent(TmEvent event, View popupMenuAnchor) {
            this.event = event;
            this.popupMenuAnchor = popupMenuAnchor;
        }
    }
}
