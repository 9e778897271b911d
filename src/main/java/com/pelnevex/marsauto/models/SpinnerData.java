/*
 * One spinner row; AdapterSpinner shows its title as the row text.
 */
package com.pelnevex.marsauto.models;

public class SpinnerData {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
