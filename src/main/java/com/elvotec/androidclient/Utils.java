/*
 * Builds a blurred background from the internal file "myImage": it decodes the file, blurs it with
 * BlurBuilder and wraps it in a drawable. Any exception makes it return null.
 */
package com.elvotec.androidclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileInputStream;

public class Utils {
    public static BitmapDrawable getBitmap(Activity activity) {
        // try-with-resources closes the stream on both the success path and the error path.
        try (FileInputStream is = activity.openFileInput("myImage")) {
            Bitmap bmp = BitmapFactory.decodeStream(is);
            bmp = BlurBuilder.blur(activity, bmp);
            return new BitmapDrawable(activity.getResources(), bmp);
        } catch (Exception e) {

        }
        return null;
    }
}
