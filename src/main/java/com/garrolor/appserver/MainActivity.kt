/*
 * Shows the result of DisRetrieve.execute in two labels. On success the state label gets a fixed
 * message and the id label shows the device id; otherwise the state label gets a message chosen by
 * error code. The lookup runs once after creation and again whenever either label is tapped.
 */
package com.garrolor.appserver

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garrolor.appserver.dis.DisRetrieve
import com.garrolor.appserver.dis.DisRetrieve.ErrorCode

class MainActivity : AppCompatActivity() {

    /**
     * Looked up on first access, which happens only after setContentView has run in onCreate.
     */
    val labelState by lazy { findViewById<TextView>(R.id.labelState) }
    val labelDeviceID by lazy { findViewById<TextView>(R.id.labelDeviceID) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        labelState.setOnClickListener {
            retrieveDeviceId()
        }
        labelDeviceID.setOnClickListener {
            retrieveDeviceId()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs the first lookup after onCreate has attached the layout and the click listeners.
        retrieveDeviceId()
    }

    fun retrieveDeviceId() {
        // Clears and hides the id before the call, so a failed retry does not leave the previous
        // id on screen.
        labelDeviceID.text = ""
        labelDeviceID.visibility = View.GONE

        val r = DisRetrieve.execute(this)
        if (r.success) {
            labelState.text = getString(R.string.dis_state_current)
            labelDeviceID.text = r.deviceId
            labelDeviceID.visibility = View.VISIBLE
        } else {
            // This when has no else, so a new ErrorCode value will not compile until it gets a
            // branch here.
            labelState.text = when (r.errorCode) {
                ErrorCode.UNHANDLED_EXCEPTION -> r.unhandledMessage
                ErrorCode.SERVICE_NOT_AVAILABLE -> getString(R.string.dis_state_serviceNotAvailable)
                ErrorCode.WRONG_ANSWER -> getString(R.string.dis_state_wrongAnswer)
                ErrorCode.NO_RECORDS -> getString(R.string.dis_state_noRecords)
            }
        }
    }
}
