// Stand-in for the QuickBlox SDK: one rule of a privacy list (allow or block a user).
package com.quickblox.chat.model;

import java.io.Serializable;

public class QBPrivacyListItem implements Serializable {

    public enum Type {
        USER_ID
    }

    private boolean allow;
    private boolean mutualBlock;
    private Type type;
    private String valueForType;

    public boolean isAllow() {
        return allow;
    }

    public void setAllow(boolean allow) {
        this.allow = allow;
    }

    public boolean isMutualBlock() {
        return mutualBlock;
    }

    public void setMutualBlock(boolean mutualBlock) {
        this.mutualBlock = mutualBlock;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getValueForType() {
        return valueForType;
    }

    public void setValueForType(String valueForType) {
        this.valueForType = valueForType;
    }

    @Override
    public String toString() {
        return "QBPrivacyListItem{type=" + type + ", value=" + valueForType + ", allow=" + allow + ", mutualBlock=" + mutualBlock + "}";
    }
}
