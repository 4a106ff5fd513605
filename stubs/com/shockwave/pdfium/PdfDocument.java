// Stand-in for pdfium-android's PdfDocument (an AAR of native libraries that can't load on this
// JVM): it holds the document that PdfiumCore's stand-in opened with Apache PDFBox.
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {
    final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }
}
