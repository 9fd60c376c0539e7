/*
 * Encodes text with ZXing into a square bit matrix and copies each module into an ARGB pixel array
 * that becomes a bitmap.
 */
package com.dranotix.amgr.sdk.helpers;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws text as a QR code bitmap.
 */
public class QrGenerator {
  private static final int SIZE = 512;

  public static Bitmap makeQrCode(String text) {
    try {
      BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
      int[] pixels = new int[SIZE * SIZE];
      for (int y = 0; y < SIZE; y++) {
        for (int x = 0; x < SIZE; x++) {
          // Row-major index: x=3, y=2 gives 2*512+3 = 1027; set modules are black.
          pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        }
      }
      return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    } catch (WriterException | IllegalArgumentException e) {
      // Encoding failures give null, so callers must check the result.
      return null;
    }
  }
}
