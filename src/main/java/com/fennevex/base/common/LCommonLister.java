/*
 * Groups single-method callback interfaces, all named onCommonLister, differing only in arguments:
 * none, an int, a String, an Object, a generic value, or int plus String.
 */
package com.fennevex.base.common;

public class LCommonLister {

    public interface listerNoParams{
        void onCommonLister();
    }

    public interface listerOneParams{
        void onCommonLister(int status);
    }
    public interface listerOneStrParams{
        void onCommonLister(String status);
    }
    public interface listerOneObjParams{
        void onCommonLister(Object responseResult);
    }
    public interface listerParams<T> {
        void onCommonLister(T responseResult);
    }
    public interface listerTwoParams{
        void onCommonLister(int status,String responseResult);
    }

}
