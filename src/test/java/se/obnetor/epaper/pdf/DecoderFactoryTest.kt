/*
 * Tests DecoderFactory under Robolectric on PDFs written by PDFBox into a temporary folder. An
 * encrypted page must open through each single-file source. A wrong password or a non-PDF must
 * give a decoder that reports 0 by 0 instead of throwing. decodePage is checked pixel by pixel
 * against a known rectangle.
 */
package se.obnetor.epaper.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import java.io.File
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DecoderFactoryTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()
    private val factory = DecoderFactory()

    /** One 600x800 pt page with a red rectangle from (100, 200) to (300, 300) pt, from the top left. */
    private fun pdf(name: String, password: String? = null): File = folder.newFile(name).also { file ->
        PDDocument().use { document ->
            val page = PDPage(PDRectangle(600f, 800f))
            document.addPage(page)
            PDPageContentStream(document, page).use {
                it.setNonStrokingColor(java.awt.Color.RED)
                // PDF space starts at the bottom left, so y 500 to 600 on an 800 pt page is 200 to
                // 300 from the top.
                it.addRect(100f, 500f, 200f, 100f)
                it.fill()
            }
            // The second argument is the user password needed to open the file; the owner password
            // differs from it.
            password?.let { document.protect(StandardProtectionPolicy("owner", it, AccessPermission())) }
            document.save(file)
        }
    }

    private val PdfDecoder.size get() = contentWidth to contentHeight

    @Test
    fun opensProtectedPdfFromEachSourceAndReportsNoSizeWhenItCannot() {
        // The user password equals the file name without its extension, so the create call without
        // a password is expected to open it too.
        val file = pdf("a1b2.pdf", password = "a1b2")
        val opened = listOf(factory.create(file, context), factory.create(file, "a1b2", context),
                factory.create(file.inputStream(), "a1b2", context), factory.create(file.readBytes(), "a1b2", context))
        val failed = listOf(factory.create(file, "wrong", context),
                factory.create(folder.newFile("text.pdf").apply { writeText("no PDF") }, context))

        opened.forEach { assertEquals(600 to 800, it.size) }
        failed.forEach { assertEquals(0 to 0, it.size) }
        (opened + failed).forEach { it.onDestroy() }
    }

    @Test
    fun decodePageRendersTheRegionAtTheScale() {
        val decoder = factory.create(pdf("page.pdf"), context)
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)

        // Scale 2 maps the 200 by 200 pt region onto the 400 by 400 bitmap: pixel (150, 200) is
        // point (125, 250), inside the rectangle, while (50, 50) is (75, 175) and (150, 350) is
        // (125, 325), both outside it.
        decoder.decodePage(bitmap, RectF(50f, 150f, 250f, 350f), 2f)

        assertEquals(Color.RED, bitmap.getPixel(150, 200))
        assertEquals(Color.WHITE, bitmap.getPixel(50, 50))
        assertEquals(Color.WHITE, bitmap.getPixel(150, 350))
        decoder.onDestroy()
    }
}
