package com.jalvenor.melchemistry.ui.base.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.jalvenor.melchemistry.Application;
import com.jalvenor.melchemistry.data.Core;
import com.jalvenor.melchemistry.data.analytics.AnalyticManager;
import com.jalvenor.melchemistry.util.RxUtils;
import com.jalvenor.melchemistry.util.functions.Func2;
import com.jalvenor.melchemistry.util.functions.Func3;
import com.jalvenor.melchemistry.util.functions.Func4;
import com.jalvenor.melchemistry.util.functions.Func5;
import com.jalvenor.melchemistry.util.functions.Func6;
import com.jalvenor.melchemistry.util.functions.Func7;
import com.jalvenor.melchemistry.util.functions.Functions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpAppCompatFragment;
import moxy.MvpPresenter;

/**
 * Base class for application fragments.
 */
public abstract class BaseFragment extends MvpAppCompatFragment {

    /**
     * Handed to RxUtils.dispose in onDestroy, not onDestroyView, so subscriptions added here
     * outlive a view recreation and end only when the fragment itself is destroyed.
     */
    protected final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private boolean mCreated = false;

    private boolean mViewCreated = false;

    private final List<OnActivityResultListener> mOnActivityResultListeners = new ArrayList<>();

    private final List<OnRequestPermissionsResultListener> mOnRequestPermissionsResultListeners = new ArrayList<>();

    public Application getApp() {
        // getActivity() is null while the fragment is detached, so this and getCore() may only be
        // called between attach and detach.
        return ((Application) getActivity().getApplication());
    }

    public Core getCore() {
        return getApp().getCore();
    }

    /**
     * Creates presenter with specific dependencies.
     *
     * @param factory Presenter factory.
     * @param <T> Presenter type.
     * @return Created presenter.
     */
    @SuppressWarnings("unchecked")
    protected <T extends MvpPresenter> T createPresenter(Func2<Resources, AnalyticManager, T> factory) {
        // Every overload ends here, so resources and analytics are always the first two factory
        // arguments and need an attached fragment.
        return factory.call(getResources(), getCore().getAnalytics());
    }

    /**
     * Creates presenter with specific dependencies.
     *
     * @param factory Presenter factory.
     * @param p1 First presenter constructor parameter after 'resources' and 'analytics'.
     * @param <R> Presenter type.
     * @param <T1> Type of first constructor parameter.
     * @return Created presenter.
     */
    protected <R extends MvpPresenter, T1> R createPresenter(
            Func3<Resources, AnalyticManager, T1, R> factory,
            T1 p1
    ) {
        // p1 fills the third factory parameter, reducing the Func3 to the Func2 form that only
        // needs resources and analytics.
        return createPresenter(Functions.applyLast(factory, p1));
    }

    /**
     * Creates presenter with specific dependencies.
     *
     * @param factory Presenter factory.
     * @param p1 First presenter constructor parameter after 'resources' and 'analytics'.
     * @param p2 Second presenter constructor parameter after 'resources' and 'analytics'.
     * @param <R> Presenter type.
     * @param <T1> Type of first constructor parameter.
     * @param <T2> Type of second constructor parameter.
     * @return Created presenter.
     */
    protected <R extends MvpPresenter, T1, T2> R createPresenter(
            Func4<Resources, AnalyticManager, T1, T2, R> factory,
            T1 p1,
            T2 p2
    ) {
        return createPresenter(Functions.applyLast(factory, p1, p2));
    }

    /**
     * Creates presenter with specific dependencies.
     *
     * @param factory Presenter factory.
     * @param p1 First presenter constructor parameter after 'resources' and 'analytics'.
     * @param p2 Second presenter constructor parameter after 'resources' and 'analytics'.
     * @param p3 Third presenter constructor parameter after 'resources' and 'analytics'.
     * @param <R> Presenter type.
     * @param <T1> Type of first constructor parameter.
     * @param <T2> Type of second constructor parameter.
     * @param <T3> Type of third constructor parameter.
     * @return Created presenter.
     */
    protected <R extends MvpPresenter, T1, T2, T3> R createPresenter(
            Func5<Resources, AnalyticManager, T1, T2, T3, R> factory,
            T1 p1,
            T2 p2,
            T3 p3
    ) {
        return createPresenter(Functions.applyLast(factory, p1, p2, p3));
    }

    /**
     * Creates presenter with specific dependencies.
     *
     * @param factory Presenter factory.
     * @param p1 First presenter constructor parameter after 'resources' and 'analytics'.
     * @param p2 Second presenter constructor parameter after 'resources' and 'analytics'.
     * @param p3 Third presenter constructor parameter after 'resources' and 'analytics'.
     * @param p4 Fourth presenter constructor parameter after 'resources' and 'analytics'.
     * @param <R> Presenter type.
     * @param <T1> Type of first constructor parameter.
     * @param <T2> Type of second constructor parameter.
     * @param <T3> Type of third constructor parameter.
     * @param <T4> Type of fourth constructor parameter.
     * @return Created presenter.
     */
    protected <R extends MvpPresenter, T1, T2, T3, T4> R createPresenter(
            Func6<Resources, AnalyticManager, T1, T2, T3, T4, R> factory,
            T1 p1,
            T2 p2,
            T3 p3,
            T4 p4
    ) {
        return createPresenter(Functions.applyLast(factory, p1, p2, p3, p4));
    }

    /**
     * Creates presenter with specific dependencies.
     *
     * @param factory Presenter factory.
     * @param p1 First presenter constructor parameter after 'resources' and 'analytics'.
     * @param p2 Second presenter constructor parameter after 'resources' and 'analytics'.
     * @param p3 Third presenter constructor parameter after 'resources' and 'analytics'.
     * @param p4 Fourth presenter constructor parameter after 'resources' and 'analytics'.
     * @param p5 Fifth presenter constructor parameter after 'resources' and 'analytics'.
     * @param <R> Presenter type.
     * @param <T1> Type of first constructor parameter.
     * @param <T2> Type of second constructor parameter.
     * @param <T3> Type of third constructor parameter.
     * @param <T4> Type of fourth constructor parameter.
     * @param <T5> Type of fifth constructor parameter.
     * @return Created presenter.
     */
    protected <R extends MvpPresenter, T1, T2, T3, T4, T5> R createPresenter(
            Func7<Resources, AnalyticManager, T1, T2, T3, T4, T5, R> factory,
            T1 p1,
            T2 p2,
            T3 p3,
            T4 p4,
            T5 p5
    ) {
        return createPresenter(Functions.applyLast(factory, p1, p2, p3, p4, p5));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(provideLayout(), container, false);
    }

    /**
     * Adds disposable to be disposed when the fragment is destroyed
     *
     * @param disposable Disposable to dispose
     */
    public void addDisposable(Disposable disposable) {
        // Null is ignored so callers can pass a possibly unset subscription field without checking
        // it first.
        if (disposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Removes disposable
     * @param disposable Disposable to remove
     */
    public void removeDisposable(Disposable disposable) {
        // Null is ignored, matching addDisposable.
        if (disposable != null) {
            mCompositeDisposable.remove(disposable);
        }
    }

    /**
     * Returns true is it's private flag is set to true otherwise false.
     * <p>
     * This flag is being set to true in {@link #onCreate(Bundle)}
     * and being reset to false in {@link #onDestroy()}.
     *
     * @return True is it's private flag is set to true otherwise false.
     */
    public boolean isCreated() {
        return mCreated;
    }

    /**
     * Returns true is it's private flag is set to true otherwise false.
     * <p>
     * This flag is being set to true in {@link #onViewCreated(View, Bundle)}
     * and being reset to false in {@link #onDestroyView()}.
     *
     * @return True if is private flag is set to true otherwise false.
     */
    public boolean isViewCreated() {
        return mViewCreated;
    }


    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super, so subclass code that runs before calling super still sees false.
        mCreated = true;
    }


    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();

        mCreated = false;

        // Disposal runs after super.onDestroy, so subscriptions stay live through the framework's
        // destroy work.
        RxUtils.dispose(mCompositeDisposable);
    }


    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set only after super returns, so isViewCreated() is still false inside a subclass before
        // its super call.
        mViewCreated = true;
    }


    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared after super.onDestroyView(), so it is still true while that call runs.
        mViewCreated = false;
    }

    /**
     * Wrapper over {@link ActivityCompat#finishAfterTransition(android.app.Activity)}
     */
    public void finishAfterTransition() {
        final FragmentActivity activity = getActivity();
        // A detached fragment has no activity, and then the call does nothing.
        if (activity != null) {
            ActivityCompat.finishAfterTransition(activity);
        }
    }

    @LayoutRes
    protected abstract int provideLayout();



    /**
     * Duplicates are not checked, so a listener added twice is called twice.
     */
    public void addOnActivityResultListener(OnActivityResultListener listener) {
        mOnActivityResultListeners.add(listener);
    }

    public void removeOnActivityResultListener(OnActivityResultListener listener) {
        // ArrayList.remove drops only the first matching entry.
        mOnActivityResultListeners.remove(listener);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Listeners run after super, in registration order, and each gets every request code, so
        // each must filter its own. A listener must not add or remove listeners during this loop,
        // or the iterator throws ConcurrentModificationException.
        for (OnActivityResultListener listener : mOnActivityResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void addOnRequestPermissionsResultListener(OnRequestPermissionsResultListener listener) {
        mOnRequestPermissionsResultListeners.add(listener);
    }

    public void removeOnRequestPermissionsResultListener(OnRequestPermissionsResultListener listener) {
        mOnRequestPermissionsResultListeners.remove(listener);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same ordering and no-modification rule applies as for activity results.
        for (OnRequestPermissionsResultListener l : mOnRequestPermissionsResultListeners) {
            l.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface OnRequestPermissionsResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

}
