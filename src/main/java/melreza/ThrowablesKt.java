package melreza;

import checks.Preconditions;
import platform.PlatformSupport;

class ThrowablesKt {
    /**
     * Both arguments are null-checked before exception is attached as suppressed to the receiver.
     */
    public static void addSuppressed(Throwable $this$addSuppressed, Throwable exception) {
        Preconditions.checkNotNullParameter($this$addSuppressed, "$this$addSuppressed");
        Preconditions.checkNotNullParameter(exception, "exception");
        PlatformSupport.implementation.addSuppressed($this$addSuppressed, exception);
    }
}
