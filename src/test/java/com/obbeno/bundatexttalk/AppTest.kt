package com.obbeno.bundatexttalk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.obbeno.bundatexttalk.data.model.VerifyOtp
import com.obbeno.bundatexttalk.util.AppHelper
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.Socket
import java.time.Duration

/**
 * Base of the app's tests: a fresh backend stand-in (seeded) for each test, a stored user as the
 * app keeps it after login, and waiting on the main looper for Rx results.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * A fresh backend from its seed keeps one test's inserts, such as a baby or a chat message,
     * out of the next test.
     */
    @Before
    fun restartBackend() = Backend.restart()

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Logs in through the backend as the OTP screen would, and stores the user as the app does. */
    fun storeUser(phone: String): VerifyOtp.Companion.Data {
        // The login reply carries the OTP, so the test reads it from there.
        val otp = api("login", "phone" to phone).getAsJsonObject("data").get("OTP").asString
        val data = api("otpverify", "phone" to phone, "otp" to otp).get("data").toString()
        // commit, not apply, so the user is written before the activity under test reads it.
        prefs().edit().putString(AppHelper.Const.PREF_USER, data).commit()
        return Gson().fromJson(data, VerifyOtp.Companion.Data::class.java)
    }

    /**
     * The user is stored here, so this must be the file the app reads PREF_USER from.
     */
    fun prefs() = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE)

    /** A call straight to the backend stand-in, to read or change what it holds. */
    fun api(path: String, vararg form: Pair<String, String>, user: VerifyOtp.Companion.Data? = null): JsonObject {
        val request = Request.Builder().url(AppHelper.Const.BASE_URL + path)
        // With no form fields and a user, the call is a GET carrying phone and key as headers.
        // Otherwise it is a POST form with the user's phone and key first.
        if (form.isEmpty() && user != null) {
            request.header("phone", user.phone!!).header("key", user.key!!)
        } else {
            val body = FormBody.Builder()
            user?.let { body.add("phone", it.phone!!).add("key", it.key!!) }
            form.forEach { body.add(it.first, it.second) }
            request.post(body.build())
        }
        // use closes the response even when reading or parsing throws.
        http.newCall(request.build()).execute().use {
            return Gson().fromJson(it.body()!!.string(), JsonObject::class.java)
        }
    }

    fun <T : Activity> start(clazz: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(clazz, intent).setup()

    /** Runs the main looper until the condition holds, as the Rx results arrive on it. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // Up to 500 rounds of 10 ms looper time plus 10 ms real sleep, about 5 s, before failing.
        // The sleep gives the IO thread time to finish its request.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    /** The list's rows, laid out on a phone-sized screen. */
    fun rows(recycler: RecyclerView): List<View> {
        // Without an exact measure and layout pass, the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null. A row beyond 1920 px would fail the !!.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        return (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** A pull-to-refresh as the finished gesture makes it: the spinner shows and the listener runs. */
    fun pullToRefresh(swipe: SwipeRefreshLayout) {
        // Setting isRefreshing does not call the listener, so the private mListener is read by
        // reflection and run as the gesture would run it.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    fun <T : View> FragmentActivity.view(id: Int): T = findViewById(id)

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    companion object {
        /**
         * One client for all tests, sharing its connection pool.
         */
        val http = OkHttpClient()
    }
}

/** The backend stand-in process, started afresh from its seed for each test. */
object Backend {
    private var process: Process? = null

    init {
        // Kills the backend if the JVM exits without stop, so no process keeps port 8000.
        Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
    }

    fun stop() {
        // Waiting for the process to end frees port 8000 before the next start.
        process?.let { it.destroy(); it.waitFor() }
        process = null
    }

    fun restart() {
        stop()
        // The backend.script system property can override the script path. Output is appended to
        // target/backend.log across restarts.
        process = ProcessBuilder("python3", System.getProperty("backend.script", "stubs/backend.py"), "--port", "8000")
            .redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.appendTo(File("target/backend.log")))
            .start()
        // Polls up to 200 times at 25 ms, about 5 s, until the port accepts a connection.
        repeat(200) {
            try {
                Socket("127.0.0.1", 8000).close()
                return
            } catch (e: Exception) {
                Thread.sleep(25)
            }
        }
        throw IllegalStateException("backend stand-in did not start, see target/backend.log")
    }
}
