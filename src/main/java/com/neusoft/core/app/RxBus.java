/*
 * Keeps a list of PublishSubjects per tag. register adds a new subject and returns it as the
 * receiver's Observable. unregister removes that subject and drops the tag once its list is empty.
 * post pushes content into every subject listed for the tag. A PublishSubject only passes on
 * events posted after subscription, so earlier posts are lost. register and unregister are
 * synchronized; post is not, and the copy-on-write lists let it iterate while others change them.
 */
package com.neusoft.core.app;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Event bus over RxJava subjects: receivers register for a tag and get an Observable, senders post
 * an object under the tag to every Observable registered for it.
 */
public class RxBus {

    private static RxBus instance;

    private ConcurrentHashMap<Object, List<Subject>> subjectMapper = new ConcurrentHashMap<Object, List<Subject>>();

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public synchronized <T> Observable<T> register(Object tag, Class<T> clazz) {
        List<Subject> subjectList = subjectMapper.get(tag);
        if (subjectList == null) {
            subjectList = new CopyOnWriteArrayList<Subject>();
            subjectMapper.put(tag, subjectList);
        }
        // A fresh subject per call, so two receivers of one tag each get their own stream.
        Subject<T, T> subject = PublishSubject.create();
        subjectList.add(subject);
        return subject;
    }

    public synchronized void unregister(Object tag, Observable observable) {
        List<Subject> subjectList = subjectMapper.get(tag);
        if (subjectList != null) {
            subjectList.remove(observable);
            if (subjectList.isEmpty()) {
                subjectMapper.remove(tag);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void post(Object tag, Object content) {
        List<Subject> subjectList = subjectMapper.get(tag);
        if (subjectList != null) {
            for (Subject subject : subjectList) {
                subject.onNext(content);
            }
        }
    }
}
