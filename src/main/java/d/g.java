/*
 * Wraps calls of type b_2 so their callbacks run through a given Executor. The factory method a
 * returns an adapter only when a(returnType) is b_2, and it takes the response type from o.e. The
 * adapter wraps each call in g.a_2, which passes the delegate's a() and b() straight through.
 * g.a_2 also reposts both the response and the failure callbacks onto the executor.
 */
package d;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

/** Adapts calls so that their callbacks run on the given executor. */
final class g extends c_2.a_2 {
  final Executor a;

  g(Executor callbackExecutor) {
    this.a = callbackExecutor;
  }

  @Override
  public c_2<?, ?> a(Type returnType, Annotation[] annotations, m retrofit) {
    // Returning null means this factory gives no adapter for any other return type.
    if (a(returnType) != b_2.class) {
      return null;
    }
    final Type responseType = o.e(returnType);

    return new c_2() {
      @Override public Object a(b_2 call) {
        return b(call);
      }

      @Override public Type a() {
        return responseType;
      }

        public b_2<Object> b(b_2<Object> call) {
            return new g.a_2<>(g.this.a, call);
        }
    };
  }

  static final class a_2<T> implements b_2<T> {
    final Executor a;
    final b_2<T> b;

    a_2(Executor callbackExecutor, b_2<T> delegate) {
      this.a = callbackExecutor;
      this.b = delegate;
    }

    @Override public void a(final d_2<T> callback) {
      o.a(callback, "callback == null");

      b.a(new d_2<T>() {
        @Override public void a(b_2<T> call, final l<T> response) {
          a_2.this.a.execute(new Runnable() {
            @Override public void run() {
              // The delegate's a() is checked on the executor thread when the result is delivered.
              // If it is true, the callback gets an IOException "Canceled" instead of the
              // response, even though the response already arrived.
              if (a_2.this.b.a()) {
                callback.a(a_2.this, new IOException("Canceled"));
              } else {
                callback.a(a_2.this, response);
              }
            }
          });
        }

        @Override public void a(b_2<T> call, final Throwable t) {
          a_2.this.a.execute(new Runnable() {
            @Override public void run() {
              callback.a(a_2.this, t);
            }
          });
        }
      });
    }

    @Override public boolean a() {
      return b.a();
    }

    /**
     * Builds a new wrapper around the delegate's b() that uses the same executor; clone returns
     * this same kind of copy.
     */
    @Override public b_2<T> b() {
      return new a_2<>(a, b.b());
    }

    @Override public Object clone() throws CloneNotSupportedException {
      return b();
    }
  }
}
