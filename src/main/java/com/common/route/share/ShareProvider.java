package com.common.route.share;

/**
 * Sharing the app; the app's start registers the implementation with services.ServiceLocator.
 */
public interface ShareProvider {
    void init();

    /**
     * addressInfos become lines that ShareImpl appends to the text.
     */
    void shareApp(int shareType, String imagePath, String title, String text, String[] addressInfos, int type);

    void shareApp(int shareType, String imagePath, String title, String text, String[] addressInfos);
}
