/*
 * Adapts a single Jackson ObjectMapper for Retrofit and for direct string conversion. Every method
 * first resolves the given reflective Type through the mapper's type factory, then asks the mapper
 * for a reader or writer bound to that type. Retrofit gets converters that wrap that reader or
 * writer, while fromObjectToJson and fromJsonToObject convert strings on the spot. The no-argument
 * create() uses a default ObjectMapper, so any custom settings must go through
 * create(ObjectMapper).
 */
package pl.ixtevel.ppruszkow.main.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class JacksonConverterFactory extends Converter.Factory {
    private final ObjectMapper mapper;

    /**
     * The constructor is private so instances come only from create; a null mapper fails here at
     * construction instead of at the first conversion.
     */
    private JacksonConverterFactory(ObjectMapper mapper) {
        if (mapper == null) {
            throw new NullPointerException("mapper == null");
        }
        this.mapper = mapper;
    }

    public static JacksonConverterFactory create() {
        return create(new ObjectMapper());
    }

    public static JacksonConverterFactory create(ObjectMapper mapper) {
        return new JacksonConverterFactory(mapper);
    }

    /**
     * Returns null when Jackson cannot serialize the value, because the exception is only printed,
     * so callers must check the result.
     */
    public <T> String fromObjectToJson(Type type, T value) {
        JavaType javaType = mapper.getTypeFactory().constructType(type);
        ObjectWriter writer = mapper.writerFor(javaType);
        String json = null;
        try {
            json = writer.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Malformed JSON or a type mismatch yields null after the stack trace is printed; the result
     * is cast to T unchecked, so the caller's T should match type.
     */
    public <T> T fromJsonToObject(Type type, String json) {
        JavaType javaType = mapper.getTypeFactory().constructType(type);
        ObjectReader reader = mapper.readerFor(javaType);
        T obj = null;
        try {
            obj = reader.readValue(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The reader is built once per declared response type and reused by the converter for each
        // body Retrofit passes it.
        JavaType javaType = mapper.getTypeFactory().constructType(type);
        ObjectReader reader = mapper.readerFor(javaType);
        return new JacksonResponseBodyConverter<>(reader);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The request converter receives a writer bound to the declared parameter type rather than
        // the runtime class of each value.
        JavaType javaType = mapper.getTypeFactory().constructType(type);
        ObjectWriter writer = mapper.writerFor(javaType);
        return new JacksonRequestBodyConverter<>(writer);
    }

}
