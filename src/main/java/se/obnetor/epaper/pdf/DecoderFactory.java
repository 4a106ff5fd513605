/*
 * Supplies PdfDecoder instances for the PdfDecoderFactory interface by passing file,
 * password-protected file, stream and byte-array inputs to the matching PdfiumDecoder constructor.
 * That constructor opens the document and reads the first page's size at once, so a decoder comes
 * back ready for size queries and rendering.
 */
package se.obnetor.epaper.pdf;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class DecoderFactory implements PdfDecoderFactory {
    public static void clearCaches(Context context, boolean z) {
    }

    public static void initialize(Context context, String str) {
    }

    @Override
    public PdfDecoder create(File file, Context context) {
        return new PdfiumDecoder(file, context);
    }

    @Override
    public PdfDecoder create(File file, String password, Context context) {
        return new PdfiumDecoder(file, password, context);
    }

    @Override
    public PdfDecoder create(InputStream inputStream, String password, Context context) {
        return new PdfiumDecoder(inputStream, password, context);
    }

    @Override
    public PdfDecoder create(List<File> files, Context context) {
        return null;
    }

    @Override
    public PdfDecoder create(byte[] data, String password, Context context) {
        return new PdfiumDecoder(data, password, context);
    }

    public static boolean isInitialized() {
        return true;
    }
}
