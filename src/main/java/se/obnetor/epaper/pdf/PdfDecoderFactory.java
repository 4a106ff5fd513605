/*
 * Builds a PdfDecoder from a single file, optionally with a password, from a stream or byte array
 * with a password, or from a list of files.
 */
package se.obnetor.epaper.pdf;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public interface PdfDecoderFactory {
    PdfDecoder create(File file, Context context);

    PdfDecoder create(File file, String password, Context context);

    PdfDecoder create(InputStream inputStream, String password, Context context);

    PdfDecoder create(List<File> files, Context context);

    PdfDecoder create(byte[] data, String password, Context context);
}
