/*
 * One shared subject carries each posted object to every action registered for a matching class; a
 * publish subject keeps nothing, so events posted before a registration are never replayed to it.
 */
package com.belravel.common.android.util;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Process-wide event bus: posted events reach the actions registered for their class.
 */
public final class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    /**
     * Serialized so that posts from several threads reach subscribers one at a time.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    private RxBus() {
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * ofType filters by instance check, so an event of a subclass also reaches actions registered
     * for its superclass; unsubscribing the returned Subscription stops delivery.
     */
    public <T> Subscription register(Class<T> eventClass, Action1<T> onEvent) {
        return bus.ofType(eventClass).subscribe(onEvent);
    }
}
