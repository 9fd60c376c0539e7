/*
 * Inflates an action-mode style bar into itself, made of an image, a message text and a back area,
 * and forwards taps on them to one registered listener as an index: 0 for the image or back area,
 * 1 for the text. updateView sets the image visibility and the text colour, which is either given
 * explicitly or, for -1, taken from the theme. When the image is visible, updateView also starts a
 * TmSvgBitmapWorkerTask that renders the chevron tinted with that colour. The child fields are
 * assigned only at runtime, after the layout is inflated, so updateView depends on a non-editor
 * construction.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.adapter.TmBaseAdapter;
import com.dranotix.amgr.sdk.objects.TmSvgBitmapWorkerData;

public class TmActionModeBar extends LinearLayout {
    private Context mContext;
    private View mRootView;
    View mThis;
    ImageView mImage;
    TextView mMessage;
    /**
     * Single listener, replaced by each setClickListener call; while it is null, taps do nothing,
     * and the back area then does not hide the keyboard either.
     */
    private ITmActionModeClickListener mClickListener;

    public interface ITmActionModeClickListener {
        void onClick(int which);
    }

    public TmActionModeBar(Context context) {
        super(context);
        doInit(context, null);
    }

    public TmActionModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public TmActionModeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    public void setClickListener(ITmActionModeClickListener listener) {
        mClickListener = listener;
    }

    private void doInit(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.tm_custom_action_bar_mode, this, true);

        // In the layout editor the method returns right after inflating, so mThis, mImage and
        // mMessage stay null and no click handlers are attached.
        if (isInEditMode())
            return;
        mThis = (View) mRootView.findViewById(R.id.tmBack);

        mImage = (ImageView) mRootView.findViewById(R.id.tmActionModeImg);
        mMessage = (TextView) mRootView.findViewById(R.id.tmActionModeText);
        // The image and the back area both report index 0, so a listener cannot tell those two
        // apart.
        mImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null)
                    mClickListener.onClick(0);
            }
        });
        mMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null)
                    mClickListener.onClick(1);
            }
        });
        mThis.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only after the listener has run, and only when a listener
                // is set; the window token comes from the tapped back view.
                if (mClickListener != null) {
                    mClickListener.onClick(0);

                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if(imm != null && v != null)
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }

    public void updateView(int visible, String msgText, int textColor) {
        mImage.setVisibility(visible);
        int finalTextColor = textColor;
        // -1 selects the theme's actionMenuTextColor; because opaque white (0xFFFFFFFF) is also -1
        // as an int, passing white picks the theme colour instead.
        if (textColor == -1) {
            TypedValue tv = new TypedValue();
            mContext.getTheme().resolveAttribute(android.R.attr.actionMenuTextColor, tv, true);
            // The chevron tint takes tv.data, while the text takes the colour resource when
            // resourceId > 0; when resourceId is 0, the text colour is left as it was.
            finalTextColor = tv.data;
            int resid = tv.resourceId;
            if (resid > 0)
                mMessage.setTextColor(mContext.getResources().getColor(resid));
        } else {
            mMessage.setTextColor(textColor);
        }
        if (visible == View.VISIBLE) {
            int imgId = R.raw.tm_chevron;
            int imgSize = 9961774;
            // The chevron is rendered off the calling path by the worker task and only when the
            // image is shown; a hidden image starts no task.
            TmBaseAdapter.TmSvgBitmapWorkerTask workerTask =
                    new TmBaseAdapter.TmSvgBitmapWorkerTask(
                            new TmSvgBitmapWorkerData(mContext, mImage, imgId, imgSize, finalTextColor));
            workerTask.execute();
        }

        // The text is set on every call, whatever visibility was passed.
        mMessage.setText(msgText);
    }
}
