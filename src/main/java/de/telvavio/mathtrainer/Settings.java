/*
 * Constants shared by both activities: the module-id extra key and the request code.
 */
package de.telvavio.mathtrainer;

class Settings {

    public static final int RC_SCORE = 786;
    public static final String MODULE_ID = "MODULE_ID";
}
