/*
 * A user reduced to a nullable id, fixed at construction.
 */
package com.xd.intl.common.entities

class XDUser(val id: String?)
