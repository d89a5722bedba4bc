/*
 * Nested View interface lists UI callbacks: loader toggling, error messages, closing the activity,
 * stopping a service.
 */
package com.tallevo.Explore.NewsFeeds.Caption;

public class PostCaptionContract {


    public  interface View {
        public void showLoader();
        public void hideLoader();
        public void showErrorMsg(String msg);
        public void closeActivity();
        public void stopServiceClass();


    }

}
