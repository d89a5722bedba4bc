package com.tallevo.Messages.qb_msgs;

/**
 * A member of a group chat as the message list names it: the QuickBlox id, the phone number and the
 * name from the phone book (empty when the number is not in it). Also the row of
 * {@code QMUserDao.findNameNumberFromQMUserAndPhonebookByIds}, whose query selects the columns
 * {@code id}, {@code number} and {@code name}.
 */
public class GroupUserModel {
    private Integer id;

    private String number;

    private String name;

    public GroupUserModel(Integer id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
