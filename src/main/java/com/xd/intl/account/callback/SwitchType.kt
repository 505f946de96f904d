/*
 * Two closed switch targets, phone and email, each carrying no state.
 */
package com.xd.intl.account.callback

sealed class SwitchType {
    class Switch2Phone : SwitchType()
    class Switch2Email : SwitchType()
}
