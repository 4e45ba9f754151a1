/*
 * Checks under Robolectric that CustomBackground.z gives a white drawable of the requested
 * intrinsic size, and that three named classes load.
 */
package roll.maker

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomBackgroundTest {

    @Test
    fun zGivesAWhiteDrawableOfThatSize() {
        val background = CustomBackground().z(120, 48)
        assertEquals(Color.WHITE, background.color!!.defaultColor)
        assertEquals(120, background.intrinsicWidth)
        assertEquals(48, background.intrinsicHeight)
    }

    @Test
    fun theClassesWithHiddenBodiesLoad() {
        for (name in listOf("LogoDialog", "NeutralClickListener", "PositiveClickListener")) {
            // Class.forName also runs each class's static initializer, so an error there fails the
            // test.
            Class.forName("roll.maker.$name")
        }
    }
}
