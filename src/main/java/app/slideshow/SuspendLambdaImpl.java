package app.slideshow;

import bitpit.launcher.text.TextLoader;

public final class SuspendLambdaImpl extends SuspendContinuation {

    public final TextLoader loader;
    public Object result;
    public int label;

    public SuspendLambdaImpl(TextLoader loader, SuspendContinuation completion) {
        super(completion);
        this.loader = loader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The result and the sign-bit flag in label are stored before load is re-entered with this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return this.loader.load(null, this);
    }
}
