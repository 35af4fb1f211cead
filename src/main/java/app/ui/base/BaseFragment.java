/*
 * Base page that builds its presenter from a type argument, wraps the subclass layout with
 * loading, empty and optional title-bar views, and forwards lifecycle, result and intent callbacks
 * to the presenter. The Fragment lifecycle sets the order: onAttach stores the context, onCreate
 * creates the presenter and configures it with that context, and onCreateView builds the views,
 * runs the subclass hooks and then has the presenter load its data. The presenter shares the
 * handler, and onDestroy empties it.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrivia.danke.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.ui.fragment.FragmentBase;
import app.ui.fragment.TitleBarFragment;
import app.util.HandlerUtils;
import app.view.base.BaseView;
import lib.framework.core.fragment.base.PageFragment;

/**
 * 页面基类: 创建页面逻辑P (类型参数), 把上下文、handler、页面本身和参数交给它, 视图建好后由它加载数据
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BaseFragment<P extends app.ui.fragment.BaseFragment> extends PageFragment implements BaseView {

    public Activity activity;
    public Context context;
    public P presenter;
    // Bound to the main looper, so work posted through it runs on the UI thread; onDestroy removes
    // its callbacks.
    public Handler handler = new Handler(Looper.getMainLooper());

    private View rootView;
    private View contentView;
    private View loadingView;
    private View emptyView;

    public abstract int getLayoutId();

    public int getLoadingLayoutId() {
        return R.layout.layout_loading;
    }

    public int getEmptyLayoutId() {
        return R.layout.layout_empty;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
        // Stored here because onCreate, which comes after onAttach, passes it on to the presenter.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            // An empty Bundle stands in for absent arguments, so restoreState and onArgumentsReady
            // never get null.
            Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
            presenter.setContext(context);
            presenter.setHandler(handler);
            // The page itself becomes the presenter's model; context, handler and model are all
            // set before restoreState and onArgumentsReady run.
            presenter.setModel(this);
            presenter.restoreState(arguments);
            presenter.onArgumentsReady(arguments);
        }
    }

    /**
     * The first type argument in the class hierarchy that is a presenter class; none for a raw page
     */
    private P createPresenter() {
        // Walks from the concrete class up to, but not including, this class. For MyPage extends
        // ListBaseFragment<MyPresenter, Item>, the generic superclass of MyPage yields
        // MyPresenter. Intermediate generic classes such as ListBaseFragment pass the type
        // variable P, which is not a Class and is skipped.
        for (Class<?> cls = getClass(); cls != BaseFragment.class; cls = cls.getSuperclass()) {
            Type type = cls.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (argument instanceof ParameterizedType) {
                    // A parameterized presenter type is reduced to its raw class before the check.
                    argument = ((ParameterizedType) argument).getRawType();
                }
                if (argument instanceof Class
                        && app.ui.fragment.BaseFragment.class.isAssignableFrom((Class<?>) argument)) {
                    try {
                        // Needs an accessible no-argument constructor; any failure surfaces as an
                        // IllegalStateException thrown from onCreate.
                        return (P) ((Class<?>) argument).newInstance();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        // With no presenter, every presenter call in this class is skipped.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root is reused and none of the setup below runs again; it is first detached
        // from its old parent because a view can have only one parent.
        if (isCacheEnabled() && rootView != null) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        FrameLayout frame = new FrameLayout(inflater.getContext());
        contentView = inflater.inflate(getLayoutId(), frame, false);
        frame.addView(contentView);
        // The frame stacks the content, loading and empty views in that order. The loading view
        // keeps its inflated visibility until hideLoading, and the empty view starts hidden.
        loadingView = addStateView(inflater, frame, getLoadingLayoutId());
        emptyView = addStateView(inflater, frame, getEmptyLayoutId());
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        rootView = frame;
        // A layout id of 0 means no title bar. Otherwise the frame goes into the bar's content
        // area, the bar becomes the root, and its back button closes the activity.
        if (presenter instanceof TitleBarFragment && ((TitleBarFragment) presenter).getLayoutId() != 0) {
            View titleBar = inflater.inflate(((TitleBarFragment) presenter).getLayoutId(), container, false);
            ((TextView) titleBar.findViewById(R.id.actionbar_title)).setText(getTitle());
            titleBar.findViewById(R.id.actionbar_back).setOnClickListener(v -> closePage());
            ((ViewGroup) titleBar.findViewById(R.id.actionbar_content)).addView(frame);
            rootView = titleBar;
        }

        // The hooks get the content view, not the root, and run in this order once all views
        // exist; the presenter's loadData comes last, after them.
        setupViews(inflater, contentView);
        onViewCreated(inflater, contentView);
        readArguments();
        refreshData();
        loadStartUrl();
        if (presenter instanceof FragmentBase) {
            ((FragmentBase) presenter).loadData();
        }
        return rootView;
    }

    private static View addStateView(LayoutInflater inflater, FrameLayout frame, int layoutId) {
        if (layoutId == 0) {
            return null;
        }
        View view = inflater.inflate(layoutId, frame, false);
        frame.addView(view);
        return view;
    }

    public void setupViews(LayoutInflater inflater, View container) {
    }

    public void onViewCreated(LayoutInflater inflater, View view) {
    }

    public void readArguments() {
    }

    public void refreshData() {
    }

    public void loadStartUrl() {
    }

    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeFragment();
        if (presenter instanceof FragmentBase) {
            ((FragmentBase) presenter).onResume();
        }
    }

    public boolean onResumeFragment() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter instanceof FragmentBase) {
            ((FragmentBase) presenter).onDestroy();
        }
        // Clears queued runnables so that none run against a destroyed page.
        HandlerUtils.removeAll(handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (presenter != null) {
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void handleNewIntent(Intent intent) {
        // A new intent re-runs onArgumentsReady with its extras but not restoreState; the intent
        // itself must not be null.
        if (presenter != null && intent.getExtras() != null) {
            presenter.onArgumentsReady(intent.getExtras());
        }
    }

    public String getArgumentKey() {
        return getClass().getName();
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public CharSequence getTitle() {
        return presenter != null ? presenter.getTitle() : "";
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        hideLoading();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        contentView.setVisibility(View.VISIBLE);
    }

    public void showError() {
        hideLoading();
        if (emptyView != null) {
            // The content is hidden only when an empty view exists, so a page whose
            // getEmptyLayoutId returns 0 keeps its content shown on error.
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    }

    public void showErrorPage() {
        showError();
    }

    public void closePage() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void postToMainThread(Runnable runnable) {
        HandlerUtils.post(handler, runnable);
    }

    public void postDelayed(Runnable runnable, long millis) {
        HandlerUtils.postDelayed(handler, runnable, millis);
    }

    public void addFragment(int containerId, Fragment fragment) {
        commitTransaction(getChildFragmentManager().beginTransaction().add(containerId, fragment));
    }

    public void onImageLoaded() {
    }

    public void onDismiss() {
        closePage();
    }
}
