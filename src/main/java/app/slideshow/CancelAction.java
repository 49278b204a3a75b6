/*
 * Releasing removes this runnable from the dispatcher's handler, so a posted callback that has not
 * yet run is dropped.
 */
package app.slideshow;

public final class CancelAction implements Releasable {

    public final Runnable runnable;
    public final HandlerDispatcher dispatcher;

    public CancelAction(HandlerDispatcher dispatcher, Runnable runnable) {
        this.dispatcher = dispatcher;
        this.runnable = runnable;
    }

    @Override
    public final void release() {
        this.dispatcher.handler.removeCallbacks(this.runnable);
    }
}
