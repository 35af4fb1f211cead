package app.text.span;

import static org.junit.Assert.*;

import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.text.*;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpansTest {

    /** 30 px wide; notes where the canvas was moved to when drawn. */
    private static class Spot extends ColorDrawable {
        float y;

        Spot(int height) {
            setBounds(0, 0, 30, height);
        }

        @Override
        public void draw(Canvas canvas) {
            float[] values = new float[9];
            canvas.getMatrix().getValues(values);
            y = values[5];
        }
    }

    @Test
    public void imageSpanWidensTheLineToATallImageAndCentresIt() {
        Paint paint = new Paint();
        paint.setTextSize(20);
        Paint.FontMetrics font = paint.getFontMetrics();
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        Spot tall = new Spot(100);
        CenteredImageSpan span = new CenteredImageSpan(tall);
        assertEquals(30, span.getSize(paint, "x", 0, 1, fm));
        float fontHeight = font.bottom - font.top;
        assertEquals(-(int) (50 + fontHeight / 4 + 0.5F), fm.ascent);
        assertEquals((int) (50 - fontHeight / 4 + 0.5F), fm.descent);
        Spot small = new Spot(4);
        new CenteredImageSpan(small).getSize(paint, "x", 0, 1, fm);
        assertEquals((int) (font.ascent + 0.5F), fm.ascent);
        assertEquals((int) (font.descent + 0.5F), fm.descent);

        Canvas canvas = new Canvas(Bitmap.createBitmap(50, 300, Bitmap.Config.ARGB_8888));
        span.draw(canvas, "x", 0, 1, 0, 10, 40, 50, paint);
        assertEquals(10 + (40 - 100) / 2, tall.y, 0.01);
        new CenteredImageSpan(small).draw(canvas, "x", 0, 1, 0, 100, 180, 200, paint);
        assertEquals(100 + (180 - 100 + font.ascent) + (font.descent - font.ascent - 4) / 2, small.y, 0.01);
    }

    private static final String WORDS = "word0 word1 word2 word3 word4 word5 word6 word7 word8 word9 ".repeat(6);

    private static TextLayoutBuilder builder(String text, int width) {
        return new TextLayoutBuilder().setText(text).setTextSize(20).setWidth(width).setMaxLines(2);
    }

    @Test
    public void layoutPastMaxLinesIsCutAndEndsWithTheColouredEndText() {
        Layout cut = builder(WORDS, 200).build();
        assertEquals(2, cut.getLineCount());
        assertTrue(cut.getText().length() < WORDS.length());

        // width 180: the cut falls after a space (at most widths the end text wraps)
        Layout ended = builder(WORDS, 180).setHasEnd(true).setEndText("..more").setEllipsizeColor(0xFFFF0000).build();
        Spanned text = (Spanned) ended.getText();
        assertEquals(2, ended.getLineCount());
        assertTrue(text.toString().endsWith("..more"));
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(text.length() - 6, text.getSpanStart(spans[0]));
        assertEquals(0xFFFF0000, spans[0].getForegroundColor());

        assertEquals("two words", builder("two words", 200).setHasEnd(true).setEndText("..more").build().getText().toString());
    }
}
