/*
 * Hosts the live fragment as the activity's whole content.
 */
package com.qualaro.robin.kotlin.integrations.liveVideo.audienceView

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.robin.kotlin.integrations.liveVideo.audienceView.fragment.AudienceLiveVideoFragment

/** The launcher: shows the live video screen. */
class AudienceLiveVideoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack two of them. commitNow attaches the fragment
        // before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AudienceLiveVideoFragment())
                .commitNow()
        }
    }
}
