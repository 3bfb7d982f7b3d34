package net.cyrora.youthdevplayerlib.exoplayer.vpaidadsmanager;

import android.content.Context;
import android.util.AttributeSet;

import com.lorlevex.vpaid.LorleVexBannerView;

/**
 * Adds no behaviour to LorleVexBannerView; the three constructors cover creation from code and from
 * XML.
 */
public class CyroRaVpaidLayout extends LorleVexBannerView {
  public CyroRaVpaidLayout(Context context) {
    super(context);
  }

  public CyroRaVpaidLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CyroRaVpaidLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
