/*
 * Gives each screen a coroutine scope that runs on the main looper and is cancelled in onDestroy.
 * HandlerDispatcher turns both dispatches and delays into posts on one Handler.
 */
package app.slideshow

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

// A screen whose coroutines run on the main looper until the screen is destroyed.
open class ScopeOwner : Activity() {
    /**
     * SupervisorJob keeps one failing child from cancelling the others.
     */
    @JvmField val scope = CoroutineScope(SupervisorJob() + HandlerDispatcher(Handler(Looper.getMainLooper())))

    // What a list of this screen does when its scrolling has come to rest.
    open fun onScrollIdle(recyclerView: RecyclerView) {}

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}

interface Releasable {
    fun release()
}

@OptIn(InternalCoroutinesApi::class)
class HandlerDispatcher(@JvmField val handler: Handler) : CoroutineDispatcher(), Delay {
    /**
     * Always posts, even from the main thread, so a resumed coroutine runs in a later message and
     * never inside the caller's.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    /**
     * Being a Delay makes delay() a postDelayed on the looper, so advancing the looper clock also
     * runs out pending delays.
     */
    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val resume = Runnable { continuation.resume(Unit) }
        handler.postDelayed(resume, timeMillis)
        continuation.invokeOnCancellation { CancelAction(this, resume).release() }
    }
}
