/*
 * A suspending load written out as a resumable state machine. Label 0 starts
 * ImageSlideshow.describe, and label 1 takes its result after a suspension; either way the result
 * becomes a string.
 */
package bitpit.launcher.text;

import app.slideshow.ImageSlideshow;
import app.slideshow.ServiceComponent;
import app.slideshow.SuspendLambdaImpl;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class TextLoader {

    /**
     * Returns the text of the component's items. When describe suspends, this returns
     * COROUTINE_SUSPENDED and is re-entered through SuspendLambdaImpl with describe's result.
     */
    public final Object load(ServiceComponent component, Continuation<? super String> continuation) {
        SuspendLambdaImpl state = null;
        if (continuation instanceof SuspendLambdaImpl) {
            state = (SuspendLambdaImpl) continuation;
        }
        // A label with its sign bit set marks a resume of this same state, and clearing the bit
        // gives back the step. Otherwise a fresh state wraps the caller's continuation.
        if (state != null && (state.label & Integer.MIN_VALUE) != 0) {
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new SuspendLambdaImpl(this, continuation);
        }
        Object result = state.result;
        switch (state.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Set before the call, so a resume after suspension lands in case 1.
                state.label = 1;
                result = new ImageSlideshow().describe(component, state);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
                break;
            case 1:
                // Rethrows the failure if describe ended with an exception.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return result.toString();
    }
}
