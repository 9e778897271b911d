/*
 * Holds named constants for four HTTP status codes, two for success and two for errors.
 */
package com.pelnevex.marsauto.widget;

public class ServerStatusCode {

    public static final int SUCCESS = 200;

    public static final int CREATED = 201;

    public static final int BAD_REQUEST = 400;

    public static final int INTERNAL_SERVER_ERROR = 500;
}
