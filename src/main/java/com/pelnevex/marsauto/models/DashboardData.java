package com.pelnevex.marsauto.models;

/**
 * One dashboard tile. addItem sets the title, image resource and update flag in one call, and the
 * two-argument form leaves the flag false. Each call overwrites the previous values.
 */
public class DashboardData {

    private String title;
    private int image;
    private boolean updateAvailable;

    public void addItem(String title, int image) {
        addItem(title, image, false);
    }

    public void addItem(String title, int image, boolean updateAvailable) {
        this.title = title;
        this.image = image;
        this.updateAvailable = updateAvailable;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }
}
