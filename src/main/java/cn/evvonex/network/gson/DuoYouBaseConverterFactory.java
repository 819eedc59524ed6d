/*
 * Only the envelope keys and success code differ; the private constructor leaves create as the way
 * to build one.
 */
package cn.evvonex.network.gson;

/**
 * 多游平台的转换器：{"status_code":200,"message":"...","data":...}，status_code 为 200 表示成功，
 * 其余按 BaseException(status_code, message) 交给 BaseObserver.onError
 */
public class DuoYouBaseConverterFactory extends BaseConverterFactory {

    public static DuoYouBaseConverterFactory create() {
        return new DuoYouBaseConverterFactory();
    }

    private DuoYouBaseConverterFactory() {
        super("status_code", "message", 200);
    }
}
