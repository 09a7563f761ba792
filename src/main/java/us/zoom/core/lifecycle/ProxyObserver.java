/*
 * Abstract base for observers that wrap another observer, keeping it in a final field for
 * subclasses.
 */
package us.zoom.core.lifecycle;

import androidx.lifecycle.Observer;

public abstract class ProxyObserver<T> implements Observer<T> {
    protected final Observer<? super T> wrapped;

    protected ProxyObserver(Observer<? super T> observer) {
        this.wrapped = observer;
    }
}
