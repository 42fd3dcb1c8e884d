package app.threading;

import android.os.Handler;

import java.util.concurrent.Executor;

import app.work.dispatch.HttpRequestBuilder;

public final class MainThreadExecutor implements Executor {
    public final HttpRequestBuilder handler;

    public MainThreadExecutor(HttpRequestBuilder httpRequestBuilder) {
        this.handler = httpRequestBuilder;
    }

    @Override
    public final void execute(Runnable runnable) {
        ((Handler) this.handler.handler).post(runnable);
    }
}
