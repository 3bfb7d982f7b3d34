/*
 * Callback receiving a single string result through its work method.
 */
package vn.telnonor.android.video;

public interface SimpleCallBack {
  void work(String result);
}
