/*
 * Pins two ColorHelper conversions: replacing an ARGB colour's alpha with a fixed level, and
 * prefixing an RRGGBB string with a two-digit hex alpha.
 */
package com.dranotix.amgr.sdk.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorHelperTest {

  @Test
  public void transparentColorDropsOwnAlphaAndAppliesThirtyPercent() {
    // The original alpha FF is dropped; 0x4d is 77, which is 30% of 255 (76.5) rounded up.
    assertEquals(0x4d336699, ColorHelper.getTransparentColor(0xFF336699));
  }

  @Test
  public void addAlphaPadsSingleDigitAlpha() {
    // 0.01 × 255 is 2.55, which becomes 3 and is written as "03".
    assertEquals("#03123456", ColorHelper.addAlpha("#123456", 0.01));
    assertEquals("123456", ColorHelper.addAlpha("123456", 0.5));
  }
}
