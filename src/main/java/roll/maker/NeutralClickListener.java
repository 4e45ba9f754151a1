/*
 * Implements DialogInterface.OnClickListener with a native onClick. It also declares a protected
 * native A taking an item and three static natives that return Object.
 */
package roll.maker;

import android.content.DialogInterface;

import np.dcc.protect.EntryPoint;

public class NeutralClickListener implements android.content.DialogInterface.OnClickListener {
    static {
        EntryPoint.stub(28);
    }

    protected native void A(Object item);

    /**
     * The dialog calls this with itself and the index of the clicked button or item in which.
     */
    @Override
    public native void onClick(DialogInterface dialog, int which);

    public static native Object B();

    public static native Object C();

    public static native Object D();
}
