package com.syrevel.vp360.helpers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class UiManager {

  /**
   * Puts the first fragment into the container, off the back stack.
   */
  public static void addInitialFragment(FragmentManager fragmentManager, int containerId,
                                        Fragment fragment, String tag) {
    fragmentManager.beginTransaction()
        .add(containerId, fragment, tag)
        .commit();
  }

  /**
   * Slides the fragment in over the container's current one and puts it on the back stack, so
   * back and up slide it out again.
   */
  public static void slideInFragment(FragmentManager fragmentManager, int containerId,
                                     Fragment fragment, String tag) {
    fragmentManager.beginTransaction()
        .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
            android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        .replace(containerId, fragment, tag)
        .addToBackStack(tag)
        .commit();
  }
}
