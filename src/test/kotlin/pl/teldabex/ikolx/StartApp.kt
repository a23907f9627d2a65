package pl.teldabex.ikolx

import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (./start.sh): starts the tracking-server stand-in and the app pointed at it, runs the steps listed in the file that the system property
 * ikolx.steps.file names, prints the screen after each, and saves a screenshot. Not a test: surefire runs it
 * only when asked for by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val out = File(System.getProperty("ikolx.out.dir") ?: "target")
        val log = StringBuilder()
        fun show(title: String) {
            log.append("=== ").append(title).append('\n').append(driver.screen()).append('\n')
        }
        val server = Server.start()
        driver.start()
        driver.settle(1000)
        show("started")
        val steps = System.getProperty("ikolx.steps.file")?.let { File(it).readLines() }.orEmpty().filter { it.isNotBlank() }
        for (step in steps) {
            runStep(step)
            show(step)
        }
        driver.screenshot(File(out, "screen.png"))
        File(out, "screen.txt").writeText(log.toString())
        println(log)
        server.close()
    }

    private val driver = AppDriver()

    private fun runStep(step: String) {
        val (verb, arg) = step.split(":", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (verb) {
            "click" -> driver.click(arg)
            "back" -> { driver.activity.onBackPressedDispatcher.onBackPressed(); driver.settle() }
            "wait" -> driver.settle(arg.toLongOrNull() ?: 1000)
            else -> error("unknown step $step")
        }
    }
}
