/*
 * Robolectric tests that launch MainActivity in three setups and then read its state label and
 * device ID label: with the real provider, with that provider unregistered, and with a provider
 * that returns a chosen cursor or throws. Each launch runs the lookup, so the labels are checked
 * straight after it.
 */
package com.garrolor.appserver

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.view.View
import com.garrolor.appserver.dis.DisContract
import com.garrolor.appserver.dis.DisCursor
import com.garrolor.appserver.dis.DisProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * setup() takes the activity through create, start and resume before returning it.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun showsTheDeviceIdFromTheProviderAndLooksItUpAgainOnClick() {
        val activity = launch()
        assertEquals(activity.getString(R.string.dis_state_current), activity.labelState.text.toString())
        val id = activity.labelDeviceID.text.toString()
        assertTrue(id, id.matches(Regex("D-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}")))
        assertEquals(View.VISIBLE, activity.labelDeviceID.visibility)

        // The ID label is cleared before each click, so the assertion shows that the click filled
        // it again rather than leaving old text.
        for (label in listOf(activity.labelState, activity.labelDeviceID)) {
            activity.labelDeviceID.text = ""
            label.performClick()
            assertEquals(id, activity.labelDeviceID.text.toString())
        }
    }

    @Test
    fun showsServiceNotAvailableWithoutAProvider() {
        val app = RuntimeEnvironment.getApplication()
        // With the provider unregistered, the resolver finds nothing for the authority, and the
        // activity is expected to show service not available.
        shadowOf(app.packageManager).removeProvider(ComponentName(app, DisProvider::class.java))
        val activity = launch()
        assertEquals(activity.getString(R.string.dis_state_serviceNotAvailable), activity.labelState.text.toString())
        assertEquals(View.GONE, activity.labelDeviceID.visibility)
    }

    /**
     * Ignores the URI and selection and returns whatever the lambda gives, or throws what it
     * throws.
     */
    private class AnsweringProvider(val answer: () -> Cursor) : ContentProvider() {
        override fun onCreate() = true
        override fun query(
            uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?
        ) = answer()
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    @Test
    fun showsWhyAProviderWasRefused() {
        // The record's answer "0" is expected to fail the key check, and the empty cursor gives no
        // records. A throwing provider puts its own message in the state label.
        val cases = mapOf<() -> Cursor, (MainActivity) -> String>(
            { DisCursor(listOf(DisCursor.Record("D-0000-0000-0000", "0"))) } to { it.getString(R.string.dis_state_wrongAnswer) },
            { DisCursor(emptyList()) } to { it.getString(R.string.dis_state_noRecords) },
            { throw IllegalStateException("provider broke") } to { "provider broke" },
        )
        for ((answer, expected) in cases) {
            // Registered again before each launch so that this case's provider answers the
            // authority.
            ShadowContentResolver.registerProviderInternal(DisContract.AUTHORITY, AnsweringProvider(answer))
            val activity = launch()
            assertEquals(expected(activity), activity.labelState.text.toString())
            assertEquals(View.GONE, activity.labelDeviceID.visibility)
        }
    }
}
