/*
 * Runtime-visible marker naming the presenter class to create; @Inherited lets subclasses of an
 * annotated class pick it up.
 */
package com.dorbetro.common.nucleus.factory;

import com.dorbetro.common.lifecycle.ViewLifecycle;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresPresenter {
    Class<? extends ViewLifecycle> value();
}
