package cn.evvonex.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于 RxJava 的事件总线。粘性事件按类型保存最后一个，之后订阅 toObservableSticky 的也能收到。
 */
public class RxBus {

    private static volatile RxBus instance;
    private final Subject<Object>     bus          = PublishSubject.create().toSerialized();
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Keeps the event as the sticky one of its class and also delivers it to current subscribers
     * of toObservable and toObservableSticky.
     */
    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    /**
     * Like toObservable, and first replays the sticky event of this class, if any, on subscribe.
     */
    public <T> Observable<T> toObservableSticky(Class<T> eventType) {
        Observable<T> observable = bus.ofType(eventType);
        Object event = stickyEvents.get(eventType);
        if (event == null) {
            return observable;
        }
        return observable.mergeWith(Observable.just(eventType.cast(event)));
    }

    public void removeStickyEvent(Class<?> eventType) {
        stickyEvents.remove(eventType);
    }

    public void removeAllStickyEvents() {
        stickyEvents.clear();
    }
}
