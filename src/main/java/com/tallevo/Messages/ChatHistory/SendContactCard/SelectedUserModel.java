package com.tallevo.Messages.ChatHistory.SendContactCard;

// a device contact in the contact-card picker; mainIndex is its position in the full list
public class SelectedUserModel {

    private String name;
    private String number;
    private boolean selected;
    private int mainIndex;

    public SelectedUserModel(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public SelectedUserModel(String name, String number, int mainIndex) {
        this(name, number);
        this.mainIndex = mainIndex;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getMainIndex() {
        return mainIndex;
    }
}
