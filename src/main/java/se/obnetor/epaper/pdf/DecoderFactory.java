package se.obnetor.epaper.pdf;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Every create method except the file-list one returns a PdfiumDecoder.
 */
public class DecoderFactory implements PdfDecoderFactory {
    /**
     * Both static hooks do nothing, and isInitialized always returns true, so callers need no
     * setup order.
     */
    public static void clearCaches(Context context, boolean z) {
    }

    public static void initialize(Context context, String str) {
    }

    @Override // se.obnetor.epaper.pdf.PdfDecoderFactory
    public PdfDecoder create(File file, Context context) {
        return new PdfiumDecoder(file, context);
    }

    @Override // se.obnetor.epaper.pdf.PdfDecoderFactory
    public PdfDecoder create(File file, String str, Context context) {
        return new PdfiumDecoder(file, str, context);
    }

    @Override // se.obnetor.epaper.pdf.PdfDecoderFactory
    public PdfDecoder create(InputStream inputStream, String str, Context context) {
        return new PdfiumDecoder(inputStream, str, context);
    }

    /**
     * Multi-file input is not handled and always yields null; callers must check the result.
     */
    @Override // se.obnetor.epaper.pdf.PdfDecoderFactory
    public PdfDecoder create(List<File> list, Context context) {
        return null;
    }

    @Override // se.obnetor.epaper.pdf.PdfDecoderFactory
    public PdfDecoder create(byte[] bArr, String str, Context context) {
        return new PdfiumDecoder(bArr, str, context);
    }

    public static boolean isInitialized() {
        return true;
    }
}
