// Stand-in for android.support.v7.widget.CardView (Android support library v7 cardview): a frame
// that holds a card's content; here a plain platform FrameLayout.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    /**
     * Card attributes in attrs, such as cardCornerRadius, are ignored here, unlike the real
     * CardView, which draws its rounded corners and shadow from them.
     */
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
