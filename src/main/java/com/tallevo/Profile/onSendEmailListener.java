package com.tallevo.Profile;

// the host of ProfileFragment sends the feedback written in the profile by e-mail
public interface onSendEmailListener {
    void sendEmail(String body);
}
