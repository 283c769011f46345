/*
 * Hosts the fullscreen video fragment, locked to landscape on phones. It receives the collection
 * Data and playback State as intent extras and returns the final State as the activity result.
 * Callers build the launch intent with makeIntent and read the returned State with getResult.
 */
package com.jalvenor.melchemistry.ui.experimentdetails.videocollection.fullscreen

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.jalvenor.melchemistry.ui.base.activity.BaseActivity
import com.jalvenor.melchemistry.ui.base.activity.SingleFragmentActivity
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection.Data
import com.jalvenor.melchemistry.ui.experimentdetails.videocollection.VideoCollection.State

class VideoCollectionFullscreenActivity : SingleFragmentActivity() {
    override fun provideOrientation() = BaseActivity.Orientation.PhoneLandscapeTabletFree

    override fun provideFragment(): Fragment {
        // Both extras are required; an intent not built by makeIntent throws here when the
        // fragment is first provided.
        val data: Data = intent.getParcelableExtra(KEY_DATA) ?: throw IllegalArgumentException()
        val state: State = intent.getParcelableExtra(KEY_STATE) ?: throw IllegalArgumentException()
        return VideoCollectionFullscreenFragment.newInstance(data, state)
    }

    /**
     * Wraps the State in a new result intent under the same key that getResult reads, then closes
     * the activity with RESULT_OK.
     */
    internal fun finishWithState(state: State) {
        val data = Intent().apply { putExtra(KEY_STATE, state) }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onBackPressed() {
        // The back press goes to the fragment first, and the default close runs only if the
        // fragment reports it unhandled.
        val fragment = currentFragment as VideoCollectionFullscreenFragment
        if (!fragment.backPressed()) super.onBackPressed()
    }

    companion object {
        private const val KEY_DATA = "data"
        private const val KEY_STATE = "state"

        fun makeIntent(context: Context, data: Data, state: State): Intent {
            return Intent(context, VideoCollectionFullscreenActivity::class.java).apply {
                putExtra(KEY_DATA, data)
                putExtra(KEY_STATE, state)
            }
        }

        /**
         * Throws when the intent has no state extra, so only pass it intents set by
         * finishWithState.
         */
        fun getResult(intent: Intent): State {
            return intent.getParcelableExtra(KEY_STATE) ?: throw IllegalArgumentException()
        }
    }
}
