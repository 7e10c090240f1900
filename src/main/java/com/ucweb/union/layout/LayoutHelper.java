/*
 * Builds FrameLayout parameters and applies them, or four margins, to views; FULL_SCREEN_PARAMS is
 * a single shared instance that fills the parent with FILL gravity.
 */
package com.ucweb.union.layout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class LayoutHelper
{
  /**
   * One object is shared by every caller, so changing its fields affects each view that uses it.
   */
  public static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS;
  
  static
  {
    FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.FILL);
  }
  
  public static void applyLayoutParams(View view, int width, int height, int gravity)
  {
    view.setLayoutParams(createLayoutParams(width, height, gravity));
  }
  
  /**
   * Margins are read as left, top, right, bottom from indexes 0 to 3, so at least four values are
   * needed, and the view must already hold MarginLayoutParams or the cast throws
   * ClassCastException.
   */
  public static void setMargins(View view, int... margins)
  {
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
    layoutParams.bottomMargin = margins[3];
    layoutParams.rightMargin = margins[2];
    layoutParams.topMargin = margins[1];
    layoutParams.leftMargin = margins[0];
  }
  
  public static FrameLayout.LayoutParams createLayoutParams(int width, int height, int gravity)
  {
    return new FrameLayout.LayoutParams(width, height, gravity);
  }
}
