/*
 * Builds its views in code, stacked vertically: a notes EditText, a terms TextView, and a row
 * holding a negative and a positive button of equal width. Clicks on the two buttons and on the
 * terms text go to one ITmButtonClickListener; while none is set they are ignored. The owning
 * screen sets labels, visibility and the terms text, turns the positive button on when the offer
 * is ready, and reads the notes back.
 */
package com.dranotix.amgr.sdk.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The foot of an offer screen: a note box, the terms of use link and two buttons.
 */
public class TmNotesCheckboxButtons extends LinearLayout {
  public interface ITmButtonClickListener {
    void onClickNegativeButton();

    /**
     * Receives the positive button itself, so the listener can change it, for example by disabling
     * it during a call.
     */
    void onClickPositiveButton(Button button);

    void onClickTermsOfUse(View view);
  }

  private final EditText mNotes;
  private final TextView mTerms;
  private final Button mNegative;
  private final Button mPositive;
  /**
   * Read on every click, so it can be set or replaced at any time; null until setTmClickListener
   * is called.
   */
  private ITmButtonClickListener mListener;

  public TmNotesCheckboxButtons(Context context) {
    this(context, null);
  }

  public TmNotesCheckboxButtons(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    mNotes = new EditText(context);
    mTerms = new TextView(context);
    LinearLayout buttons = new LinearLayout(context);
    mNegative = new Button(context);
    mPositive = new Button(context);
    // Disabled until its screen has what the offer needs (a recipient chosen, the pending items read).
    mPositive.setEnabled(false);
    // Width 0 with weight 1 splits the row evenly; if one button is set to GONE, the other takes
    // the full width.
    buttons.addView(mNegative, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    buttons.addView(mPositive, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    addView(mNotes);
    addView(mTerms);
    addView(buttons);
    mNegative.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mListener != null) mListener.onClickNegativeButton();
      }
    });
    mPositive.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mListener != null) mListener.onClickPositiveButton(mPositive);
      }
    });
    mTerms.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The whole TextView reacts to a click, not just the underlined link.
        if (mListener != null) mListener.onClickTermsOfUse(v);
      }
    });
  }

  public void setTmClickListener(ITmButtonClickListener listener) {
    mListener = listener;
  }

  public void setTermsOfUseText(String prefix, String link, String suffix) {
    SpannableStringBuilder text = new SpannableStringBuilder(prefix == null ? "" : prefix);
    int start = text.length();
    text.append(link);
    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the suffix appended afterwards from being underlined.
    text.setSpan(new UnderlineSpan(), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    if (suffix != null) text.append(suffix);
    mTerms.setText(text);
  }

  public String getNotes() {
    return mNotes.getText().toString();
  }

  /**
   * visibility takes View.VISIBLE, INVISIBLE or GONE.
   */
  public void setNotes(int visibility, String text) {
    mNotes.setVisibility(visibility);
    mNotes.setText(text);
  }

  public void setPositiveButton(int visibility, String label) {
    mPositive.setVisibility(visibility);
    mPositive.setText(label);
  }

  public void setNegativeButton(int visibility, String label) {
    mNegative.setVisibility(visibility);
    mNegative.setText(label);
  }

  /**
   * This is the only call that lifts the disabled state set in the constructor.
   */
  public void enablePositiveButton(boolean enabled) {
    mPositive.setEnabled(enabled);
  }
}
