/*
 * Replacement for AndroidEventBus (org.simple.eventbus), which is not served. register finds the @Subscriber methods
 * of an object and its superclasses; post(event, tag) calls each registered method with that tag whose parameter
 * type fits the event, on the thread its mode names. Subscribers are held weakly, as the library does.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike AndroidEventBus, there are no sticky events (no postSticky or registerSticky).
 */
public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";

    private static volatile EventBus sDefaultBus;

    private final List<Subscription> mSubscriptions = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mAsyncExecutor = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        if (sDefaultBus == null) {
            synchronized (EventBus.class) {
                if (sDefaultBus == null) {
                    sDefaultBus = new EventBus();
                }
            }
        }
        return sDefaultBus;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (mSubscriptions) {
            for (Subscription s : mSubscriptions) {
                if (s.subscriber.get() == subscriber) {
                    return;
                }
            }
            for (Class<?> c = subscriber.getClass(); c != null && !isSystemClass(c.getName()); c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscriber annotation = method.getAnnotation(Subscriber.class);
                    if (annotation != null && method.getParameterTypes().length == 1) {
                        method.setAccessible(true);
                        mSubscriptions.add(new Subscription(subscriber, method, annotation.tag(), annotation.mode()));
                    }
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (mSubscriptions) {
            for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
                Object o = mSubscriptions.get(i).subscriber.get();
                if (o == null || o == subscriber) {
                    mSubscriptions.remove(i);
                }
            }
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(final Object event, String tag) {
        if (event == null) {
            return;
        }
        List<Subscription> targets = new ArrayList<>();
        synchronized (mSubscriptions) {
            for (Subscription s : mSubscriptions) {
                if (s.tag.equals(tag) && wrap(s.method.getParameterTypes()[0]).isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        for (final Subscription s : targets) {
            final Object target = s.subscriber.get();
            if (target == null) {
                continue;
            }
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    invoke(s.method, target, event);
                }
            };
            if (s.mode == ThreadMode.POST) {
                call.run();
            } else if (s.mode == ThreadMode.ASYNC) {
                mAsyncExecutor.execute(call);
            } else if (Looper.myLooper() == Looper.getMainLooper()) {
                call.run();
            } else {
                mMainHandler.post(call);
            }
        }
    }

    /**
     * Unlike AndroidEventBus, which prints a subscriber's exception and goes on, this rethrows it
     * as a RuntimeException. With POST mode, or MAIN posted from the main thread, it reaches the
     * caller of post and the remaining subscribers are skipped.
     */
    private static void invoke(Method method, Object target, Object event) {
        try {
            method.invoke(target, event);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    private static boolean isSystemClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.");
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    private static class Subscription {
        final WeakReference<Object> subscriber;
        final Method method;
        final String tag;
        final ThreadMode mode;

        Subscription(Object subscriber, Method method, String tag, ThreadMode mode) {
            this.subscriber = new WeakReference<>(subscriber);
            this.method = method;
            this.tag = tag;
            this.mode = mode;
        }
    }
}
