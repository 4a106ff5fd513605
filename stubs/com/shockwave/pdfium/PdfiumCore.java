// Stand-in for pdfium-android's PdfiumCore (an AAR of native libraries that can't load on this
// JVM): only the members PdfiumDecoder calls, handing the work to Apache PDFBox.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public class PdfiumCore {

    /**
     * This stub ignores the context, while pdfium-android reads the screen density from it.
     */
    public PdfiumCore(Context context) {
    }

    /** Throws IOException for a wrong password or data that is no PDF. */
    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        return new PdfDocument(Loader.loadPDF(data, password == null ? "" : password));
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            return newDocument(in.readAllBytes(), password);
        }
    }

    /** Throws IndexOutOfBoundsException for a page the document doesn't have. */
    public long openPage(PdfDocument doc, int pageIndex) {
        doc.document.getPage(pageIndex);
        // This stub returns the page index, while pdfium-android returns a native page pointer.
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        return (int) doc.document.getPage(index).getCropBox().getWidth();
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return (int) doc.document.getPage(index).getCropBox().getHeight();
    }

    /**
     * Draws the page scaled to sizeX x sizeY with its top left corner at (startX, startY) of the
     * bitmap, on a white ground.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int sizeX, int sizeY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        PDRectangle box = doc.document.getPage(pageIndex).getCropBox();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        try {
            // PDFBox clears the page with the background colour too.
            graphics.setBackground(Color.WHITE);
            graphics.clearRect(0, 0, width, height);
            graphics.translate(startX, startY);
            new PDFRenderer(doc.document).renderPageToGraphics(pageIndex, graphics,
                    sizeX / box.getWidth(), sizeY / box.getHeight());
        } catch (IOException e) {
            throw new IllegalStateException("Failed to render page " + pageIndex, e);
        } finally {
            graphics.dispose();
        }
        bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException ignored) {
            // Nothing is left to release.
        }
    }
}
