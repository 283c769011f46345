// Stand-in for the PayCards scanner screen: there is no camera recognizer here, so it answers "cancelled" at once.
package cards.pay.paycardsrecognizer.sdk

import android.app.Activity
import android.os.Bundle

class ScanCardActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
