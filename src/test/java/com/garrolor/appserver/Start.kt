package com.garrolor.appserver

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app in its host: Robolectric launches MainActivity as Android would, and this prints
 * what the screen then shows. Not a test: run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("State: ${activity.labelState.text}")
        println("Device ID: ${activity.labelDeviceID.text}")
    }
}
