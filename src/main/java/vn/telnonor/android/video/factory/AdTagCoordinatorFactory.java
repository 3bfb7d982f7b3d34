/*
 * Creates one shared factory on the first getInstance call and keeps returning it; every
 * createAdTagCoordinator call builds a new AdTagCoordinator with the given context.
 */
package vn.telnonor.android.video.factory;

import android.content.Context;

import vn.telnonor.android.video.AdTagCoordinator;

public class AdTagCoordinatorFactory {
  private static AdTagCoordinatorFactory instance;

  private AdTagCoordinatorFactory() {
  }

  public static AdTagCoordinatorFactory getInstance() {
    if (instance == null) {
      instance = new AdTagCoordinatorFactory();
    }
    return instance;
  }

  public AdTagCoordinator createAdTagCoordinator(Context context) {
    return new AdTagCoordinator(context);
  }
}
