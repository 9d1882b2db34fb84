/*
 * Turns the camera's JPEG bytes into the photo the page receives. The bytes are decoded and scaled
 * to Inspector's width and height, and the current date and time are drawn in yellow at the bottom
 * left when asked. The result is written as a JPEG into the app's external Pictures folder, and
 * the page's function is called with the file path. The host activity finishes whether or not the
 * save succeeded.
 */
package com.brivimex.inspectoralbatros;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves the picture as a JPEG of the size Inspector was given, with the date and time on it when
 * asked, hands its path to the page and closes the camera screen.
 */
public class SimpleCameraHost implements CameraHost {
  private final Context context;

  public SimpleCameraHost(Context context) {
    this.context = context;
  }

  @Override
  public void saveImage(PictureTransaction xact, byte[] image) {
    Inspector inspector = Inspector.activity;
    Bitmap taken = BitmapFactory.decodeByteArray(image, 0, image.length);
    // copy returns a mutable bitmap, which a Canvas needs before it can draw on it.
    Bitmap photo = Bitmap.createScaledBitmap(taken, inspector.width, inspector.height, true)
        .copy(Bitmap.Config.ARGB_8888, true);
    if (inspector.addTimestamp) {
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(Color.YELLOW);
      // For a 480-pixel-high photo the text is 32 px tall, drawn from x 16 with its baseline at y
      // 464.
      paint.setTextSize(photo.getHeight() / 15f);
      String now = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
      new Canvas(photo).drawText(now, photo.getHeight() / 30f, photo.getHeight() * 29 / 30f, paint);
    }
    File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
        "IMG_" + System.currentTimeMillis() + ".jpg");
    try {
      FileOutputStream out = new FileOutputStream(file);
      photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
      out.close();
      // With the function name onPhoto, the page receives onPhoto('<folder>/IMG_<millis>.jpg'); as
      // a single quoted argument.
      inspector.sendJavascript(inspector.getCordovaJSFunction() + "('" + file.getAbsolutePath() + "');");
    } catch (IOException e) {
      Log.e("SimpleCameraHost", "picture not saved", e);
    }
    ((Activity) context).finish();
  }
}
