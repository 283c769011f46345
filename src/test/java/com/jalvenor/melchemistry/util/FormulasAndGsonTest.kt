/*
 * Robolectric tests of two helpers. Formulas.parse turns ^{...} and _{...} markers in a formula
 * into superscript and subscript spans over the remaining text. GsonUtils.gson() writes sealed
 * class values together with their subclass name. GsonUtils.requestGson() fills missing
 * non-nullable fields, or fails when it cannot.
 */
package com.jalvenor.melchemistry.util

import android.text.Spanned
import com.google.gson.JsonParseException
import com.google.gson.annotations.Expose
import com.jalvenor.melchemistry.util.gson.GsonUtils
import com.jalvenor.melchemistry.util.text.Formulas
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FormulasAndGsonTest {

    @Test
    fun formulaMarkersBecomeSpans() {
        // The markers are removed: Cu^{2+}SO_{4} becomes Cu2+SO4. The superscript covers 2+ at
        // indices 2 to 4, and the subscript starts at 6, over the 4.
        val spanned = Formulas.parse("Cu^{2+}SO_{4}")
        assertEquals("Cu2+SO4", spanned.toString())
        // Querying with Any finds spans of every type, so the count of 2 also shows that no other
        // spans are added.
        val spans = spanned.getSpans(0, spanned.length, Any::class.java)
        assertEquals(2, spans.size)
        assertTrue(spans[0] is Formulas.SuperscriptSpan)
        assertEquals(2, spanned.getSpanStart(spans[0]))
        assertEquals(4, spanned.getSpanEnd(spans[0]))
        assertTrue(spans[1] is Formulas.SubscriptSpan)
        assertEquals(6, spanned.getSpanStart(spans[1]))
        // Exclusive-exclusive means text typed at either edge of the span is not taken into it.
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, spanned.getSpanFlags(spans[1]))
    }

    @Test
    fun unclosedGroupScriptsTheRestAndNullIsEmpty() {
        // An unclosed group runs to the end of the text: H_{2 gives H2 with a subscript over the
        // 2.
        val spanned = Formulas.parse("H_{2")
        assertEquals("H2", spanned.toString())
        assertEquals(1, spanned.getSpans(0, 2, Formulas.SubscriptSpan::class.java).size)
        assertEquals("", Formulas.parse(null).toString())
    }

    /**
     * A nested sealed class checks that a subclass two levels down is handled, as well as direct
     * subclasses.
     */
    sealed class Shape {
        data class Circle(val radius: Int) : Shape()
        data class Square(val side: Int) : Shape()
        sealed class Polygon : Shape() {
            data class Triangle(val base: Int) : Polygon()
        }
    }

    data class Drawing(val shape: Shape?)

    @Test
    fun sealedClassesRoundTripWithTheirName() {
        val json = GsonUtils.gson().toJson(Shape.Square(3), Shape::class.java)
        /**
         * The value is wrapped: _sealed_class_name holds the subclass's simple name, and value
         * holds its fields, here side 3.
         */
        assertEquals("{\"_sealed_class_name\":\"Square\",\"value\":{\"side\":3}}", json)
        assertEquals(Shape.Square(3), GsonUtils.gson().fromJson(json, Shape::class.java))
        // A subclass of a nested sealed class, and a null value, come back as written.
        val triangle = GsonUtils.gson().toJson(Shape.Polygon.Triangle(2), Shape::class.java)
        assertEquals(Shape.Polygon.Triangle(2), GsonUtils.gson().fromJson(triangle, Shape::class.java))
        /**
         * A null sealed-typed field must come back as null after the round trip.
         */
        assertEquals(Drawing(null), GsonUtils.gson().fromJson(GsonUtils.gson().toJson(Drawing(null)), Drawing::class.java))
    }

    data class Inner(@Expose val a: String = "x")
    data class Request(@Expose val name: String, @Expose val tags: List<String>, @Expose val inner: Inner)
    /**
     * Strict's Any field has no default, and reading it from an empty object is expected to fail.
     */
    data class Strict(@Expose val value: Any)

    @Test
    fun requestGsonFillsMissingNonNullablesOrFails() {
        /**
         * From an empty object, each missing field is filled: an empty string, an empty list and
         * an Inner with its default a, x.
         */
        val read = GsonUtils.requestGson().fromJson("{}", Request::class.java)
        assertEquals(Request("", emptyList(), Inner("x")), read)
        try {
            GsonUtils.requestGson().fromJson("{}", Strict::class.java)
            // Reached only if parsing succeeds; AssertionError is not a JsonParseException, so it
            // escapes the catch and fails the test.
            throw AssertionError("expected a parse error")
        } catch (expected: JsonParseException) {
        }
    }
}
