/*
 * Sizes media cells from the screen's shorter side. init stores the smaller of the real display's
 * width and height, and getWidth divides that, less a fixed margin, among the columns. Before
 * init, _max_width is 0, so getWidth returns 0. getScale and mult are plain ratio helpers.
 */
package com.evdario.soline.twitter.utility;

import android.app.Application;
import android.graphics.Point;

import com.evdario.soline.common.utility.UtilityDisplay;

public class UtilityMedia1 {

  private static final int MARGIN     = UtilityDisplay.pixel(8);

  private static int _max_width;
  //--------------------------------------------------------------------------
  public static final void init(Application app) {
    final Point size = UtilityDisplay.getRealSize(app);
    _max_width = size.x < size.y ? size.x : size.y;
  }
  //--------------------------------------------------------------------------
  public static final int getWidth(int column) {
    int rtn = 0;
    if (column > 0) {
      final int width = _max_width - MARGIN;
      // For example, a short side of 1080 with a margin of 16 pixels gives 1064 / 3 = 354 for
      // three columns; zero or negative columns give 0.
      rtn = width / column;
    }
    // Clamps to 0 when the margin exceeds the stored width, as it does before init.
    if (rtn < 0) {rtn = 0;}
    return rtn;
  }

  public static final float getScale(float from, float to) {
    final float rtn = to / from;
    return rtn;
  }

  public static final int mult(float from, float to) {
    final int rtn = (int)(from * to);
    return rtn;
  }

}
