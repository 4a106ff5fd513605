/*
 * Wraps a Pdfium document and exposes only its first page. Every constructor opens the document
 * from its source, opens page 0 and stores that page's width and height in points, which
 * getContentWidth, getContentHeight and decodePage then use. If the document can't be opened, the
 * IOException is logged, the document stays null and both sizes stay 0. onDestroy closes the
 * document, so calls that need it must come before that.
 */
package se.obnetor.epaper.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import timber.log.Timber;

public class PdfiumDecoder implements PdfDecoder {
    /**
     * Page index 0 is the only page this class opens, measures or renders.
     */
    private static final int FIRST_PAGE = 0;
    private final PdfiumCore core;
    /**
     * Null when opening failed; onDestroy checks for that before closing.
     */
    private PdfDocument document;
    /**
     * Size of the first page in PDF points, as Pdfium reports it, or 0 if opening failed.
     */
    private int pageHeight;
    private int pageWidth;

    public PdfiumDecoder(byte[] data, String password, Context context) {
        this.core = new PdfiumCore(context);
        try {
            this.document = this.core.newDocument(data, password);
            // Page 0 is opened once here, so the size queries below and every later render in
            // decodePage can use it.
            this.core.openPage(this.document, FIRST_PAGE);
            this.pageWidth = this.core.getPageWidthPoint(this.document, FIRST_PAGE);
            this.pageHeight = this.core.getPageHeightPoint(this.document, FIRST_PAGE);
        } catch (IOException e) {
            Timber.e(e, "Failed to open PDF document!");
        }
    }

    @Override
    public Bitmap decodePage(Bitmap bitmap, RectF region, float scale) {
        // The full page is rendered at the scale, e.g. 600 points at scale 2.0 gives 1200 px; the
        // negative region offsets shift it so only that region lands in the bitmap.
        int width = (int) (this.pageWidth * scale);
        int height = (int) (this.pageHeight * scale);
        // For example, region.left 100 at scale 2.0 places the page at x = -200, so page pixel 200
        // lands in bitmap column 0; the bitmap's own size limits what is drawn.
        this.core.renderPageBitmap(this.document, bitmap, FIRST_PAGE, -((int) (region.left * scale)), -((int) (region.top * scale)), width, height);
        return bitmap;
    }

    @Override
    public int getContentWidth() {
        // In points, not pixels; decodePage multiplies it by the scale.
        return this.pageWidth;
    }

    @Override
    public void onDestroy() {
        // No document exists when the constructor failed, so there is nothing to close.
        if (this.document != null) {
            this.core.closeDocument(this.document);
        }
    }

    @Override
    public void print() {
    }

    @Override
    public boolean save(File file) {
        return false;
    }

    public PdfiumDecoder(File file, Context context) {
        this.core = new PdfiumCore(context);
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            // The password is looked up from the file name through PdfFileUtil rather than given
            // by the caller.
            this.document = this.core.newDocument(fd, PdfFileUtil.getPasswordForPdf(file.getName()));
            this.core.openPage(this.document, FIRST_PAGE);
            this.pageWidth = this.core.getPageWidthPoint(this.document, FIRST_PAGE);
            this.pageHeight = this.core.getPageHeightPoint(this.document, FIRST_PAGE);
        } catch (IOException e) {
            Timber.e(e, "Failed to open PDF document!");
            // No document took the descriptor, so onDestroy can't release it.
            IOUtils.closeQuietly(fd);
        }
    }

    public PdfiumDecoder(InputStream inputStream, String password, Context context) {
        this.core = new PdfiumCore(context);
        try {
            // The whole stream is read into memory first, because the document is built from a
            // byte array; this constructor does not close the stream.
            this.document = this.core.newDocument(IOUtils.toByteArray(inputStream), password);
            this.core.openPage(this.document, FIRST_PAGE);
            this.pageWidth = this.core.getPageWidthPoint(this.document, FIRST_PAGE);
            this.pageHeight = this.core.getPageHeightPoint(this.document, FIRST_PAGE);
        } catch (IOException e) {
            Timber.e(e, "Failed to open PDF document!");
        }
    }

    public PdfiumDecoder(File file, String password, Context context) {
        this.core = new PdfiumCore(context);
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            // On success the descriptor stays open for the document and is not closed here.
            this.document = this.core.newDocument(fd, password);
            this.core.openPage(this.document, FIRST_PAGE);
            this.pageWidth = this.core.getPageWidthPoint(this.document, FIRST_PAGE);
            this.pageHeight = this.core.getPageHeightPoint(this.document, FIRST_PAGE);
        } catch (IOException e) {
            Timber.e(e, "Failed to open PDF document!");
            // No document took the descriptor, so onDestroy can't release it.
            IOUtils.closeQuietly(fd);
        }
    }

    @Override
    public int getContentHeight() {
        // In points, like the width.
        return this.pageHeight;
    }
}
