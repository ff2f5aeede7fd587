/*
 * Supplies the built-in converters for service methods that use raw OkHttp bodies, Void or String.
 * Each factory method checks the declared type and either returns a shared, stateless singleton
 * converter or returns null for any type it does not handle. A response body is passed through
 * still open, read fully into memory and then closed, or closed and discarded.
 */
package app.net.call;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.net.call.http.Streaming;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

final class BodyConverterFactory extends Converter.Factory {
  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                          Retrofit retrofit) {
    // This is an identity check on the Type object, so a subclass or a parameterized type does not
    // match; only a body declared exactly as ResponseBody gets one of these converters.
    if (type == ResponseBody.class) {
      // With the Streaming annotation the body is handed back still open, so the caller reads it
      // from the network and must close it; without the annotation it is buffered.
      if (Utils.isAnnotationPresent(annotations, Streaming.class)) {
        return IdentityResponseConverter.INSTANCE;
      }
      return BufferingResponseConverter.INSTANCE;
    }
    // A Void result needs no content, so its converter only closes the body.
    if (type == Void.class) {
      return VoidResponseConverter.INSTANCE;
    }
    return null;
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                         Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // The check uses the raw type with isAssignableFrom, so RequestBody and any of its subtypes
    // pass through unchanged.
    if (!RequestBody.class.isAssignableFrom(Utils.getRawType(type))) {
      return null;
    }
    return IdentityRequestConverter.INSTANCE;
  }

  @Override
  public Converter<?, String> stringConverter(Type type, Annotation[] annotations,
                                                       Retrofit retrofit) {
    if (type == String.class) {
      return StringIdentityConverter.INSTANCE;
    }
    return null;
  }

  static final class VoidResponseConverter implements Converter<ResponseBody, Void> {
    static final VoidResponseConverter INSTANCE = new VoidResponseConverter();

    @Override
    public Void convert(ResponseBody value) {
      // Closing releases the body even though nothing is read; the result is always null.
      value.close();
      return null;
    }
  }

  static final class IdentityResponseConverter implements Converter<ResponseBody, ResponseBody> {
    static final IdentityResponseConverter INSTANCE = new IdentityResponseConverter();

    @Override
    public ResponseBody convert(ResponseBody value) {
      return value;
    }
  }

  static final class BufferingResponseConverter implements Converter<ResponseBody, ResponseBody> {
    static final BufferingResponseConverter INSTANCE = new BufferingResponseConverter();

    @Override
    public ResponseBody convert(ResponseBody value) throws IOException {
      // The finally closes the original body whether Utils.buffer returns or throws, and an
      // IOException still reaches the caller.
      try {
        // Buffer the entire body to avoid future I/O.
        return Utils.buffer(value);
      } finally {
        value.close();
      }
    }
  }

  static final class StringIdentityConverter implements Converter<String, String> {
    static final StringIdentityConverter INSTANCE = new StringIdentityConverter();

    @Override
    public String convert(String value) {
      return value;
    }
  }

  static final class IdentityRequestConverter implements Converter<RequestBody, RequestBody> {
    static final IdentityRequestConverter INSTANCE = new IdentityRequestConverter();

    @Override
    public RequestBody convert(RequestBody value) {
      return value;
    }
  }

  static final class ToStringConverter implements Converter<Object, String> {
    static final ToStringConverter INSTANCE = new ToStringConverter();

    @Override
    public String convert(Object value) {
      // Calls toString on the value as it is, so a null value throws NullPointerException.
      return value.toString();
    }
  }
}
