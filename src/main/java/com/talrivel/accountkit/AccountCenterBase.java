/*
 * Declares an empty public class with no members or behaviour of its own.
 */
package com.talrivel.accountkit;

public class AccountCenterBase {
}
