/*
 * Carries one bus message; data stays null when the one-argument constructor is used, so receivers
 * check type before reading data.
 */
package cn.evvonex.event;

/**
 * RxBus 事件：type 区分事件种类，data 为可选的附带数据。
 */
public class RxbusEvent<T> {

    private int type;
    private T   data;

    public RxbusEvent(int type) {
        this.type = type;
    }

    public RxbusEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
