/*
 * pull takes a marker string and does nothing with it.
 */
package com.calrerix.militarycasesim2d;

/** Stand-in for the app's marker: pull is called on entry to several methods and does nothing. */
public class Runable {
    public static void pull(String marker) {
    }
}
