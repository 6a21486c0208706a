// Stands in for the bundled Copilot SDK's Retrofit callback (com.cyvotia.core.network.networkLayer.rest),
// which is not in the repository: written from AuthenticatedApiServerHandler and IamServerHandler.
package com.cyvotia.core.network.networkLayer.rest;

import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotGeneralErrorException;
import com.cyvotia.core.network.responses.errors.ServerError;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Turns a Retrofit outcome into an {@link ApiCallback} call. Used through subclasses that name their
 * type arguments, so the error type E can be read at runtime and the error body parsed into it.
 */
public abstract class ApiServerCallback<T, E extends ServerError> implements Callback<T> {

    private final ApiCallback<T, E> mCallback;
    private final Retrofit mRetrofit;

    public ApiServerCallback(ApiCallback<T, E> callback, Retrofit retrofit) {
        mCallback = callback;
        mRetrofit = retrofit;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            mCallback.onSuccess(response.body());
            return;
        }
        E error = parseError(response.errorBody());
        if (error == null) {
            mCallback.onFailure(new SpecificError<E>(new CopilotGeneralErrorException(
                    "Unreadable error response, code = " + response.code()), null));
            return;
        }
        error.setErrorCode(response.code());
        mCallback.onFailure(new SpecificError<E>(null, error));
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        mCallback.onFailure(new SpecificError<E>(throwable, null));
    }

    @SuppressWarnings("unchecked")
    private E parseError(ResponseBody errorBody) {
        if (errorBody == null) {
            return null;
        }
        Type errorType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
        try {
            return (E) mRetrofit.responseBodyConverter(errorType, new Annotation[0]).convert(errorBody);
        } catch (Exception e) {
            return null;
        }
    }
}
