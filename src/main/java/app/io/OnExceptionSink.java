package app.io;

import g2.i_2;
import g2.y_2;

import melreza.f_2;

import java.io.EOFException;
import java.io.IOException;

/**
 * 委托写出的 Sink：发生 IOException 时回调处理器而不抛出，此后的写入、刷新与关闭均被忽略。
 */
public class OnExceptionSink extends i_2 {

    /**
     * Stored with a narrowed type so it can be invoked with the caught IOException; only
     * IOException values are ever passed to it.
     */
    private final m1.b_2<IOException, f_2> onException;
    private boolean failed;

    public OnExceptionSink(y_2 delegate, m1.b_2<? super IOException, f_2> onException) {
        super(delegate);
        n1.f_2.c(delegate, "delegate");
        n1.f_2.c(onException, "onException");
        this.onException = (m1.b_2<IOException, f_2>) onException;
    }

    @Override
    public void a(g2.f_2 source, long byteCount) throws EOFException {
        n1.f_2.c(source, "source");

        // After a failure the bytes are still consumed from source, so the caller's buffer drains
        // as if they were written.
        if (failed) {
            source.skip(byteCount);
            return;
        }

        try {
            super.a(source, byteCount);
        } catch (IOException e2) {
            // Set before the callback so any write, flush or close the callback makes is ignored
            // rather than reaching the delegate again.
            failed = true;
            onException.b(e2);
        }
    }

    @Override
    public void close() {
        if (failed) return;
        try {
            super.close();
        } catch (IOException e2) {
            failed = true;
            onException.b(e2);
        }
    }

    @Override
    public void flush() {
        if (failed) return;
        try {
            super.flush();
        } catch (IOException e2) {
            failed = true;
            onException.b(e2);
        }
    }
}
