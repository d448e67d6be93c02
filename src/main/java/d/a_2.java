/*
 * Picks a converter by target type, and each converter is a stateless singleton kept in its static
 * field a. For ad, it returns c_2 or a_3 depending on o.a over the annotations and w.class. Void
 * gets e, and any type whose o.a result is assignable to ab gets the pass-through b_2. Other types
 * get null.
 */
package d;

import b.ab;
import b.ad;

import d.b.w;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/** Built-in converters. */
final class a_2 extends d.e.a_2 {
  @Override public d.e<ad, ?> a(Type type,
      Annotation[] annotations, m retrofit) {
    if (type == ad.class) {
      return o.a(annotations, w.class)
          ? c_2.a
          : a_3.a;
    }
    // e closes the value and returns null, so the content is never read.
    if (type == Void.class) {
      return e.a;
    }
    return null;
  }

  @Override
  public d.e<?, ab> a(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, m retrofit) {
    if (ab.class.isAssignableFrom(o.a(type))) {
      return b_2.a;
    }
    return null;
  }
  static final class e implements d.e<ad, Void> {
    static final e a = new e();
    @Override public Void a(ad value) throws IOException {
      value.close();
      return null;
    }
  }

  static final class b_2 implements d.e<ab, ab> {
    static final b_2 a = new b_2();
    @Override public ab a(ab value) throws IOException {
      return value;
    }
  }

  static final class c_2 implements d.e<ad, ad> {
    static final c_2 a = new c_2();
    @Override public ad a(ad value) throws IOException {
      return value;
    }
  }

  static final class a_3 implements d.e<ad, ad> {
    static final a_3 a = new a_3();
    @Override public ad a(ad value) throws IOException {
      // The finally block closes value whether o.a returns normally or throws.
      try {
        return o.a(value);
      } finally {
        value.close();
      }
    }
  }

  /**
   * d_2 is raw-typed, so it takes any object and returns its toString(); a null value throws
   * NullPointerException.
   */
  static final class d_2 implements d.e {
    static final d_2 a = new d_2();

    @Override public Object a(Object value) throws IOException {
      return b(value);
    }

    public String b(Object value) {
      return value.toString();
    }
  }
}
