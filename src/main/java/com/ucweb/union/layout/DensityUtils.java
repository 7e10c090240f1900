/*
 * Converts dp values to pixels using the density scale read once, in the static initializer, from
 * the ScreenMetrics service, so that service must be obtainable before this class is first used.
 */
package com.ucweb.union.layout;

import com.ucweb.union.display.ScreenMetrics;

public final class DensityUtils
{
  private static float DENSITY_SCALE;
  
  static
  {
    ScreenMetrics metrics = com.ucweb.union.base.service.Services.get(ScreenMetrics.class);
    DENSITY_SCALE = metrics.density;
  }
  
  public static int dpToPx(float dipValue)
  {
    // Math.round rounds halves up: at density 1.5, 3 dp is 4.5 and becomes 5 px.
    return Math.round(DENSITY_SCALE * dipValue);
  }
  
  public static int multiplyClamped(float value, float factor)
  {
    float product = value * factor;
    return Math.round(Math.min(Math.max(product, Float.NEGATIVE_INFINITY), Float.POSITIVE_INFINITY));
  }
}
