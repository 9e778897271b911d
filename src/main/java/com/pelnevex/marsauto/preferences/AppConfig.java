/*
 * Static constants for product identifiers, app type, exam link and folder name, which other
 * classes pass as request values.
 */
package com.pelnevex.marsauto.preferences;

public class AppConfig {
    public static final String PRODUCT_ID = "2";
    public static final String PRODUCT_SEQ_NO = "1";
    public static final String USER_ID = "1";

    public static final String EXAM_LINK = "http://www.exam-portal.example";
    public static final String APP_TYPE = "PAID";

    public static final String FOLDER_NAME = "PelneVexAUTO";
}
