package app.bean.net.base;

/**
 * 接口返回结果: code, message and the data of the request's type
 */
public class ResponseBean<T> {
    public int code;
    public String message;
    public T data;
}
