/*
 * Opens the PDF named by the pdf property, using the password property when it is set. It prints
 * the content size, then writes a bitmap of the upper half at scale 1.
 */
package se.obnetor.epaper.pdf

import android.graphics.Bitmap
import android.graphics.RectF
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * `mvn -B test -Dtest=PdfExample -Dpdf=FILE [-Dpassword=PASSWORD] -Dpng=FILE`: Robolectric stands
 * in for Android; renders the top half of the PDF's page to a PNG.
 */
@RunWith(RobolectricTestRunner::class)
class PdfExample {
    @Test
    fun run() {
        val pdf = File(System.getProperty("pdf"))
        val context = RuntimeEnvironment.getApplication()
        val decoder = System.getProperty("password")?.let { DecoderFactory().create(pdf, it, context) }
                ?: DecoderFactory().create(pdf, context)
        val width = decoder.contentWidth
        val height = decoder.contentHeight
        println("Page size: $width x $height pt")

        // Integer division: a height of 801 gives a 400-row bitmap for a 400.5-unit region.
        val bitmap = Bitmap.createBitmap(width, height / 2, Bitmap.Config.ARGB_8888)
        decoder.decodePage(bitmap, RectF(0f, 0f, width.toFloat(), height / 2f), 1f)
        // PNG is lossless, so the quality value 100 has no effect.
        File(System.getProperty("png")).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote ${System.getProperty("png")}")
        decoder.onDestroy()
    }
}
