/*
 * Saves a PNG capture of a dialog's window to a file and then asks the media scanner to index it.
 * shoot creates any missing parent directories and opens the output stream. takeScreenShot renders
 * the decor view's drawing cache and crops the status-bar band off the top.
 */
package com.renraVex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShot {

    /**
     * The dialog must already be showing, because the capture reads the size of its decor view.
     */
    public static void shoot(Context context, Dialog activity, File filePath) {

        if (filePath == null) return;

        // FileOutputStream throws FileNotFoundException when the parent directory is missing, so
        // the directories are created first.
        if (!filePath.getParentFile().exists())
            filePath.getParentFile().mkdirs();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);

            if (null != fos) {
                Bitmap bitmap = ScreenShot.takeScreenShot(activity);

                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                    // The scan broadcast is sent only after a bitmap was actually written.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath.getAbsolutePath())));
                }
            }
        } catch (FileNotFoundException e) {
            // An open failure is only printed, so no image and no broadcast are produced.
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    // The finally block runs even when no bitmap was produced, which leaves an
                    // empty file at the path.
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Bitmap takeScreenShot(Dialog activity) {
        // 获取屏幕
        View dView =  activity.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = dView.getDrawingCache();
        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is used as the status bar height. For example, a 1080x1920
        // decor view with top 72 is cropped to 1080x1848, starting at y=72.
        int statusBarHeight = frame.top;
        Bitmap bitmap = null;

        int width = activity.getWindow().getDecorView().getWidth();
        int height = activity.getWindow().getDecorView().getHeight();

        if (width > 0 && (height - statusBarHeight) > 0) {
            bitmap = Bitmap.createBitmap(bmp, 0, statusBarHeight, width,  height - statusBarHeight);
            dView.destroyDrawingCache();
        } else if (bmp.getWidth() > 1) {
            bitmap = Bitmap.createBitmap(bmp, 0, statusBarHeight, bmp.getWidth() - 1,  bmp.getHeight() - statusBarHeight - 1);
            dView.destroyDrawingCache();
        }

        // Returns null when neither branch applies, and shoot then skips writing and scanning.
        return bitmap;
    }
}
