package com.tallevo.Messages.Channels.PhoneContacts.db;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A contact of the device's phone book, one row of the Room table {@code Phonebook}. The number is
 * unique, so saving a number again replaces its name.
 */
@Entity(tableName = "Phonebook", indices = {@Index(value = {"number"}, unique = true)})
public class Phonebook {
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String number;

    private String name;

    public Phonebook(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
