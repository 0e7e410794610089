package com.torrovan.taxiapp.utility;

/**
 * The framework's password mask, under the name LoginActivity imports.
 */
public class PasswordTransformationMethod extends android.text.method.PasswordTransformationMethod {

    private static PasswordTransformationMethod instance;

    public static PasswordTransformationMethod getInstance() {
        if (instance == null) {
            instance = new PasswordTransformationMethod();
        }
        return instance;
    }
}
