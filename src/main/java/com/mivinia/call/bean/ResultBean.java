/*
 * Declares an empty public class with no fields or methods.
 */
package com.mivinia.call.bean;

public class ResultBean {
}
