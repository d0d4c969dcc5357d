/*
 * Holds the status code that HttpCallback reports for a successful response.
 */
package com.pelrazo.mijia.common.net;

/**
 * HTTP状态码
 */
public class HttpStatus {

	public static final int SUCCESS = 200;
}
