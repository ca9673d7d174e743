/*
 * Wraps another Sink so that every write chunk, flush and close runs between AsyncTimeout enter
 * and exit calls. The timeout therefore covers one bounded operation at a time. Writes are split
 * at segment boundaries into chunks of about 64 KiB. Every throwable is rethrown unchecked through
 * sneakyThrow.
 */
package com.telvonix.sdk.timeout;

import java.io.IOException;

class AsyncTimeoutSink implements Sink {
    final AsyncTimeout asyncTimeout;
    final Sink sink;

    AsyncTimeoutSink(AsyncTimeout asyncTimeout, Sink sink) {
        this.asyncTimeout = asyncTimeout;
        this.sink = sink;
    }

    @Override
    public void write(Buffer source, long byteCount) {
        try {
            // Rejects a byteCount larger than the buffer. A count of 0 skips the loop, so the
            // inner sink is not called.
            Util.checkOffsetAndCount(source.size, 0L, byteCount);
            long remaining = byteCount;
            while (remaining > 0) {
                Segment head = source.head;
                long toWrite = 0;
                // Gather segments until at least 64 KiB or all remaining bytes are covered.
                while (true) {
                    // Example with 8192-byte segments and remaining = 100000: eight segments reach
                    // 65536, so the first chunk is 65536 and the second is 34464. A chunk can
                    // exceed 65536 when one segment crosses that mark.
                    if (toWrite < 65536L) {
                        toWrite += head.limit - head.pos;
                        if (toWrite < remaining) {
                            head = head.next;
                        } else {
                            // Clamps to remaining, because the last segment added may hold more
                            // bytes than are left to write.
                            toWrite = remaining;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                this.asyncTimeout.enter();
                try {
                    try {
                        this.sink.write(source, toWrite);
                    } catch (IOException e) {
                        // The exception that exit(e) returns is thrown and reaches the outer
                        // catch, which calls exit(false) before rethrowing.
                        throw this.asyncTimeout.exit(e);
                    }
                } catch (Throwable th) {
                    this.asyncTimeout.exit(false);
                    throw th;
                }
                // Remaining only drops after the inner write returns, so a failed chunk is never
                // counted as written.
                remaining -= toWrite;
                this.asyncTimeout.exit(true);
            }
        } catch (Throwable thrown) {
            // Since sneakyThrow always throws, the throw here only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void flush() {
        try {
            this.asyncTimeout.enter();
            try {
                try {
                    this.sink.flush();
                } catch (IOException e) {
                    throw this.asyncTimeout.exit(e);
                }
            } catch (Throwable th) {
                this.asyncTimeout.exit(false);
                throw th;
            }
            this.asyncTimeout.exit(true);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void close() {
        try {
            this.asyncTimeout.enter();
            try {
                try {
                    this.sink.close();
                } catch (IOException e) {
                    throw this.asyncTimeout.exit(e);
                }
            } catch (Throwable th) {
                this.asyncTimeout.exit(false);
                throw th;
            }
            this.asyncTimeout.exit(true);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Timeout timeout() {
        // Returns the same AsyncTimeout that brackets each call, so deadlines set through it apply
        // to this sink.
        return this.asyncTimeout;
    }

    @Override
    public String toString() {
        return "AsyncTimeout.sink(" + this.sink + ')';
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the throwable propagates unchanged, checked or not.
        throw (T) thrown;
    }
}
