package com.tallevo.Messages.ChatHistory.SendContactCard;

// what SendContactPresenter asks of the contact-card screen (SendContactFragment)
public interface SendContactView {

    interface View {

        void hideContactFetchingLoader();

        void showContactFetchingLoader();

        void setCount(int selectedContactsCount);

        void popBackStack();

        void onVCFCreated(String filePath);
    }
}
