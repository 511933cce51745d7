package com.beldavel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Does Unity's part in tests: starts LLActivity and hands in callbacks that record each call. */
public final class LLHost {
    /**
     * The managers' singletons outlive a test, as they outlive nothing in the game, where the one
     * activity lives as long as they do: their handlers move on to each new activity.
     */
    public static LLActivity start() throws Exception {
        // Read before building, because creating the new activity replaces selfInstance.
        LLActivity previous = LLActivity.selfInstance;
        LLActivity activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        if (previous != null) {
            // addAll appends, so the handlers that the new activity registered itself come first.
            handlers(activity).addAll(handlers(previous));
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> handlers(LLActivity activity) throws Exception {
        Field field = LLActivity.class.getDeclaredField("_handlers");
        // _handlers is private; renaming that field breaks every test at start.
        field.setAccessible(true);
        return (List<Object>) field.get(activity);
    }

    /** A callback as C# makes one; each call lands in calls as "arg,arg". */
    public static ILLLibSetCallback callback(final List<String> calls) {
        return (ILLLibSetCallback) Proxy.newProxyInstance(ILLLibSetCallback.class.getClassLoader(),
                new Class<?>[]{ILLLibSetCallback.class}, (proxy, method, args) -> {
                    // equals, hashCode and toString go to the list itself, so they are not
                    // recorded as callback calls.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(calls, args);
                    }
                    // A call with no arguments is recorded as ""; a null argument as "null".
                    // Arguments ("gold", "r") give "gold,r".
                    calls.add(args == null ? "" : String.join(",", Arrays.stream(args).map(String::valueOf).toArray(String[]::new)));
                    return null;
                });
    }

    /** The messages written to the Android log under tag. */
    public static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    public static void idle() {
        // Runs the tasks waiting on the main looper, so posted callbacks arrive before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
