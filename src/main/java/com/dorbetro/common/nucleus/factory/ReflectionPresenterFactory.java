/*
 * Builds presenters by reflection from a Class object. fromAnnotation reads RequiresPresenter from
 * the given class, including one inherited from a superclass, and returns a factory for its value,
 * or null when the class has none. create() then calls that class's no-argument constructor on
 * each call.
 */
package com.dorbetro.common.nucleus.factory;

import androidx.annotation.Nullable;

import com.dorbetro.common.lifecycle.ViewLifecycle;

public class ReflectionPresenterFactory<P extends ViewLifecycle> implements PresenterFactory<P> {
    private Class<P> presenterClass;

    public ReflectionPresenterFactory(Class<P> presenterClass) {
        this.presenterClass = presenterClass;
    }

    @Nullable
    public static <P extends ViewLifecycle> ReflectionPresenterFactory<P> fromAnnotation(Class<?> cls) {
        RequiresPresenter annotation = cls.getAnnotation(RequiresPresenter.class);
        Class<? extends ViewLifecycle> containerClass = annotation == null ? null : annotation.value();
        return containerClass != null ? new ReflectionPresenterFactory(containerClass) : null;
    }

    @Override
    public P create() {
        try {
            // Needs an accessible no-argument constructor; any reflection failure, or an exception
            // the constructor throws, is rethrown wrapped in a RuntimeException.
            return presenterClass.newInstance();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
