/*
 * Holds a page's shared context, model, handler, arguments and title, with static null and empty
 * checks for response beans. The handler and context helpers read whatever setHandler and
 * setContext stored, so those setters must run first. restoreState copies the incoming bundle into
 * arguments and reads the title from it. The empty on* methods are hooks for subclasses.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import java.io.Serializable;
import java.util.List;

import app.util.HandlerUtils;
import app.view.base.BaseView;
import app.bean.net.base.ApiResult;
import app.bean.net.base.ResponseBean;
import app.StringDecoder;

/**
 * Fragment的POJO基类
 */
@SuppressWarnings({"unused", "deprecation"})
public class BaseFragment<IModelImp extends BaseView> {
	
	public Context context = null;
	public IModelImp model = null;
	public Bundle arguments = null;
	public Handler handler = null;
	public String title = "";
	
	// True only when both the response and its data payload exist; the payload's content is not
	// inspected.
	public static boolean isBeanNotNull(ResponseBean<? extends Object> bean){
		return bean != null && bean.data != null;
	}
	
	public static <T> boolean isListNotEmpty(List<T> list){
		return list != null && !list.isEmpty();
	}

	// Checks three levels in turn (the response, its ApiResult data, then that result's list) and
	// needs at least one element; a null at any level gives false.
	public static <T> boolean isNestedListNotEmpty(ResponseBean<ApiResult<T>> bean){
		return bean != null && bean.data != null && bean.data.list != null && !bean.data.list.isEmpty();
	}
	
	public static <T> boolean isListBeanNotEmpty(ResponseBean<List<T>> bean){
		return bean != null && bean.data != null && !bean.data.isEmpty();
	}
	
	public static boolean isSerializableBeanNotNull(ResponseBean<? extends Serializable> bean){
		return bean != null && bean.data != null;
	}

	public static <T> boolean isDataListNotEmpty(ApiResult<T> list) {
		return  list != null && list.list != null && !list.list.isEmpty();
	}


	public String getTitle() {
		return title;
	}

	public void setContext(Context context){
		this.context = context;
	}

	// Delegates to HandlerUtils with the handler from setHandler; postDelayed and cancelPending
	// pass that same handler.
	public void runOnUiThread(Runnable r){
		HandlerUtils.post(this.handler, r);
	}
	
	// Requires setContext to have run; with a null context this line throws.
	public String getString(int stringId){
		return this.context.getResources().getString(stringId);
	}

	public void cancelPending() {
		HandlerUtils.removeAll(this.handler);
	}

	// Does nothing when the context is not an Activity, for example an application context.
	public void finishActivity(){
		if(this.context instanceof Activity){
			((Activity) this.context).finish();
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void postDelayed(Runnable r, long millis){
		HandlerUtils.postDelayed(this.handler, r, millis);
	}

	public Resources getResources(){
		return this.context.getResources();
	}


	// state must be non-null because setClassLoader is called on it. Setting the class loader lets
	// later reads of Parcelable or Serializable values resolve this app's classes. The title falls
	// back to an empty string when its key is absent.
	public void restoreState(Bundle state){
		this.arguments = state;
		state.setClassLoader(this.getClass().getClassLoader());
		this.title = this.arguments.getString(StringDecoder.ByteStringDecoder(new byte[]{},new byte[]{}),"");
	}

	public void setModel(IModelImp model) {
		this.model = model;
	}

	public void onRelease() {
	}

	public void onPrepare() {
	}

	public void onLoadData() {
	}

	/**
	 * 外部传参准备完成时的回调,一般用于依赖于外部参数的设置和请求
	 */
	public void onArgumentsReady(Bundle arguments) {
	}
	/**
	 * fragmentActivity回调方法
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * fragmentActivity回调方法
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
