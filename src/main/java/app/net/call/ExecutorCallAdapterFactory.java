/*
 * Wraps each Call returned by a service method so that its asynchronous callbacks run on a given
 * Executor rather than on the thread that finished the request. get accepts only return types
 * whose raw type is Call. It reads the response type from that return type and returns an adapter
 * whose adapt method builds an ExecutorCall around the delegate. ExecutorCall forwards enqueue,
 * the canceled state and copying to the delegate.
 */
package app.net.call;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

final class ExecutorCallAdapterFactory extends CallAdapter.Factory {
  final Executor callbackExecutor;

  ExecutorCallAdapterFactory(Executor callbackExecutor) {
    this.callbackExecutor = callbackExecutor;
  }

  @Override
  public CallAdapter<Call<?>> get(Type returnType, Annotation[] annotations,
                                                        Retrofit retrofit) {
    // Returns null for any other return type.
    if (getRawType(returnType) != Call.class) {
      return null;
    }

    // The response type is computed once here and shared by every call this adapter adapts.
    final Type responseType = Utils.getCallResponseType(returnType);
    return new CallAdapter() {
      @Override public Type responseType() {
        return responseType;
      }

      @SuppressWarnings("unchecked") @Override
      public Object adapt(Call call) {
        return wrapCall(call);
      }
      public <R> Call<R> wrapCall(Call<R> call) {
        return new ExecutorCall<>(callbackExecutor, call);
      }
    };
  }

  /**
   * A call which invokes its callback on {@code callbackExecutor}.
   */
  static final class ExecutorCall<T> implements Call<T> {
    final Executor callbackExecutor;
    final Call<T> delegate;

    ExecutorCall(Executor callbackExecutor, Call<T> delegate) {
      this.callbackExecutor = callbackExecutor;
      this.delegate = delegate;
    }

    @Override public void enqueue(final Callback<T> callback) {
      // A null callback is rejected before the delegate starts any request.
      if (callback == null) throw new NullPointerException("callback == null");

      delegate.enqueue(new Callback<T>() {
        @Override public void onResponse(Call<T> call, final Response<T> response) {
          callbackExecutor.execute(new Runnable() {
            @Override public void run() {
              // Cancellation is checked on the executor thread at delivery time. A call that was
              // canceled after its response arrived, but before this runnable ran, therefore
              // reports IOException("Canceled") instead of the response.
              if (delegate.isCanceled()) {
                // Passes ExecutorCall.this rather than the delegate, so the caller sees the same
                // wrapper it enqueued.
                callback.onFailure(ExecutorCall.this, new IOException("Canceled"));
              } else {
                callback.onResponse(ExecutorCall.this, response);
              }
            }
          });
        }

        @Override public void onFailure(Call<T> call, final Throwable t) {
          callbackExecutor.execute(new Runnable() {
            @Override public void run() {
              callback.onFailure(ExecutorCall.this, t);
            }
          });
        }
      });
    }

    @Override public boolean isCanceled() {
      return delegate.isCanceled();
    }

    @SuppressWarnings("CloneDoesntCallSuperClone")
      // Performing deep clone.
    @Override public Call<T> b() {
      // Copies the delegate as well and keeps the same executor, so the copy can run on its own.
      return new ExecutorCall<>(callbackExecutor, delegate.b());
    }

    @Override public Object clone() {
      // clone goes through b, so both methods give the same deep copy.
      return b();
    }
  }
}
