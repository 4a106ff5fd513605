/*
 * Draws a PDF region into a given bitmap at a scale, reports content size, prints, saves and is
 * destroyed.
 */
package se.obnetor.epaper.pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.File;

public interface PdfDecoder {
    Bitmap decodePage(Bitmap bitmap, RectF region, float scale);

    int getContentWidth();

    int getContentHeight();

    void onDestroy();

    void print();

    boolean save(File file);
}
