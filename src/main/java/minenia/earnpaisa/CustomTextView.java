/*
 * A TextView for layout XML whose constructor loads its typeface from the Arvo-Regular.ttf asset,
 * creating a new Typeface for every instance.
 */
package minenia.earnpaisa;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "Arvo-Regular.ttf"));
    }
}
