package com.common.route;

/**
 * The welcome (splash) page's route.
 */
public interface WelcomeActRoute {

    /**
     * Told once when the welcome page is done.
     */
    interface WelcomeActCompleteInterface {
        /**
         * StartAct goes on to the main page after either answer.
         */
        void onSuccess();

        void onFail();
    }
}
