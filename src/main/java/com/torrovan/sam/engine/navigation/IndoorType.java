/*
 * Enum of indoor routing choices whose toString gives a lowercase word, such as "shortest".
 */
package com.torrovan.sam.engine.navigation;

public enum IndoorType {
    NORMAL("normal"), SHORTEST("shortest");
    private final String type;

    IndoorType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return this.type;
    }
}
