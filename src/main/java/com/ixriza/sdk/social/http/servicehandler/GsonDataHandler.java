/*
 * Base for handlers that want the response JSON as a typed model. It finds the model class from
 * the type argument declared by its direct subclass, parses the text with GsonUtil.pareModel and
 * hands the result to onRealSuccess(T).
 */
package com.ixriza.sdk.social.http.servicehandler;

import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.util.GsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonDataHandler<T> extends ApiResponseHandler {
    private static final String TAG = GsonDataHandler.class.getName();

    @Override
    protected void onRealSuccess(String jsonString) {
        // Walk up to the direct subclass of GsonDataHandler to read its type argument
        Class<?> clazz = getClass();
        while (!clazz.getSuperclass().toString().contains(TAG)){
            clazz = clazz.getSuperclass();
        }
        Type sType = clazz.getGenericSuperclass();
        // Example: for an anonymous subclass of CSSessionHandler, the loop stops at
        // CSSessionHandler, whose generic superclass is GsonDataHandler<CSSessionWrapper>, giving
        // CSSessionWrapper.class. The cast holds only when that argument is a plain class.
        Class<T> mTClass = (Class<T>)((ParameterizedType)sType).getActualTypeArguments()[0];
        T t = GsonUtil.pareModel(mTClass, jsonString);
        onRealSuccess(t);
    }

    protected abstract void onRealSuccess(T data);
}
