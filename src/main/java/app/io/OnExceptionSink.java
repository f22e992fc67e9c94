/*
 * Wraps another okio Sink so that an IOException from write, flush or close goes to the
 * onException callback instead of propagating to the caller. All three methods share the failed
 * flag. Once it is set, writes discard their bytes, flush and close return at once, and no later
 * call reaches the delegate or the callback.
 */
package app.io;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

import java.io.EOFException;
import java.io.IOException;

/**
 * 委托写出的 Sink：发生 IOException 时回调处理器而不抛出，此后的写入、刷新与关闭均被忽略。
 */
public class OnExceptionSink extends ForwardingSink {

    private final Function1<IOException, Unit> onException;
    /**
     * Set by the first caught IOException and never cleared afterwards.
     */
    private boolean failed;

    public OnExceptionSink(Sink delegate, Function1<? super IOException, Unit> onException) {
        super(delegate);
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        Intrinsics.checkNotNullParameter(onException, "onException");
        this.onException = (Function1<IOException, Unit>) onException;
    }

    @Override
    public void write(Buffer source, long byteCount) throws EOFException {
        Intrinsics.checkNotNullParameter(source, "source");

        if (failed) {
            // Bytes are still consumed from source, so the caller's buffer drains as if they had
            // been written. skip throws EOFException if source holds fewer than byteCount bytes.
            source.skip(byteCount);
            return;
        }

        try {
            super.write(source, byteCount);
        } catch (IOException e2) {
            // The flag is set before the callback runs, so later calls short-circuit even if the
            // callback itself throws.
            failed = true;
            onException.invoke(e2);
        }
    }

    @Override
    public void close() {
        if (failed) return;
        try {
            super.close();
        } catch (IOException e2) {
            failed = true;
            onException.invoke(e2);
        }
    }

    @Override
    public void flush() {
        if (failed) return;
        try {
            super.flush();
        } catch (IOException e2) {
            failed = true;
            onException.invoke(e2);
        }
    }
}
