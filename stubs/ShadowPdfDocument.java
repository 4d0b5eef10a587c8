/*
 * Stand-in for the device's PDF engine: Robolectric does not provide android.graphics.pdf.PdfDocument,
 * so under Robolectric (the tests and the start command) this shadow takes its place. Each page
 * keeps the text drawn on its canvas, and writeTo writes a real PDF of those lines in Helvetica.
 * src/test/resources/robolectric.properties registers it.
 */

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private static final Charset WIN_ANSI = Charset.forName("windows-1252");

    /** One page: its size and the lines drawn on it. */
    private static final class PageText {
        final int width;
        final int height;
        final StringBuilder content = new StringBuilder();

        PageText(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** A canvas that records drawText calls as PDF text operations. */
    private static final class TextCanvas extends Canvas {
        private final PageText page;

        TextCanvas(PageText page) {
            this.page = page;
        }

        /**
         * Only this drawText overload is recorded, always in Helvetica whatever the paint's
         * typeface; shapes, bitmaps and other drawText overloads leave nothing in the written PDF,
         * whereas the device engine renders all drawing done on the page canvas.
         */
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            String escaped = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            page.content.append(String.format(Locale.ROOT, "BT /F1 %.1f Tf 1 0 0 1 %.1f %.1f Tm (%s) Tj ET\n",
                    paint.getTextSize(), x, page.height - y, escaped));
        }
    }

    private final List<PageText> pages = new ArrayList<>();
    private PageText current;
    private boolean closed;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        if (closed) throw new IllegalStateException("document is closed!");
        if (current != null) throw new IllegalStateException("current page not finished!");
        current = new PageText(pageInfo.getPageWidth(), pageInfo.getPageHeight());
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new TextCanvas(current)),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // finishPage ignores its page argument and never checks closed, so any call while a page
        // is open finishes the current page; Android's PdfDocument instead throws for a closed
        // document or for a page that is not the current one.
        if (current == null) throw new IllegalStateException("invalid page");
        pages.add(current);
        current = null;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (closed) throw new IllegalStateException("document is closed!");
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) kids.append(4 + 2 * i).append(" 0 R ");
        List<byte[]> objects = new ArrayList<>();
        objects.add(bytes("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(bytes("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>"));
        objects.add(bytes("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"));
        for (int i = 0; i < pages.size(); i++) {
            PageText page = pages.get(i);
            objects.add(bytes("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page.width + " " + page.height
                    + "] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>"));
            // Characters that windows-1252 cannot encode become '?' in the written text.
            byte[] stream = page.content.toString().getBytes(WIN_ANSI);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            write(content, "<< /Length " + stream.length + " >>\nstream\n");
            content.write(stream);
            write(content, "endstream");
            objects.add(content.toByteArray());
        }
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.size());
            write(pdf, (i + 1) + " 0 obj\n");
            pdf.write(objects.get(i));
            write(pdf, "\nendobj\n");
        }
        int xref = pdf.size();
        write(pdf, "xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) write(pdf, String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        write(pdf, "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    @Implementation
    protected void close() {
        closed = true;
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(bytes(text));
    }
}
