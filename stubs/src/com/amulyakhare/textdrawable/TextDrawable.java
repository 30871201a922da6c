// Stand-in for com.amulyakhare.textdrawable.TextDrawable (TextDrawable library): a drawable that
// paints a shape (a rectangle, or a circle with round()) in one colour and the given text centred
// on it in white, sized to the drawable's bounds. Built with builder().
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Fills the bounds as an oval or rectangle in the given colour, then draws the text centred in
 * white at half the smaller side; builder() offers only round(), buildRound and build, without the
 * library's beginConfig options or its rect and roundRect shapes.
 */
public class TextDrawable extends Drawable {

    private final String texto;
    private final boolean redondo;
    private final Paint pinturaFundo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaTexto = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String texto, int cor, boolean redondo) {
        this.texto = texto == null ? "" : texto;
        this.redondo = redondo;
        pinturaFundo.setColor(cor);
        pinturaFundo.setStyle(Paint.Style.FILL);
        pinturaTexto.setColor(Color.WHITE);
        pinturaTexto.setTextAlign(Paint.Align.CENTER);
        // Bold is fixed here, whereas the library's default typeface is sans-serif-light and can
        // be changed through its configuration builder.
        pinturaTexto.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        if (redondo)
            canvas.drawOval(new RectF(r), pinturaFundo);
        else
            canvas.drawRect(r, pinturaFundo);
        if (texto.length() == 0)
            return;
        pinturaTexto.setTextSize(Math.min(r.width(), r.height()) / 2f);
        float y = r.exactCenterY() - (pinturaTexto.descent() + pinturaTexto.ascent()) / 2f;
        canvas.drawText(texto, r.exactCenterX(), y, pinturaTexto);
    }

    @Override
    public void setAlpha(int alpha) {
        pinturaFundo.setAlpha(alpha);
        pinturaTexto.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        pinturaFundo.setColorFilter(colorFilter);
        pinturaTexto.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    public interface IShapeBuilder {
        IBuilder round();

        TextDrawable buildRound(String text, int color);
    }

    private static final class Builder implements IShapeBuilder, IBuilder {

        private boolean redondo;

        @Override
        public IBuilder round() {
            redondo = true;
            return this;
        }

        @Override
        public TextDrawable buildRound(String text, int color) {
            round();
            return build(text, color);
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color, redondo);
        }
    }
}
