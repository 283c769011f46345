package com.jalvenor.melchemistry

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalvenor.melchemistry.data.auth.Auth
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.stubs.server.StubServer
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration

/**
 * The app (the manifest's Application with its real Core) against the stand-in API server: the server starts on a
 * free port before each test, the debug domain points the app at it, and the server stops after the test.
 */
class AppRule : ExternalResource() {

    lateinit var server: StubServer
        private set
    lateinit var mailbox: File
        private set

    val app: Application get() = RuntimeEnvironment.getApplication() as Application

    override fun before() {
        mailbox = File(Files.createTempDirectory("stub-server").toFile(), "mailbox.txt")
        server = StubServer.start(0, Paths.get("stubs/server-data"), mailbox.toPath())
        app.core.debug.run {
            unlockDebug()
            changeDomain(server.domain())
        }
    }

    override fun after() = server.stop()

    /** The last sign-in code that the server "mailed" to [email]. */
    fun sentCode(email: String): String =
        Regex("To: ${Regex.escape(email)}\n(?:.*\n)*?.*code is ([0-9]{6})").findAll(mailbox.readText()).last().groupValues[1]

    /** Signs in by [method] as the sign-in pages do, and waits for the answer. */
    fun login(method: Auth.LoginMethod) {
        var done = false
        app.core.auth.login(method).subscribe({ done = true }, { throw it })
        settleUntil { done }
    }

    /** Experiment [id] as the server lists it (frames go on meanwhile, for a screen that is already open). */
    fun experiment(id: Long): Experiment {
        val lists = app.core.repositories.experiments.getExperiments(Repository.CacheLevel.ForceServer).test()
        settleFrames { lists.isTerminated }
        return lists.assertNoErrors().values().last().first { it.id == id }
    }

    /** A small picture file of one [color], as a gallery or camera hands one over. */
    fun picture(color: Int = Color.BLUE): Uri {
        val file = File(app.cacheDir, "picture.png")
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }
}

/**
 * Runs the main looper (and lets background threads work) until [condition] holds; fails after [timeoutMs]. Each
 * round posts an empty message, as Robolectric runs the queue's idle handlers only after a message.
 */
fun settleUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        Handler(Looper.getMainLooper()).post {}
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(20)
    }
}

/** [settleUntil] on a paused Choreographer: each round also moves the clock 20 ms, so frames and animations run. */
fun settleFrames(timeoutMs: Long = 30_000, condition: () -> Boolean) =
    settleUntil(timeoutMs) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }

/** The activity that [intent] names, built and set up as the system starts it. */
fun <T : Activity> launch(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}

/** The shown, non-blank texts under [view]. */
fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
    if (view.isShown && view is TextView && view.text.isNotBlank()) out += view.text.toString()
    if (view.isShown && view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    return out
}

fun Activity.shows(text: String) = texts(window.decorView).contains(text)

/** Waits until an activity matching [match] has been started and returns its intent. */
fun started(match: (Intent) -> Boolean): Intent {
    var found: Intent? = null
    settleUntil {
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.forEach { if (match(it)) found = it }
        found != null
    }
    return found!!
}

fun started(cls: Class<*>) = started { it.component?.className == cls.name }
