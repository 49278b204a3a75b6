/*
 * Resumes TextLoader.load after it suspends: invokeSuspend keeps the result and calls load again
 * with this frame, whose label tells load where to continue.
 */
package app.slideshow;

import bitpit.launcher.text.TextLoader;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendLambdaImpl extends ContinuationImpl {

    public final TextLoader loader;
    public Object result;
    public int label;

    public SuspendLambdaImpl(TextLoader loader, Continuation completion) {
        super(completion);
        this.loader = loader;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit marks this as a resumed call.
        this.label |= Integer.MIN_VALUE;
        return this.loader.load(null, this);
    }
}
