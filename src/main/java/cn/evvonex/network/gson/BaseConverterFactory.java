/*
 * Holds the key names and success value of one response envelope; subclasses pass their own to the
 * protected constructor. The response converter reads the whole body as text, checks the
 * envelope's code, and only then binds the JSON to the declared type.
 */
package cn.evvonex.network.gson;

import cn.evvonex.base.BaseException;
import cn.evvonex.utils.CommonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson 转换器：请求体转为 JSON；响应中 code 不是成功码时抛出 BaseException(code, msg)，
 * 由 BaseObserver.onError 收到服务器的 code 和 msg。String 类型的响应原样返回。
 */
public class BaseConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson   gson;
    private final String codeKey;
    private final String msgKey;
    private final int    successCode;

    /**
     * 主服务器：{"code":0,"msg":"...","data":...}，code 为 0 表示成功
     */
    public static BaseConverterFactory create() {
        return new BaseConverterFactory("code", "msg", 0);
    }

    protected BaseConverterFactory(String codeKey, String msgKey, int successCode) {
        this.gson = CommonUtils.getGson();
        this.codeKey = codeKey;
        this.msgKey = msgKey;
        this.successCode = successCode;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return value -> {
            try {
                String json = value.string();
                // Compared by identity, so only a declared String return type skips parsing and
                // the code check.
                if (type == String.class) {
                    return json;
                }
                JsonElement element = gson.fromJson(json, JsonElement.class);
                // A body that is not a JSON object, such as an array, or an object without the
                // code key, is bound with no check.
                if (element != null && element.isJsonObject()) {
                    JsonObject object = element.getAsJsonObject();
                    JsonElement code = object.get(codeKey);
                    // Example with successCode 0: {"code":401,"msg":"x"} throws BaseException(401,
                    // "x"), while {"code":0} goes on to binding.
                    if (code != null && code.isJsonPrimitive() && code.getAsInt() != successCode) {
                        JsonElement msg = object.get(msgKey);
                        throw new BaseException(code.getAsInt(), msg == null || msg.isJsonNull() ? "" : msg.getAsString());
                    }
                }
                // Binds from the already parsed tree, so the body is read only once.
                return gson.fromJson(element, type);
            } finally {
                // Closes the body on every path, including a thrown BaseException.
                value.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return value -> RequestBody.create(MEDIA_TYPE, gson.toJson(value, type));
    }
}
