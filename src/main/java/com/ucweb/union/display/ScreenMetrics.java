/*
 * Reports the screen's short and long pixel sides, read from the app's display metrics and cached,
 * and picks a dots-per-inch figure by matching the reported x, y and density dpi against standard
 * density buckets. The density scale and the starting orientation are captured at construction
 * from the shared app context and its configuration. updateSize runs lazily on the first
 * getShortSide or getLongSide call, and every later call reuses the cached point.
 */
package com.ucweb.union.display;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.ucweb.union.core.Component;
import com.ucweb.union.ads.AppContextHolder;

public class ScreenMetrics
  extends Component
{
  /**
   * Paired by index with DPI_TOLERANCES: a dpi counts as standard when it lies strictly within its
   * bucket's tolerance, so 250 matches 240 (difference 10, tolerance 40).
   */
  private static final int[] DPI_BUCKETS = { 120, 160, 240, 320, 480 };
  private static final int[] DPI_TOLERANCES = { 10, 20, 40, 40, 60 };
  private Point size;
  private final DisplayMetrics metrics = AppContextHolder.context.getResources().getDisplayMetrics();
  public final float density = this.metrics.density;
  
  public int orientation;
  
  protected ScreenMetrics()
  {
    this.orientation = AppContextHolder.config().orientation;
  }
  
 
  public final int getShortSide()
  {
    // Example: a cached point of 1080 by 1920 gives 1080 here and 1920 from getLongSide, whichever
    // way the screen is held.
    updateSize();return Math.min(this.size.x, this.size.y);
  }
  
  public final int getLongSide()
  {
    updateSize();return Math.max(this.size.x, this.size.y);
  }
  
  private void updateSize()
  {
    // Null means not yet measured; only this method assigns size, so once set it is never
    // refreshed.
    if (this.size == null)
    {
      Point point = new Point();
      if ((point.x <= 0) || (point.y <= 0))
      {
        DisplayMetrics displayMetrics = AppContextHolder.context.getResources().getDisplayMetrics();
        point.x = displayMetrics.widthPixels;
        point.y = displayMetrics.heightPixels;
      }
      this.size = point;
      
      DisplayMetrics displayMetrics = AppContextHolder.context.getResources().getDisplayMetrics();
      float densityDpi = displayMetrics.densityDpi;
      // the x dpi, unless the density or the y dpi fits better
      float dpi = displayMetrics.xdpi;
      float ydpi = displayMetrics.ydpi;
      boolean xdpiStandard = isStandardDensity(dpi);
      boolean ydpiStandard = isStandardDensity(ydpi);
      // Example: density 480, xdpi 401, ydpi 403 differ by 2, and 401 is off every bucket yet
      // within 120..480, so xdpi is kept. With xdpi 320 and ydpi 322, both standard, densityDpi
      // 480 is used instead.
      if (isStandardDensity(densityDpi))
      {
        if (Math.abs(dpi - ydpi) < 20.0F)
        {
          if ((xdpiStandard) || (isOutOfRange(dpi))) {
            if ((ydpiStandard) || (isOutOfRange(ydpi))) {
              dpi = densityDpi;
            } else {
              dpi = ydpi;
            }
          }
        }
        else {
          // The axes differ by 20 or more, so neither is preferred over the density figure.
          dpi = densityDpi;
        }
      }
      else if (!xdpiStandard)
      {
        // Reached only when the density dpi is off every bucket and xdpi is too; a standard xdpi
        // skips this block and is kept as is.
        if (ydpiStandard) {
          dpi = ydpi;
        } else {
          dpi = densityDpi;
        }
      }
      double widthInches = this.size.x / dpi;
      double heightInches = this.size.y / dpi;
      // Diagonal in inches; the result is not kept.
      Math.sqrt(heightInches * heightInches + widthInches * widthInches);
    }
  }


  /**
   * Example: 150 misses 120 (difference 30, tolerance 10) but is within 20 of 160, so the loop
   * stops there and returns true.
   */
  private static boolean isStandardDensity(float dpi)
  {
    boolean out = false;
    for (int i = 0; i < DPI_BUCKETS.length; i++) {
      if (Math.abs(dpi - DPI_BUCKETS[i]) < DPI_TOLERANCES[i])
      {
        out = true;
        break;
      }
    }
    return out;
  }
  
  private static boolean isOutOfRange(float dpi)
  {
    // Out of range means below the first bucket (120) or above the last (480).
    return (dpi < DPI_BUCKETS[0]) || (dpi > DPI_BUCKETS[(DPI_BUCKETS.length - 1)]);
  }
}
