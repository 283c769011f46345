/*
 * Robolectric tests that build the app's custom widgets in code and check their inflated child
 * views, measured sizes and listener calls. Attributes go through a built AttributeSet, so each
 * constructor reads them as it would from a layout tag. All widgets share one context themed with
 * the app style. The one widget whose update is posted is first placed in a window by attached,
 * and the test then idles the main looper so the posted work runs before the checks. Measurement
 * tests call measure directly with hand-built MeasureSpecs rather than running a full layout pass.
 */
package com.jalvenor.melchemistry.ui.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.View.MeasureSpec
import android.view.ContextThemeWrapper
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.android.material.textfield.TextInputLayout
import com.jalvenor.melchemistry.R
import com.jalvenor.melchemistry.ui.widget.aspect.AspectLayout
import com.jalvenor.melchemistry.ui.widget.buttons.AlphaButton
import com.jalvenor.melchemistry.ui.widget.edit.EditTextWidget
import com.jalvenor.melchemistry.ui.widget.rounded.RoundedFrameLayout
import com.jalvenor.melchemistry.ui.widget.text.DynamicTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The widgets inflate their own layouts and apply the attributes of the tags that create them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WidgetsTest {

    /**
     * Wrapping the application in the app theme lets inflated views resolve theme attributes;
     * Material views such as TextInputLayout need a Material or AppCompat theme to be built.
     */
    private val context: Context =
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    /** Posted updates of a view run only once it is attached to a window. */
    private fun <T : View> attached(view: T): T = view.also {
        // setup() drives a new activity through create, start, resume and visible, so setting the
        // view as its content attaches it to a window; only the view is returned, and the activity
        // is not kept.
        Robolectric.buildActivity(android.app.Activity::class.java).setup().get().setContentView(it)
    }

    /**
     * Each pair is an attribute id and its string value as it would appear in XML; an empty call
     * gives a set with no attributes.
     */
    private fun attrs(vararg pairs: Pair<Int, String>) = Robolectric.buildAttributeSet().apply {
        pairs.forEach { (attr, value) -> addAttribute(attr, value) }
    }.build()

    @Test
    fun aspectLayoutTakesItsHeightFromTheWidth() {
        // With the width fixed and a 16:9 aspect, the height follows the width: 320 * 9 / 16 =
        // 180, even though the height spec is UNSPECIFIED.
        val layout = AspectLayout(context, attrs(R.attr.aspect to "aspect16x9", R.attr.fixedSide to "width"))
        layout.measure(
            MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        assertEquals(180, layout.measuredHeight)

        // The new aspect takes effect on the next measure; with 1:1 the same 320 width gives a
        // height of 320.
        layout.setAspect(com.jalvenor.melchemistry.ui.widget.aspect.Aspect.Aspect1x1)
        layout.measure(
            MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        assertEquals(320, layout.measuredHeight)
    }

    @Test
    fun editTextMaskFormatsTheFieldAndReportsTheExtractedValue() {
        // The mask holds two bracketed groups of two digits; as the checks below show, the typed
        // digits fill the groups and the widget inserts the slash between them.
        val widget = EditTextWidget(context, attrs(R.attr.editFormat to "mask", R.attr.editMask to "[00]/[00]"))
        val reported = mutableListOf<String>()
        widget.addOnChangeListener { reported.add(it) }

        // The text is set on the inner EditText, not through the widget, so formatting and
        // reporting must follow the field's own changes.
        widget.findViewById<EditText>(R.id.vEdit).setText("1234")

        assertEquals("12/34", widget.findViewById<EditText>(R.id.vEdit).text.toString())
        // The widget's text is the value extracted from the mask, the digits without the slash,
        // while the field shows the formatted form.
        assertEquals("1234", widget.text)
        // Exactly one report arrives, and it holds the extracted value, even though the field's
        // text changes from 1234 to 12/34.
        assertEquals(listOf("1234"), reported)
    }

    @Test
    fun editTextErrorShowsOnlyWhenNotBlank() {
        // attached is needed because the error is applied through a posted update; the hint
        // attribute is already on the TextInputLayout without any idling.
        val widget = attached(EditTextWidget(context, attrs(R.attr.hint to "Email")))
        val layout = widget.findViewById<TextInputLayout>(R.id.vEditLayout)
        assertEquals("Email", layout.hint)

        widget.setError("Wrong email")
        // Runs the tasks pending on the main looper so the error update is applied before the
        // checks.
        ShadowLooper.idleMainLooper()
        assertTrue(layout.isErrorEnabled)
        assertEquals("Wrong email", layout.error)

        // A blank string, here a single space, counts as no error. Assigning the property goes
        // through the same setter as setError.
        widget.error = " "
        ShadowLooper.idleMainLooper()
        assertFalse(layout.isErrorEnabled)
    }

    @Test
    fun editTextEndButtonClearReportsClicks() {
        // With endButton set to clear, the end button vButton is shown, and each click on it calls
        // the registered listener once.
        val widget = EditTextWidget(context, attrs(R.attr.endButton to "clear"))
        var clicks = 0
        widget.setOnEndButtonClickedListener { clicks++ }

        val button = widget.findViewById<View>(R.id.vButton)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun switchWidgetShowsItsAttributesAndTogglesOnRowClick() {
        // No icon attribute is given, which leaves vIcon GONE. showDelimiter false makes the
        // delimiter INVISIBLE, so it keeps its space, rather than GONE.
        val widget = SwitchWidget(
            context,
            attrs(R.attr.title to "Sound", R.attr.description to "Plays a sound", R.attr.showDelimiter to "false")
        )
        assertEquals("Sound", widget.findViewById<TextView>(R.id.vTextLabel).text.toString())
        assertEquals("Plays a sound", widget.findViewById<TextView>(R.id.vDescriptionLabel).text.toString())
        assertEquals(View.GONE, widget.findViewById<ImageView>(R.id.vIcon).visibility)
        assertEquals(View.INVISIBLE, widget.findViewById<View>(R.id.vDelimiter).visibility)

        val changes = mutableListOf<Boolean>()
        widget.listener = { changes.add(it) }
        // Clicking the whole row, not the switch itself, flips the state from unchecked to checked
        // and calls listener once with true.
        widget.findViewById<View>(R.id.vItemRoot).performClick()

        assertTrue(widget.isChecked)
        assertEquals(listOf(true), changes)
    }

    @Test
    fun bottomTabWidgetCheckedAttributeReachesTheDrawableState() {
        // The drawable reference is resolved from the app resources. checked true must add
        // state_checked to the widget's own drawable state, where state lists can match it.
        val widget = BottomTabWidget(
            context,
            attrs(R.attr.title to "News", R.attr.image to "@drawable/ic_camera", R.attr.checked to "true")
        )
        assertEquals("News", widget.findViewById<TextView>(R.id.vTitleLabel).text.toString())
        assertTrue(widget.drawableState.contains(android.R.attr.state_checked))
        // The badge starts hidden when no badge attribute is given.
        assertEquals(View.GONE, widget.findViewById<View>(R.id.vBadge).visibility)

        // Without an image attribute the image view has no drawable at all.
        val noImage = BottomTabWidget(context, attrs(R.attr.title to "Empty"))
        assertNull(noImage.findViewById<ImageView>(R.id.vImage).drawable)
    }

    @Test
    fun alphaButtonAndRoundedLayoutReadTheirAttributes() {
        // The alpha follows the enabled state: alphaNormal 0.8 while enabled, then alphaDisabled
        // 0.2 once the button is disabled.
        val button = AlphaButton(context, attrs(R.attr.alphaNormal to "0.8", R.attr.alphaDisabled to "0.2"))
        assertEquals(0.8f, button.alpha)
        button.isEnabled = false
        assertEquals(0.2f, button.alpha)

        // 8px converts to 8 pixels whatever the screen density, and the side value top maps to
        // Side.Top.
        val rounded = RoundedFrameLayout(context, attrs(R.attr.cornerRadius to "8px", R.attr.side to "top"))
        assertEquals(8f, rounded.cornerRadius)
        assertEquals(RoundedFrameLayout.Side.Top, rounded.side)
    }

    @Test
    fun emptyViewShowsTheButtonActionOnly() {
        val view = EmptyView(context, attrs())
        var tapped = false
        // With a null first argument the image view stays GONE. With a Button action only
        // vEmptyButton carries it: vSupportButton stays GONE, and a click on vEmptyButton runs the
        // lambda.
        view.update(null, "Title", "Text", EmptyView.Action.Button("Retry") { tapped = true }, EmptyView.Gravity.Center)

        assertEquals(View.GONE, view.findViewById<View>(R.id.vEmptyImage).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.vSupportButton).visibility)
        view.findViewById<View>(R.id.vEmptyButton).performClick()
        assertTrue(tapped)
    }

    @Test
    fun dynamicTextGetsItsLineSpacingBackWhenTheTextFitsAgain() {
        // Line spacing starts at 8 extra pixels with multiplier 1, and isMinimizeIfNeed is on for
        // the fitting checks below.
        val text = DynamicTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(200, 20)
            isMinimizeIfNeed = true
            setLineSpacing(8f, 1f)
        }
        val exactly = { size: Int -> MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) }
        text.text = "1\n2\n3\n4\n5\n6\n7\n8"
        // Eight lines do not fit a 20 pixel height, so measuring drops the extra spacing to 0.
        text.measure(exactly(200), exactly(20))
        assertEquals(0f, text.lineSpacingExtra)

        // One line fits a 200 pixel height, so measuring again restores the 8 pixel spacing rather
        // than leaving it at 0.
        text.text = "1"
        text.measure(exactly(200), exactly(200))
        assertEquals(8f, text.lineSpacingExtra)
    }

    @Test
    fun lineBreakLayoutMeasuresUnderAnUnspecifiedWidthAndAgainForANewFill() {
        // Measured UNSPECIFIED, plain Views report their minimum sizes: 100x50 and 120x60.
        val layout = LineBreakLayout(context)
        listOf(100, 120).forEach { width ->
            layout.addView(View(context).apply { minimumWidth = width; minimumHeight = width / 2 })
        }
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        // With an UNSPECIFIED width nothing forces a break, so both children share one line: width
        // 100 + 120 = 220 and height max(50, 60) = 60.
        layout.measure(unspecified, unspecified)
        assertEquals(220, layout.measuredWidth)
        assertEquals(60, layout.measuredHeight)

        layout.layout(0, 0, 220, 60)
        // After a completed layout, setting positionToFill is expected to request a new layout.
        layout.positionToFill = 1
        assertTrue(layout.isLayoutRequested)
    }
}
