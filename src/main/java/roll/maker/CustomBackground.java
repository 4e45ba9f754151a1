/*
 * Extends GradientDrawable. The constructor passes Color.WHITE to y and false to x, and z takes a
 * width and height and returns a CustomBackground.
 */
package roll.maker;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import np.dcc.protect.EntryPoint;

public class CustomBackground extends GradientDrawable {
    static {
        // Runs once at class initialization, so it comes before the constructor and before every
        // native call here.
        EntryPoint.stub(18);
    }

    private native void y(int color);
    private native void x(boolean isDither);

    public CustomBackground() {
        super();
        this.y(Color.WHITE);
        this.x(false);
    }
    
    public native CustomBackground z(int width, int height);
}
