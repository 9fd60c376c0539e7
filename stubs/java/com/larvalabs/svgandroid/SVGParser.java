/*
 * Records each filled shape straight into a Picture sized from the svg tag's viewBox, 24 by 24
 * when absent, skipping elements before that tag; unlike svg-android, it ignores strokes,
 * transforms, groups, gradients and styles, so drawings that use them render differently here.
 */
package com.larvalabs.svgandroid;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for svg-android's SVGParser (not served by any registry). Draws the basic shapes of an SVG
 * raw resource (rect, circle, ellipse, polygon, and path with M/L/H/V/Z) with their fill colour, one
 * colour optionally swapped for another.
 */
public class SVGParser {
  public static SVG getSVGFromResource(Resources resources, int resId) {
    return getSVGFromResource(resources, resId, 0, 0);
  }

  public static SVG getSVGFromResource(Resources resources, int resId, int searchColor, int replaceColor) {
    try (InputStream in = resources.openRawResource(resId)) {
      XmlPullParser parser = Xml.newPullParser();
      parser.setInput(in, "UTF-8");
      Picture picture = new Picture();
      Canvas canvas = null;
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
        if (type != XmlPullParser.START_TAG) {
          continue;
        }
        String tag = parser.getName();
        if ("svg".equals(tag)) {
          String[] box = attr(parser, "viewBox", "0 0 24 24").trim().split("[ ,]+");
          canvas = picture.beginRecording(Math.round(Float.parseFloat(box[2])), Math.round(Float.parseFloat(box[3])));
          continue;
        }
        if (canvas == null) {
          continue;
        }
        String fill = attr(parser, "fill", "#000000");
        if ("none".equals(fill)) {
          continue;
        }
        int color = Color.parseColor(fill);
        paint.setColor(searchColor != 0 && (color | 0xFF000000) == (searchColor | 0xFF000000) ? replaceColor : color);
        if ("rect".equals(tag)) {
          float x = num(parser, "x"), y = num(parser, "y");
          canvas.drawRect(x, y, x + num(parser, "width"), y + num(parser, "height"), paint);
        } else if ("circle".equals(tag)) {
          canvas.drawCircle(num(parser, "cx"), num(parser, "cy"), num(parser, "r"), paint);
        } else if ("ellipse".equals(tag)) {
          float cx = num(parser, "cx"), cy = num(parser, "cy"), rx = num(parser, "rx"), ry = num(parser, "ry");
          canvas.drawOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), paint);
        } else if ("polygon".equals(tag)) {
          canvas.drawPath(path("M" + attr(parser, "points", "") + "Z"), paint);
        } else if ("path".equals(tag)) {
          canvas.drawPath(path(attr(parser, "d", "")), paint);
        }
      }
      if (canvas != null) {
        picture.endRecording();
      }
      return new SVG(picture);
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot read SVG resource " + resId, e);
    }
  }

  private static String attr(XmlPullParser parser, String name, String fallback) {
    String value = parser.getAttributeValue(null, name);
    return value == null ? fallback : value;
  }

  private static float num(XmlPullParser parser, String name) {
    return Float.parseFloat(attr(parser, name, "0"));
  }

  private static Path path(String d) {
    Path path = new Path();
    // Only M, L, H, V and Z and their lowercase relative forms are read; svg-android also draws
    // curves and arcs.
    Matcher m = Pattern.compile("([MLHVZmlhvz])|(-?[0-9.]+)").matcher(d);
    char command = 'M';
    List<Float> args = new ArrayList<>();
    float x = 0, y = 0;
    while (true) {
      boolean found = m.find();
      if (!found || m.group(1) != null) {
        int i = 0;
        do {
          switch (command) {
            case 'M': case 'm': case 'L': case 'l':
              if (i + 1 >= args.size()) break;
              boolean rel = Character.isLowerCase(command);
              x = (rel ? x : 0) + args.get(i);
              y = (rel ? y : 0) + args.get(i + 1);
              if ((command == 'M' || command == 'm') && i == 0) path.moveTo(x, y); else path.lineTo(x, y);
              i += 2;
              continue;
            case 'H': case 'h':
              if (i >= args.size()) break;
              x = (command == 'h' ? x : 0) + args.get(i++);
              path.lineTo(x, y);
              continue;
            case 'V': case 'v':
              if (i >= args.size()) break;
              y = (command == 'v' ? y : 0) + args.get(i++);
              path.lineTo(x, y);
              continue;
            case 'Z': case 'z':
              path.close();
              break;
          }
          break;
        } while (true);
        if (!found) {
          return path;
        }
        command = m.group(1).charAt(0);
        args.clear();
      } else {
        args.add(Float.parseFloat(m.group(2)));
      }
    }
  }
}
