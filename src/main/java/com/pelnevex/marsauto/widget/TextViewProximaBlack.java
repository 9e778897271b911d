/*
 * A TextView that always uses the ProximaNova-Black font from the app assets. Every constructor
 * calls init after super, so the typeface is set however the view is created.
 */
package com.pelnevex.marsauto.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewProximaBlack extends TextView {

    public TextViewProximaBlack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewProximaBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewProximaBlack(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Loads the font file again for each view instance.
        Typeface tfBlackProximaNova = Typeface.createFromAsset(
                getContext().getAssets(), "ProximaNova-Black.ttf");
        this.setTypeface(tfBlackProximaNova);
    }

}
