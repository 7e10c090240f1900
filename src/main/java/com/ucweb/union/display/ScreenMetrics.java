package com.ucweb.union.display;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.ucweb.union.core.Component;
import com.ucweb.union.ads.AppContextHolder;

public class ScreenMetrics
  extends Component
{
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
    updateSize();return Math.min(this.size.x, this.size.y);
  }
  
  public final int getLongSide()
  {
    updateSize();return Math.max(this.size.x, this.size.y);
  }
  
  private void updateSize()
  {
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
      float f1 = displayMetrics.densityDpi;
      float f2 = displayMetrics.xdpi;
      float f3 = displayMetrics.ydpi;
      boolean bool1 = isStandardDensity(f2);
      boolean bool2 = isStandardDensity(f3);
      if (isStandardDensity(f1))
      {
        boolean bool3 = Math.abs(f2 - f3) < 20.0F;
        if (bool3)
        {
          if ((bool1) || (isOutOfRange(f2))) {
            if ((bool2) || (isOutOfRange(f3))) {
              f2 = f1;
            } else {
              f2 = f3;
            }
          }
        }
        else {
          f2 = f1;
        }
      }
      else if (!bool1)
      {
        if (bool2) {
          f2 = f3;
        } else {
          f2 = f1;
        }
      }
      double d1 = this.size.x / f2;
      double d2 = this.size.y / f2;
      // Diagonal in inches; the result is not kept.
      Math.sqrt(d2 * d2 + d1 * d1);
    }
  }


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
    return (dpi < DPI_BUCKETS[0]) || (dpi > DPI_BUCKETS[(DPI_BUCKETS.length - 1)]);
  }
}
