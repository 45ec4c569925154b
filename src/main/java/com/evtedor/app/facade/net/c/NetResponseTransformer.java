/*
 * Applied with compose to a call's Flowable of envelopes, turning it into a Flowable of the
 * payload alone. Each envelope becomes either one item or an error, so downstream sees plain data
 * or an ErrorCodeException whose code ErrorConsumer reads.
 */
package com.evtedor.app.facade.net.c;

import com.evtedor.app.facade.net.NetResponse;
import com.evtedor.app.facade.net.b.ErrorCodeException;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import org.reactivestreams.Publisher;

/**
 * Unwraps the envelope: code 0 passes its data on (an answer without data as EmptyResponseData),
 * any other code fails the stream with an ErrorCodeException.
 */
public class NetResponseTransformer<T> implements FlowableTransformer<NetResponse<T>, T> {

    @Override
    public Publisher<T> apply(Flowable<NetResponse<T>> upstream) {
        // flatMap is needed because unwrap may return an error Flowable, which a plain map could
        // not express.
        return upstream.flatMap(this::unwrap);
    }

    @SuppressWarnings("unchecked")
    private Flowable<T> unwrap(NetResponse<T> response) {
        if (response.getCode() != 0) {
            return Flowable.error(new ErrorCodeException(response.getCode(), response.getMsg(), response.getErrorInfo()));
        }
        T data = response.getData();
        // RxJava 2 rejects null items, hence the substitute. Calls declared with
        // EmptyResponseData, like the code requests, receive exactly this object.
        return Flowable.just(data != null ? data : (T) new EmptyResponseData());
    }
}
