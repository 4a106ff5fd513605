package se.obnetor.epaper.pdf;

public final class PdfFileUtil {
    private PdfFileUtil() {
    }

    /**
     * The password of a downloaded PDF is its file name without the extension.
     */
    public static String getPasswordForPdf(String fileName) {
        // lastIndexOf keeps earlier dots, so "a.b.pdf" gives "a.b". A name without a dot is
        // returned whole.
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }
}
