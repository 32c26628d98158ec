package com.zaltefen.guess.settings;

import android.view.LayoutInflater;
import android.view.View;

import com.zaltefen.datasdk.rxutils.InterfaceBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's fragments: shows the layout of getLayoutResId under the common base, calls
 * lazyLoad once the fragment is first shown with its view, and keeps its requests so they are
 * disposed with it.
 */
public abstract class BaseFragment extends com.zaltefen.common.base.BaseFragment implements InterfaceBase {

    private CompositeDisposable disposables;

    /**
     * Set once lazyLoad has run for the current view.
     */
    private boolean lazyLoaded = false;

    protected abstract int getLayoutResId();

    /**
     * Called once, the first time the fragment is shown after its view is created.
     */
    protected void lazyLoad() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(getLayoutResId(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            tryLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            tryLazyLoad();
        }
    }

    private void tryLazyLoad() {
        if (!lazyLoaded && getView() != null) {
            lazyLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyLoaded = false;
    }

    @Override
    public void onDestroy() {
        dispose();
        super.onDestroy();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void removeDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables != null) {
            disposables.remove(disposable);
        }
    }

    @Override
    public void dispose() {
        if (disposables != null && disposables.size() > 0) {
            disposables.clear();
        }
    }
}
