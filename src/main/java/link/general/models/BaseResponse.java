/*
 * Gson fills data and result from each answer. APICallBack shows result's message when a call does
 * not succeed.
 */
package link.general.models;

import java.io.Serializable;

/** The envelope of the Retrofit answers: {"data": T, "result": {"complete": .., "message": ..}}. */
public class BaseResponse<T> implements Serializable {

    private T data;
    private Result result;

    public T getData() {
        return data;
    }

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        /**
         * Stays false when the answer has no "complete" key.
         */
        private boolean complete;
        private String message;

        public boolean getComplete() {
            return complete;
        }

        public String getMessage() {
            return message;
        }
    }
}
