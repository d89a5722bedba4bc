package com.tallevo.quickBlox.qbInterfaces;

public interface onContactSelected {

    void contactSelectedForGroupChat(int id);

    void contactSelectedForPrivateChat(int id);
}
