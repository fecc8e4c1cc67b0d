/*
 * Tests property delegates that keep a fragment's fields in its arguments Bundle, a formatter that
 * fills a template with styled text and keeps its spans, and email validation. Robolectric
 * supplies the Android Bundle and text classes.
 */
package com.vallelix.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FragmentArgumentsAndTextTest {

    /**
     * Has one property per delegate: argument for required values, argumentOrNull for nullable
     * ones, and argumentOrDefault with a fallback.
     */
    class ArgumentsFragment : Fragment() {
        var networkEid: String by argument()
        var unit: TimeUnit by argument()
        var groupEid: String? by argumentOrNull()
        var isAdmin: Boolean by argumentOrDefault(false)
    }

    @Test
    fun fragmentPropertiesLiveInItsArguments() {
        val fragment = ArgumentsFragment()
        assertNull(fragment.groupEid)
        assertFalse(fragment.isAdmin)
        // Reading a required argument before it is set throws IllegalStateException instead of
        // returning a value.
        assertTrue(runCatching { fragment.networkEid }.exceptionOrNull() is IllegalStateException)

        fragment.networkEid = "n1"
        fragment.unit = TimeUnit.SECONDS
        fragment.groupEid = "g1"
        fragment.isAdmin = true
        // A recreated fragment gets the same arguments back.
        val recreated = ArgumentsFragment().apply { arguments = fragment.arguments }
        assertEquals("n1", recreated.networkEid)
        assertEquals(TimeUnit.SECONDS, recreated.unit)
        assertEquals("g1", recreated.groupEid)
        assertTrue(recreated.isAdmin)

        // Setting the nullable property to null removes its key, which is the property's name,
        // instead of storing null.
        recreated.groupEid = null
        assertFalse(recreated.requireArguments().containsKey("groupEid"))
    }

    @Test
    fun formatsStyledArgumentsIntoTheTemplate() {
        val bold = SpannableString("Team").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        // %s takes the bold "Team" and the positional %2$s takes "now".
        val text = SpannableStringFormatter().formatSpannableString("Join %s, %2\$s?", bold, "now")
        assertEquals("Join Team, now?", text.toString())
        val span = text.getSpans(0, text.length, StyleSpan::class.java).single()
        // The span moves with its text: "Join " has 5 characters, so Team covers 5 to 9.
        assertEquals(5, text.getSpanStart(span))
        assertEquals(9, text.getSpanEnd(span))
    }

    @Test
    fun validatesEmailAddresses() {
        assertTrue(ValidationUtils.isValidEmail("jane.doe@example.com"))
        assertFalse(ValidationUtils.isValidEmail("jane.doe@"))
        assertFalse(ValidationUtils.isValidEmail("jane doe@example.com"))
    }
}
